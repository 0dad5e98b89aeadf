/*
 * Drives the profile and settings screens under Robolectric, starting from the home shell's
 * Profile and Explore tabs, and checks what each screen shows, what it sends to the server and
 * what it keeps in preferences. Each test signs in a fresh user, then reaches a screen through
 * tab, fromProfile or fromMoreMenu. These click a view in the shell and launch whatever activity
 * the app started, using the intent the app built. Outcomes are awaited with waitFor and
 * toastAfter, and server state is read back through api or user. Failure paths wrap the action in
 * failing with an endpoint name, or switch the network off and on.
 */
package com.syvevel.talkmate

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.RECORD_AUDIO
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.DialogFragment
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.syvevel.talkmate.Adapters.LanguagesListAdapter
import com.syvevel.talkmate.Adapters.NativeListAdapter
import com.syvevel.talkmate.utils.Utils
import java.io.ByteArrayInputStream
import java.io.File
import java.net.URL
import java.util.Base64
import javax.imageio.ImageIO
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowBitmapFactory
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast

/** Jobs 44-55: my profile and settings, from the Profile and Explore tabs of the home shell. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest : AppTest() {

    @Test
    fun profileTabAndExploreHeaderShowMySummary() {
        val email = newUser("Meera", "Female")
        signIn(email)
        // The Profile tab's header carries the unique id as "TN" followed by the stored userid, so
        // the expectation is built from the preference, not a fixed number.
        val shell = tab(R.id.navigation_newsstand)
        assertEquals("Meera", shell.text(R.id.username))
        assertEquals(email, shell.text(R.id.promail))
        assertEquals("TN" + pref("userid"), shell.text(R.id.prounid1))
        assertEquals("Female", shell.text(R.id.gendertext))
        assertEquals("01-01-2000", shell.text(R.id.dob))
        // Setting selectedItemId fires the navigation listener just as a tap would; settle lets
        // the Explore fragment bind before its views are read.
        shell.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_music
        settle()
        assertEquals("Meera", shell.text(R.id.proname))
        assertEquals("Stage 1", shell.text(R.id.stagevalue))
    }

    @Test
    fun editProfileWithDateGenderAndGalleryPhoto() {
        signIn(newUser("Kiran"))
        grant(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        // as on a device, a file that holds no picture decodes to null
        ShadowBitmapFactory.setAllowInvalidImageData(false)
        val edit = fromProfile(R.id.editprofile, ProfileUpdate::class.java)
        edit.findViewById<EditText>(R.id.name).setText("Kiran Rao")
        edit.findViewById<View>(R.id.dob).performClick()
        ShadowLooper.idleMainLooper()
        // The picker lives in the framework fragment manager (android.app.DialogFragment), not the
        // support one, so it is found there by its tag.
        val picker = (edit.fragmentManager.findFragmentByTag("DatePickerDialogFragment") as DialogFragment)
            .dialog as DatePickerDialog
        picker.updateDate(1999, 4, 5)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        // The assertion at 448 expects spinner position 2 to be saved as "Female".
        edit.findViewById<Spinner>(R.id.genderspin).setSelection(2)

        edit.findViewById<View>(R.id.imageButton11).performClick()
        // Item 1 of the photo chooser starts the gallery request; cropACameraPhoto uses item 0 for
        // the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        val gallery = shadowOf(edit).nextStartedActivityForResult
        // The gallery result is delivered by hand; the screen is expected to pass the picture on
        // to ImageCropActivity as its next started-for-result activity.
        shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(picture(edit)))
        val toCrop = shadowOf(edit).nextStartedActivityForResult
        val crop = launch(ImageCropActivity::class.java, toCrop.intent)
        crop.findViewById<View>(R.id.cropdone).performClick()
        // Robolectric does not route one launched activity's result to another, so the crop
        // screen's own resultCode and resultIntent are fed back to the edit screen.
        shadowOf(edit).receiveResult(toCrop.intent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)

        val toast = toastAfter("the profile update") { edit.findViewById<View>(R.id.bt_create_account).performClick() }
        assertEquals("Profile updated successfully", toast)
        started(BottomNavigationLight::class.java)
        val saved = user(pref("userid"))
        assertEquals(listOf("Kiran Rao", "5-5-1999", "Female"), listOf(saved.name, saved.dob, saved.gender))
        assertEquals(saved.image, Utils.loadData("image", edit, ""))
        // Fetching the saved image URL and decoding it to a positive width shows that the cropped
        // picture was uploaded and is served as a real image.
        assertTrue(ImageIO.read(URL(saved.image)).width > 0)
        assertEquals("Female", Utils.loadData("gender", edit, ""))
    }

    /** A camera that hands its photo back as a Uri: the crop screen shows it. */
    @Test
    fun cropACameraPhoto() {
        signIn(newUser("Ravi"))
        grant(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        ShadowBitmapFactory.setAllowInvalidImageData(false) // as on a device
        // With the extra from=img the screen opens the photo chooser straight away, which is why
        // the latest alert dialog can be clicked without a tap.
        val edit = launch(ProfileUpdate::class.java, Intent().putExtra("from", "img"))
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        val camera = shadowOf(edit).nextStartedActivityForResult
        shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, Intent().setData(picture(edit)))
        val crop = launch(ImageCropActivity::class.java, shadowOf(edit).nextStartedActivityForResult.intent)
        // The crop screen is not finishing, so it accepted the camera's content Uri and could
        // decode the picture behind it.
        assertFalse(crop.isFinishing)
    }

    /** A profile or location update that can't reach the server closes its progress dialog and says so. */
    @Test
    fun updatesThatCannotReachTheServerSaySo() {
        signIn(newUser("Hari"))
        val edit = launch(ProfileUpdate::class.java)
        val location = launch(LocationEdit_Activity::class.java)
        location.type(R.id.editTextEmail, "Pune")
        location.type(R.id.editTextPassword, "Maharashtra")
        // Both screens are driven through the same failing endpoint name, "registerUp", each
        // paired with its own submit button.
        for ((screen, button) in listOf(edit to R.id.bt_create_account, location to R.id.cirRegisterButton)) {
            val toast = failing("registerUp") { toastAfter("the failed update") { screen.click(button) } }
            assertEquals("Try again later, Check Your Network Connection", toast)
            // After the failure, the progress dialog opened for the request must be dismissed
            // rather than left spinning.
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
        }
    }

    @Test
    @Config(shadows = [PlaceGeocoder::class])
    fun updateLocationWithTheDetectedCountryShown() {
        signIn(newUser("Arjun"))
        locationOn()
        val edit = fromProfile(R.id.loclay, LocationEdit_Activity::class.java)
        ShadowLooper.idleMainLooper()
        assertEquals("India", edit.findViewById<EditText>(R.id.editTextState).text.toString())

        // On this screen the city goes into editTextEmail and the state into editTextPassword,
        // which is what the saved city and state at 498 are compared against.
        edit.findViewById<EditText>(R.id.editTextEmail).setText("Bengaluru")
        edit.findViewById<EditText>(R.id.editTextPassword).setText("Karnataka")
        val toast = toastAfter("the location update") { edit.findViewById<View>(R.id.cirRegisterButton).performClick() }
        assertEquals("Profile updated successfully", toast)
        started(BottomNavigationLight::class.java)
        val saved = user(pref("userid"))
        assertEquals(listOf("Bengaluru", "Karnataka"), listOf(saved.city, saved.state))
        assertEquals("Bengaluru", Utils.loadData("city", edit, ""))
    }

    @Test
    fun locationIsNotSentWithoutCityAndState() {
        signIn(newUser("Dev"))
        val edit = launch(LocationEdit_Activity::class.java)
        // The dialog present right after launch is kept as a marker: if either submit sent a
        // request, a newer progress dialog would become the latest one.
        val dialog = ShadowDialog.getLatestDialog()
        // Two cases: a city with an empty state, then an empty city with a state; each must be
        // refused on its own.
        for ((city, state) in listOf("Pune" to "", "" to "Maharashtra")) {
            edit.findViewById<EditText>(R.id.editTextEmail).setText(city)
            edit.findViewById<EditText>(R.id.editTextPassword).setText(state)
            edit.findViewById<View>(R.id.cirRegisterButton).performClick()
            ShadowLooper.idleMainLooper()
            assertSame("a dialog is shown", dialog, ShadowDialog.getLatestDialog())
        }
    }

    @Test
    fun setMyNativeAndOtherLanguages() {
        signIn(newUser("Lata"))
        val languages = fromProfile(R.id.editInt, Languages_Activity::class.java)
        val list = rows(languages, R.id.recycler)
        // Before any change, the native language shown is "English".
        assertEquals("English", languages.text(R.id.nativechange))

        // imageButton12 swaps the list to a NativeListAdapter; the wait needs both that adapter
        // and at least one row before a row is clicked.
        languages.findViewById<View>(R.id.imageButton12).performClick()
        waitFor("the native language list") { list.adapter is NativeListAdapter && list.adapter!!.itemCount > 0 }
        list.row("Tamil").performClick()
        val save = languages.findViewById<View>(R.id.button2)
        assertEquals("Native language updated", toastAfter("native_update") { save.performClick() })
        assertEquals("Tamil", Utils.loadData("language", languages, ""))

        // After the native language is saved, the screen returns to the other-languages list; an
        // exact class check is used to wait for that list.
        waitFor("the other languages") { list.adapter?.javaClass == LanguagesListAdapter::class.java }
        list.row("Hindi").performClick()
        list.row("Urdu").performClick()
        assertEquals("Languages updated", toastAfter("add_language") { save.performClick() })
        assertTrue(languages.isFinishing)
        // The choices are read back from the server, so the assertions cover what was sent, not
        // just what the screen showed.
        val mine = api.user_language(pref("userid")).execute().body()!!
        assertEquals("Tamil", mine.native_language)
        assertEquals(listOf("Hindi", "Urdu"), mine.message!!.map { it.language })
    }

    @Test
    fun setMyInterests() {
        signIn(newUser("Omar"))
        val interests = fromProfile(R.id.intlay, Interests::class.java)
        val list = rows(interests, R.id.recyclerView)
        list.row("Music").performClick()
        list.row("Travel").performClick()
        val toast = toastAfter("add_interest") { interests.findViewById<View>(R.id.sumit).performClick() }
        assertEquals("Interests updated", toast)
        assertTrue(interests.isFinishing)
        val mine = api.user_interest(pref("userid")).execute().body()!!
        assertEquals(listOf("Music", "Travel"), mine.message!!.map { it.interest })
    }

    @Test
    fun languagesAndInterestsAreNotSavedWithoutAChoice() {
        signIn(newUser("Nila"))
        // Opened with from=0 directly, so the empty-choice rules are tested without going through
        // the Profile tab.
        val languages = launch(Languages_Activity::class.java, Intent().putExtra("from", "0"))
        val list = rows(languages, R.id.recycler)
        val save = languages.findViewById<View>(R.id.button2)
        assertEquals("Please select language", toastAfter("the language rule") { save.performClick() })
        languages.findViewById<View>(R.id.imageButton12).performClick()
        waitFor("the native language list") { list.adapter is NativeListAdapter && list.adapter!!.itemCount > 0 }
        // Switching to the native list without picking a row is refused with the same toast.
        assertEquals("Please select language", toastAfter("the native rule") { save.performClick() })
        settle()
        // Neither refusal changed anything: the native language is still "English" both in
        // preferences and on the server.
        assertEquals("English", Utils.loadData("language", languages, ""))
        assertEquals("English", api.user_language(pref("userid")).execute().body()!!.native_language)

        val interests = launch(Interests::class.java, Intent().putExtra("from", "0"))
        // rows is called only to wait until the interests are loaded, so the refusal comes from
        // the empty choice and not from an empty list.
        rows(interests, R.id.recyclerView)
        val toast = toastAfter("the interest rule") { interests.findViewById<View>(R.id.sumit).performClick() }
        assertEquals("Please select interest", toast)
    }

    /** The languages screen comes back as it was opened once the network returns. */
    @Test
    fun languagesComeBackWithTheNetwork() {
        signIn(newUser("Gita"))
        val languages = launch(Languages_Activity::class.java, Intent().putExtra("from", "0"))
        network(false)
        network(true)
        // Getting the network back finishes the open screen; the next line relaunches it with the
        // intent the app started and waits for rows, showing that it loads again.
        assertTrue(languages.isFinishing)
        rows(launch(Languages_Activity::class.java, started(Languages_Activity::class.java)), R.id.recycler)
    }

    /** Interests that can't be loaded, mine or another user's, stop the shimmer and say so. */
    @Test
    fun interestsThatCannotLoadSaySo() {
        signIn(newUser("Kavi"))
        val mine = Intent().putExtra("from", "0")
        // from=1 with an id loads another user's interests; the signed-in user's own id stands in
        // as that user.
        val others = Intent().putExtra("from", "1").putExtra("id", pref("userid"))
        for ((endpoint, extras) in listOf("interest" to mine, "user_interest" to others)) {
            // lateinit lets the screen be assigned inside the nested lambdas and still be read
            // after them.
            lateinit var interests: Interests
            // The toast is awaited across the launch itself, because loading fails while the
            // screen is being created.
            val toast = toastAfter(endpoint) { interests = failing(endpoint) { launch(Interests::class.java, extras) } }
            assertEquals("Try again later, Check Your Network Connection", toast)
            assertEquals(View.GONE, interests.findViewById<View>(R.id.shimmer_view_container).visibility)
        }
    }

    @Test
    fun recordUploadAndPlayBackMyVoiceIntro() {
        signIn(newUser("Zoya"))
        grant(RECORD_AUDIO, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        // Every media source reports a 4000 ms length, so the shadow player has something it can
        // prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(4000, 0) }
        val shell = tab(R.id.navigation_music)
        // Row 2 of the Explore tab's list is expected to open Record_Voice.
        shell.findViewById<RecyclerView>(R.id.recyclerView).row(2).performClick()
        val voice = open(Record_Voice::class.java)
        val (record, dialog) = recordDialog(voice)
        // The dialog's custom view is a Button, which is tapped twice before the recording file is
        // written.
        val button = shadowOf(dialog).view as Button
        button.performClick()
        button.performClick()
        val sound = "the voice of Zoya".toByteArray()
        File(record.getAudioPath()).writeBytes(sound)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        val upload = voice.findViewById<View>(R.id.button3)
        assertEquals(View.VISIBLE, upload.visibility)

        assertEquals("Uploaded Successfully", toastAfter("voice_intro") { upload.performClick() })
        val link = Utils.loadData("introlink", voice, "")
        // The stored introlink serves exactly the bytes that were recorded.
        assertArrayEquals(sound, URL(link).readBytes())

        // A fresh screen opened after the upload, when introlink has been saved, must be able to
        // play the intro.
        val again = launch(Record_Voice::class.java)
        ShadowLooper.idleMainLooper()
        again.findViewById<View>(R.id.play).performClick()
        assertTrue(again.mediaPlayer!!.isPlaying)
        stopsWithTheScreen(again, again.mediaPlayer!!)
    }

    @Test
    fun noUploadWithoutARecording() {
        signIn(newUser("Ira"))
        grant(RECORD_AUDIO, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        val voice = launch(Record_Voice::class.java)
        // Confirming the dialog with nothing recorded must keep the upload button hidden and the
        // record button visible.
        recordDialog(voice).second.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(View.GONE, voice.findViewById<View>(R.id.button3).visibility)
        assertEquals(View.VISIBLE, voice.findViewById<View>(R.id.imageView9).visibility)
    }

    @Test
    fun reportAnIssueWithAScreenshot() {
        val email = newUser("Tara")
        signIn(email)
        grant(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        val help = fromProfile(R.id.helpsupport, HelpSupport::class.java)
        // The help form starts with the signed-in user's email already filled in.
        assertEquals(email, help.text(R.id.editTextEmail))
        help.findViewById<EditText>(R.id.editTextName).setText("Calls drop")
        help.findViewById<EditText>(R.id.desc).setText("My calls end after a minute.")
        help.findViewById<EditText>(R.id.editTextPassword).setText("9876543210")
        help.findViewById<View>(R.id.imageView16).performClick()
        val gallery = shadowOf(help).nextStartedActivityForResult
        val screenshot = picture(help)
        shadowOf(help).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(screenshot))
        // imagecode holds the picked screenshot as Base64. It is decoded here and compared with
        // half the source width: the 300-pixel JPEG from picture becomes 150 pixels wide.
        val sent = ImageIO.read(ByteArrayInputStream(Base64.getDecoder().decode(help.imagecode))) // at half its size
        assertEquals(MediaStore.Images.Media.getBitmap(help.contentResolver, screenshot).width / 2, sent.width)

        // Offline, submitting shows "Turn on your internet", and no progress dialog is left
        // showing.
        network(false)
        val offline = toastAfter("the offline rule") { help.findViewById<View>(R.id.cirRegisterButton).performClick() }
        assertEquals("Turn on your internet", offline)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        network(true)

        val toast = toastAfter("report_issue") { help.findViewById<View>(R.id.cirRegisterButton).performClick() }
        assertEquals("Report Submitted", toast)
        assertTrue(help.isFinishing)
    }

    @Test
    fun anEmptyReportIsNotSent() {
        signIn(newUser("Uma"))
        val help = launch(HelpSupport::class.java)
        val dialog = ShadowDialog.getLatestDialog()
        help.findViewById<View>(R.id.cirRegisterButton).performClick()
        // Submitting an empty form sets the required-field error on both the description and the
        // phone field, and no new dialog appears.
        assertEquals("Required field*", help.findViewById<EditText>(R.id.desc).error)
        assertEquals("Required field*", help.findViewById<EditText>(R.id.editTextPassword).error)
        assertSame(dialog, ShadowDialog.getLatestDialog())
    }

    @Test
    fun readTheFaq() {
        signIn(newUser("Anil"))
        // findItem looks items up by id, so 0, 1 and 2 here are the popup's item ids, not
        // positions: 1 opens FAQ, 0 Terms and 2 the privacy policy.
        val faq = fromMoreMenu(1, FAQ::class.java)
        val list = rows(faq, R.id.recyclerView)
        assertEquals("How do I find a talkmate?", list.row(0).text(R.id.name))
    }

    @Test
    fun readTheTerms() {
        signIn(newUser("Bina"))
        val terms = fromMoreMenu(0, Terms::class.java)
        waitFor("the terms") { terms.text(R.id.terms).startsWith("By using TalkMate") }
    }

    @Test
    fun readThePrivacyPolicy() {
        signIn(newUser("Chetan"))
        val policy = fromMoreMenu(2, Privacy_policy::class.java)
        waitFor("the policy") { policy.text(R.id.policytext).startsWith("TalkMate keeps") }
    }

    @Test
    fun aboutTheApp() {
        signIn(newUser("Divya"))
        // The About screen is identified by its action bar title.
        assertEquals("About", fromProfile(R.id.about, About::class.java).supportActionBar!!.title)
    }

    @Test
    fun recordNewMessageOpensTheVoiceRecorder() {
        signIn(newUser("Esha"))
        val voice = fromProfile(R.id.recordnewmsg, Record_Voice::class.java)
        // The profile's record-new-message entry opens Record_Voice showing its record button.
        assertEquals(View.VISIBLE, voice.findViewById<View>(R.id.imageView9).visibility)
    }

    /** The home shell with the tab [item] selected. */
    private fun tab(item: Int): BottomNavigationLight {
        val shell = launch(BottomNavigationLight::class.java)
        // Selecting the item programmatically runs the same listener as a tap; settle lets the
        // chosen fragment bind.
        shell.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = item
        settle()
        return shell
    }

    /** The screen of [type] that the Profile tab's view [id] opens. */
    private fun <T : Activity> fromProfile(id: Int, type: Class<T>): T {
        val shell = tab(R.id.navigation_newsstand)
        // The click only asks the app to start a screen; open then launches the activity that was
        // actually started.
        shell.findViewById<View>(id).performClick()
        return open(type)
    }

    /** The screen of [type] that entry [item] of the Profile tab's ⋮ menu opens. */
    private fun <T : Activity> fromMoreMenu(item: Int, type: Class<T>): T {
        val shell = tab(R.id.navigation_newsstand)
        shell.findViewById<View>(R.id.editmore).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // The popup is not clicked on screen; its stored listener is called directly with the menu
        // item.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
        return open(type)
    }

    /** The screen of [type] that the app started, launched with its intent. */
    private fun <T : Activity> open(type: Class<T>): T = launch(type, started(type))

    /** Record_Voice's record button tapped: the RecordDialog it shows, and its AlertDialog. */
    private fun recordDialog(voice: Record_Voice): Pair<RecordDialog, AlertDialog> {
        voice.findViewById<View>(R.id.imageView9).performClick()
        ShadowLooper.idleMainLooper()
        // RecordDialog is found under the tag "TAG" in the framework fragment manager, and its
        // dialog is cast to AlertDialog so its buttons can be pressed.
        val record = voice.fragmentManager.findFragmentByTag("TAG") as RecordDialog
        return record to record.dialog as AlertDialog
    }

    /** The list [id] of [activity] once it shows rows. */
    private fun rows(activity: Activity, id: Int): RecyclerView {
        val list = activity.findViewById<RecyclerView>(id)
        // While no adapter is set the count is taken as 0, so the wait keeps polling instead of
        // failing.
        waitFor("the rows of ${activity.javaClass.simpleName}") { (list.adapter?.itemCount ?: 0) > 0 }
        return list
    }

    /** Runs [action] and waits for the toast it leads to. */
    private fun toastAfter(what: String, action: () -> Unit): String {
        // Counting toasts, not comparing text, means a toast with the same text shown before the
        // action cannot satisfy the wait.
        val shown = ShadowToast.shownToastCount()
        action()
        waitFor(what) { ShadowToast.shownToastCount() > shown }
        return ShadowToast.getTextOfLatestToast()
    }

    /** A JPEG the gallery hands to [activity] under a content Uri. */
    private fun picture(activity: Activity): Uri {
        val jpeg = jpeg(300, 200)
        // The fixed content Uri is registered again on each call, replacing its earlier supplier.
        val uri = Uri.parse("content://gallery/pictures/7")
        // The supplier builds a new stream on every open, so repeated reads, such as the decode in
        // the screen and getBitmap at 655, each see the whole 300x200 JPEG.
        shadowOf(activity.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(jpeg) }
        return uri
    }

    /**
     * Permissions are granted on the application shadow, so screens ask for them and find them
     * already held.
     */
    private fun grant(vararg permissions: String) = shadowOf(app).grantPermissions(*permissions)
}

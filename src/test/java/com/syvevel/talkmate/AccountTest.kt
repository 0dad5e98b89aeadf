package com.syvevel.talkmate

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import backend.BackendServer
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.syvevel.talkmate.utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import signin.SignInActivity
import java.util.concurrent.TimeUnit

/** Jobs 2-5 and 9-15: the login screen, social sign-in, passwords, and the account on Home and Profile. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlaceGeocoder::class])
class AccountTest : AppTest() {

    /**
     * Each withSetting block changes one setting and restores it before the next block starts, so
     * every block sees exactly one deviation from the backend defaults.
     */
    @Test
    fun loginAndHomeTellOfMaintenanceAForcedUpdateAndClosedRegistration() {
        lateinit var login: LoginActivity
        withSetting("maintenance", "1") {
            dialogAfter("under maintenance") { login = launchLogin() }.click(R.id.bt_close)
            assertTrue(login.isFinishing)
        }
        withSetting("version", "19") {
            val update = dialogAfter("new version") { launchLogin() }
            assertFalse(shadowOf(update).isCancelable)
            update.click(R.id.bt_close)
            // The sequence drains the app's started-activity stack until it reaches an ACTION_VIEW
            // intent. The call to first throws if the close button started none.
            val store = generateSequence { shadowOf(app).nextStartedActivity }
                .first { it.action == Intent.ACTION_VIEW }
            assertEquals("https://play.google.com/store/apps/details?id=com.syvevel.talkmate", store.dataString)
        }
        withSetting("register", "0") {
            login = launchLogin()
            // The settings reply arrives asynchronously, so the visibility of reg is only checked
            // once the loading overlay has gone.
            waitFor("getsetting") { login.findViewById<View>(R.id.overall_loading).visibility == View.GONE }
            assertEquals(View.GONE, login.findViewById<View>(R.id.reg).visibility)
        }
        signIn(newUser("Mona"))
        withSetting("maintenance", "1") {
            lateinit var shell: BottomNavigationLight
            dialogAfter("under maintenance") { shell = home() }.click(R.id.bt_close)
            assertTrue(shell.isFinishing)
        }
    }

    @Test
    fun emailLoginStoresTheSessionAndOpensHome() {
        val email = newUser("Ravi")
        val login = launchLogin()
        login.type(R.id.editTextEmail, email)
        login.type(R.id.editTextPassword, PASSWORD)
        login.click(R.id.cirLoginButton)
        started(BottomNavigationLight::class.java)
        assertEquals("Login Successfully", ShadowToast.getTextOfLatestToast())
        // The four stored preferences must equal the values newUser registered, taken in this key
        // order.
        assertEquals(listOf(email, "Ravi", "Male", "India"), listOf("mail", "name", "gender", "country").map(::pref))
        assertTrue(pref("userid").isNotEmpty() && pref("refcode").isNotEmpty() && pref("galvolia_token").isNotEmpty())
    }

    @Test
    fun loginRefusesEmptyFieldsAMalformedEmailAndAWrongPassword() {
        val email = newUser("Uma")
        val login = launchLogin()
        val mail = login.findViewById<EditText>(R.id.editTextEmail)
        val password = login.findViewById<EditText>(R.id.editTextPassword)
        login.click(R.id.cirLoginButton)
        // The error property is a CharSequence, so both errors are turned into strings before they
        // are compared.
        assertEquals(listOf("Required field*", "Required field*"), listOf(mail.error, password.error).map(Any?::toString))
        mail.setText("uma.mail.example")
        password.setText(PASSWORD)
        login.click(R.id.cirLoginButton)
        assertEquals("Enter valid email", ShadowToast.getTextOfLatestToast())
        mail.setText(email)
        password.setText("not-$PASSWORD")
        login.click(R.id.cirLoginButton)
        // The wrong-password refusal comes from the backend, so the test polls for its toast
        // rather than reading it at once.
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "Invalid email or password" }
        // A null here means the login screen started no activity for the refused attempt.
        assertNull(shadowOf(login).nextStartedActivity)
        assertEquals("", pref("userid"))
    }

    /** A new social account's password is the account's own id (here from Login's and Register's buttons). */
    @Test
    fun googleSignInTakesANewAccountThroughTheProfileFormHomeAndAKnownOneHome() {
        // Location is granted before the login screen opens, so that the profile form later gets
        // its country from PlaceGeocoder.
        locationOn()
        val fresh = "gita${System.nanoTime()}@mail.example"
        signInWith(launchLogin(), R.id.maillogin, fresh, "Gita", "g-1001")
        finishSignUp(started(LocationLanguage_Activity::class.java))
        // The social id acts as the new account's password: a login with it succeeds, while one
        // with 123456 fails.
        assertEquals(listOf(idOf(fresh), "Success", "Failed"),
            listOf(pref("userid"), serverLogin(fresh, "g-1001"), serverLogin(fresh, "123456")))
        Utils.saveData("userid", "", app) // signed out

        val viaRegister = "veda${System.nanoTime()}@mail.example"
        signInWith(launch(RegisterActivity::class.java), R.id.maillogin, viaRegister, "Veda", "g-1002")
        finishSignUp(started(LocationLanguage_Activity::class.java))
        assertEquals(listOf("Success", "Failed"), listOf(serverLogin(viaRegister, "g-1002"), serverLogin(viaRegister, "123456")))
        Utils.saveData("userid", "", app)

        // This account already exists on the backend, so sign-in goes straight to Home without the
        // profile form.
        val known = newUser("Hari")
        signInWith(launchLogin(), R.id.maillogin, known, "Hari", "g-1003")
        started(BottomNavigationLight::class.java)
        assertEquals(known, pref("mail"))
    }

    @Test
    fun facebookSignInTakesANewAccountThroughTheProfileFormHomeAndAKnownOneHomeWithItsPicture() {
        val picture = "http://127.0.0.1/pictures/rani.jpg"
        val fresh = "rani${System.nanoTime()}@mail.example"
        signInWith(launchLogin(), R.id.fblogin, fresh, "Rani", "fb-2001", picture)
        // The permission screen is built from the very intent that login started, so it sees the
        // same extras.
        val permission = Robolectric.buildActivity(LocationPermissionActivity::class.java,
            started(LocationPermissionActivity::class.java)).setup()
        locationOn() // the person allows location, and GPS is on
        // The pause and resume let the permission screen see the newly granted permission and the
        // GPS fix; the test then expects it to start the profile form.
        permission.pause().resume()
        finishSignUp(started(LocationLanguage_Activity::class.java))
        assertEquals(listOf(idOf(fresh), picture, "Success", "Failed"),
            listOf(pref("userid"), user(fresh).image, serverLogin(fresh, "fb-2001"), serverLogin(fresh, "123456")))
        Utils.saveData("userid", "", app) // signed out

        val known = newUser("Arun")
        signInWith(launchLogin(), R.id.fblogin, known, "Arun", "fb-2002", picture)
        started(BottomNavigationLight::class.java)
        assertEquals(listOf(known, picture), listOf(pref("mail"), pref("image")))
    }

    @Test
    fun facebookSignInWorksOnceTheNetworkComesBackToALoginOrRegisterScreenOpenedOffline() {
        // Both screens are created with no network, and offline restores it when it returns
        // without sending any broadcast.
        val screens = offline { listOf(launchLogin(), launch(RegisterActivity::class.java)) }
        val known = newUser("Tom")
        for (screen in screens) {
            signInWith(screen, R.id.fblogin, known, "Tom", "fb-3001")
            started(BottomNavigationLight::class.java)
        }
    }

    @Test
    fun forgotPasswordSetsANewPasswordForTheEmail() {
        val email = newUser("Farah")
        launchLogin().click(R.id.forgot)
        // The forgot screen is launched with the intent that the Forgot button started, so it
        // keeps whatever extras login put there.
        val forgot = launch(Changepassword_Activity::class.java, started(Changepassword_Activity::class.java))
        assertEquals(View.VISIBLE, forgot.findViewById<View>(R.id.textInputPassword).visibility)
        // On this screen editTextPassword takes the email, while editTextName and editTextEmail
        // take the new password and its confirmation.
        forgot.type(R.id.editTextPassword, email)
        forgot.type(R.id.editTextName, "fresh-pass")
        forgot.type(R.id.editTextEmail, "fresh-pass")
        forgot.click(R.id.cirRegisterButton)
        waitFor("the reset") { forgot.isFinishing }
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast())
        assertEquals("Success", serverLogin(email, "fresh-pass"))
    }

    @Test
    fun passwordResetRefusesEmptyFieldsPasswordsThatDifferAndAnUnknownEmailAndTellsOfALostConnection() {
        val email = newUser("Ivan")
        val forgot = launch(Changepassword_Activity::class.java, Intent().putExtra("from", "forgot"))
        forgot.click(R.id.cirRegisterButton)
        // List(3) builds three copies of the message, one for each of the three fields in the
        // order listed.
        assertEquals(List(3) { "Required field" },
            listOf(R.id.editTextPassword, R.id.editTextName, R.id.editTextEmail).map { forgot.field(it).error.toString() })
        forgot.type(R.id.editTextPassword, email)
        forgot.type(R.id.editTextName, "one-pass")
        forgot.type(R.id.editTextEmail, "other-pass")
        forgot.click(R.id.cirRegisterButton)
        assertEquals("Password mismatch", ShadowToast.getTextOfLatestToast())
        // A mismatch clears only the confirmation field; the email and the first password stay as
        // typed.
        assertEquals("", forgot.field(R.id.editTextEmail).text.toString())
        // editTextName keeps "one-pass" from the earlier step, so only the email and the
        // confirmation are retyped here.
        forgot.type(R.id.editTextPassword, "nobody@mail.example")
        forgot.type(R.id.editTextEmail, "one-pass")
        forgot.click(R.id.cirRegisterButton)
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "Email not registered" }
        assertFalse(forgot.isFinishing)
        forgot.type(R.id.editTextPassword, email)
        // With code 0 the connection drops. settle runs inside the block so that the failed reply
        // arrives before the endpoint is restored.
        failing("change_password") { forgot.click(R.id.cirRegisterButton); settle() }
        assertFalse(ShadowDialog.getLatestDialog().isShowing) // "Updating..."
        assertEquals("Try again later, Check Your Network Connection", ShadowToast.getTextOfLatestToast())
        // The failed change left the password unchanged, so the original one still logs in.
        assertEquals("Success", serverLogin(email, PASSWORD))
    }

    @Test
    fun changePasswordFromTheProfileTab() {
        val email = newUser("Chen")
        signIn(email)
        profile(home()).click(R.id.chnagepass)
        val change = launch(Changepassword_Activity::class.java, started(Changepassword_Activity::class.java))
        // The profile tab marks its launch with from set to change, and in that mode only the new
        // password and its confirmation are typed.
        assertEquals("change", change.intent.getStringExtra("from"))
        change.type(R.id.editTextName, "chen-new")
        change.type(R.id.editTextEmail, "chen-new")
        change.click(R.id.cirRegisterButton)
        waitFor("the change") { change.isFinishing }
        assertEquals(listOf("Success", "Failed"), listOf(serverLogin(email, "chen-new"), serverLogin(email, PASSWORD)))
    }

    @Test
    fun signOutClearsTheSessionAndReturnsToLogin() {
        signIn(newUser("Sam"))
        val shell = home()
        profile(shell).click(R.id.signout)
        confirm()
        started(LoginActivity::class.java)
        assertTrue(shell.isFinishing)
        // Sign-out blanks the session keys and sets dnd back to 0.
        assertEquals(listOf("", "", "", "0"), listOf("userid", "name", "mail", "dnd").map(::pref))
    }

    @Test
    fun deactivateFromTheProfileMenu() {
        signIn(newUser("Dev"))
        val id = pref("userid")
        profile(home()).click(R.id.editmore)
        // This triggers the popup's menu item with id 3, which the test expects to ask for
        // confirmation and then deactivate the account.
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(3, 0)
        confirm()
        started(LoginActivity::class.java)
        assertEquals("Your account is deactivated", ShadowToast.getTextOfLatestToast())
        assertEquals("", pref("userid"))
        assertEquals("1", user(id).deactive)
    }

    @Test
    fun reactivateFromTheHomeDialog() {
        signIn(newUser("Rhea"))
        val id = pref("userid")
        // The account is deactivated directly on the backend, so Home finds it deactivated on its
        // own refresh.
        api.deactive(id).execute()
        val dialog = dialogAfter("Account deactivated") { home() }
        dialog.click(R.id.bt_close)
        waitFor("the reactivation") { !dialog.isShowing }
        assertEquals("0", user(id).deactive)
    }

    @Test
    fun homeStopsASuspendedABlockedAndAnElsewhereSignedInAccount() {
        // Login records this device id. The later login with phone-2 makes the stored device
        // differ from it.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "phone-1")
        val email = newUser("Sia")
        signIn(email)
        BackendServer.account(email, "suspend", true)
        dialogAfter("Account suspended") { home() }.click(R.id.bt_close)
        started(Credit_details::class.java)
        BackendServer.account(email, "suspend", false)

        BackendServer.account(email, "block", true)
        lateinit var shell: BottomNavigationLight
        // The block dialog is recognised by the support address it shows.
        dialogAfter("support@talkmate.example") { shell = home() }.click(R.id.bt_close)
        assertTrue(shell.isFinishing)
        BackendServer.account(email, "block", false)

        // This login from phone-2 happens outside the app, so the next Home start should find the
        // session taken and sign out.
        api.Login(email, PASSWORD, "Login", "phone-2", "").execute()
        home()
        started(LoginActivity::class.java)
        assertEquals("You have logged in on another device", ShadowToast.getTextOfLatestToast())
        assertEquals("", pref("userid"))
    }

    @Test
    fun dndTogglesOnTheDashboardAndComesBackOnTheNextHomeResume() {
        signIn(newUser("Dina"))
        // The controller is kept so that the same Home can be paused and resumed later.
        val controller = Robolectric.buildActivity(BottomNavigationLight::class.java).setup()
        settle() // the first Home refresh
        assertEquals("0", pref("dnd"))
        val dnd = controller.get().findViewById<Switch>(R.id.switch1)
        dnd.performClick()
        confirm()
        waitFor("DND on") { ShadowToast.getTextOfLatestToast() == "DND enabled" }
        assertEquals("1", pref("dnd"))
        dnd.performClick()
        waitFor("DND off") { ShadowToast.getTextOfLatestToast() == "DND disabled" }
        assertEquals("0", pref("dnd"))
        // DND is turned on for this account elsewhere; the next Home resume brings it back here
        api.dnd(pref("userid")).execute()
        // Resuming Home makes it fetch the account again and copy the backend's DND value into the
        // preference.
        controller.pause().resume()
        waitFor("the resync") { pref("dnd") == "1" }
    }

    @Test
    fun dndThatFailsPutsTheSwitchBackAndOneAnsweredAfterLeavingHomeIsKept() {
        signIn(newUser("Dara"))
        val shell = home()
        val dnd = shell.findViewById<Switch>(R.id.switch1)
        // For each failure mode, the switch must end unchecked and the stored value must stay 0.
        for (code in listOf(0, 500)) failing("dnd", code) { // a dropped connection, then an HTTP error
            // Resetting the toasts stops the previous round's identical toast from satisfying this
            // round's wait.
            ShadowToast.reset()
            dnd.performClick()
            confirm()
            waitFor("the failure told") { ShadowToast.getTextOfLatestToast() == "Try again later, Check Your Network Connection" }
            assertFalse(dnd.isChecked)
        }
        offline {
            dnd.performClick()
            confirm()
            ShadowLooper.idleMainLooper()
            // With no network the switch reverts without any request being answered, so only the
            // looper is idled here.
            assertFalse(dnd.isChecked)
        }
        assertEquals("0", pref("dnd"))

        dnd.performClick()
        confirm()
        waitFor("DND on") { pref("dnd") == "1" }
        dnd.performClick() // turning it off sends at once
        // Switching tabs removes the Home fragment. The test then expects the DND-off reply to be
        // stored anyway.
        shell.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_music
        shell.supportFragmentManager.executePendingTransactions() // Home is gone before the reply
        waitFor("DND off") { pref("dnd") == "0" }
    }

    private fun launchLogin(): LoginActivity = launch(LoginActivity::class.java)

    private fun home(): BottomNavigationLight = launch(BottomNavigationLight::class.java)

    /** The profile tab of [shell], opened from its bottom navigation. */
    private fun profile(shell: BottomNavigationLight): BottomNavigationLight {
        // The newsstand item opens the profile tab. The wait ends once its change-password view
        // exists.
        shell.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_newsstand
        waitFor("the profile tab") { shell.findViewById<View>(R.id.chnagepass) != null }
        return shell
    }

    /** Taps the positive button of the confirmation dialog on screen. */
    private fun confirm() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    /** Taps [button] of [screen], which opens the sign-in stand-in; the account (its own [id]) comes back as its result. */
    private fun signInWith(screen: Activity, button: Int, email: String, name: String, id: String, picture: String? = null) {
        screen.click(button)
        // This takes the pending request off the shadow's stack, so each call sees only the
        // sign-in its own click started.
        val request = shadowOf(screen).nextStartedActivityForResult
        assertEquals(SignInActivity::class.java.name, request.intent.component!!.className)
        val account = Intent().putExtra("email", email).putExtra("name", name).putExtra("id", id)
        picture?.let { account.putExtra("picture", it) }
        // The fake account is delivered as the result of the request just taken, with RESULT_OK.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, account)
    }

    /** The profile form that social sign-in opened: the person adds the mobile it lacks, sends it, and lands home. */
    private fun finishSignUp(form: Intent) {
        val screen = launchForm(form)
        screen.type(R.id.mob, "9876543210")
        completeProfile(screen)
        waitFor("the sign-in") { pref("userid").isNotEmpty() }
        // The clock is moved on four seconds, because the test expects Home to start only after a
        // delay once the session is stored.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS)
        started(BottomNavigationLight::class.java)
    }

    /** Runs [block] with the backend's setting [key] at [value], as its operators would set it. */
    private fun withSetting(key: String, value: String, block: () -> Unit) {
        // BackendServer.setting returns the previous value, which the finally block puts back even
        // if the block fails.
        val old = BackendServer.setting(key, value)
        try {
            block()
        } finally {
            BackendServer.setting(key, old)
        }
    }

    /** Runs [action], then waits for a dialog that it shows, whose title or text holds [text]. */
    private fun dialogAfter(text: String, action: () -> Unit): Dialog {
        // Dialogs shown before the action are counted and skipped, so an older dialog with the
        // same text can't match.
        val before = ShadowDialog.getShownDialogs().size
        action()
        var dialog: Dialog? = null
        waitFor("a dialog saying $text") {
            // Among the new dialogs the newest showing one whose title or content contains the
            // text wins, and a view missing from a dialog counts as no match.
            dialog = ShadowDialog.getShownDialogs().drop(before).lastOrNull { shown ->
                shown.isShowing && listOf(R.id.title, R.id.content).any {
                    (shown.findViewById<View>(it) as? TextView)?.text?.contains(text) == true
                }
            }
            dialog != null
        }
        return dialog!!
    }

    /**
     * The status comes straight from the backend login with an empty device id, so no app screen
     * or stored session is involved.
     */
    private fun serverLogin(email: String, password: String): String =
        api.Login(email, password, "Login", "", "").execute().body()!!.status
}

package com.syvevel.talkmate

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galvolia.api.Galvolia
import com.galvolia.calls.api.GalvoliaCall
import com.galvolia.calls.api.GalvoliaCallActivity
import com.galvolia.messaging.GalvoliaUI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.Base64
import java.util.concurrent.TimeUnit

/** Jobs 32, 33, 40-43, the call part of 17, and chat and call from 62: calls, call history, call totals and stages. */
@RunWith(RobolectricTestRunner::class)
class CallsTest : AppTest() {
    /** Job 32: a talk-mate found by search called from FriendList; the call connects, hangs up, is saved once and shows in the history. */
    @Test
    fun callATalkMateFoundBySearchFromFriendList() {
        val noor = callerWithMates("Mira", "Noor")[1]
        val list = launch(FriendList::class.java)
        list.findViewById<RecyclerView>(R.id.recyclerView).row("Mira")
        list.search("noo")
        list.findViewById<RecyclerView>(R.id.searchlist).row("Noor").findViewById<View>(R.id.call).performClick()
        val page = launch(CallPage_Individual::class.java, next(CallPage_Individual::class.java))

        assertEquals(noor, connect(page).callProperties.user.address)
        Thread.sleep(1100) // the call lasts past a clock second: one started minute
        page.findViewById<View>(R.id.textView48).performClick()
        anotherStatus(page)
        hangUp()
        waitFor("the call saved") { page.isFinishing }
        settle()
        val history = launch(CallHistoryList::class.java, next(CallHistoryList::class.java))
        val rows: RecyclerView = history.findViewById(R.id.recyclerView)
        val row = rows.row("Noor")
        assertTrue(row.text(R.id.detail).startsWith("Outgoing"))
        assertEquals("1 mins", row.text(R.id.detail2))
        assertEquals(1, rows.adapter!!.itemCount)
    }

    /** Job 33 (and 32 from SingleProfile): back from the call screen, the home banner returns to the call and the peer's profile. */
    @Test
    fun returnToAnOngoingCallFromTheHomeBanner() {
        val mira = callerWithMates("Mira", "Noor")[0]
        val list = launch(FriendList::class.java)
        list.findViewById<RecyclerView>(R.id.recyclerView).row("Mira").performClick()
        val profile = launch(SingleProfile::class.java, next(SingleProfile::class.java))
        waitFor("the profile") { profile.deactivate == "0" }
        profile.findViewById<View>(R.id.callicon).performClick()
        val page = launch(CallPage_Individual::class.java, next(CallPage_Individual::class.java))
        connect(page)

        page.onBackPressed()
        page.onBackPressed()
        val home = launch(BottomNavigationLight::class.java, next(BottomNavigationLight::class.java))
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.calllin).visibility)
        home.findViewById<View>(R.id.viewprofile).performClick()
        val peer = launch(SingleProfile::class.java, next(SingleProfile::class.java))
        waitFor("the peer's profile") { peer.email == mira }
        assertEquals("Mira", peer.text(R.id.name))
        assertEquals(View.VISIBLE, peer.findViewById<View>(R.id.textView48).visibility)

        home.findViewById<View>(R.id.textView49).performClick()
        hangUp()
        waitFor("the call saved") { page.isFinishing }
        next(CallHistoryList::class.java)
    }

    /** A partner on DND, deactivated or offline is refused; with fewer than 10 coins the call leads to buying coins. */
    @Test
    fun unavailablePartnersAndTooFewCoinsAreRefused() {
        val (_, dina, dev, omar) = callerWithMates("Ava", "Dina", "Dev", "Omar", referred = 1) // 10 - 4 x 2 coins
        api.dnd(dina).execute()
        api.deactive(dev).execute()
        api.offline(omar).execute()
        val list = launch(FriendList::class.java)
        val rows: RecyclerView = list.findViewById(R.id.recyclerView)
        rows.row("Omar")
        shadowOf(app).clearNextStartedActivities()
        for ((name, why) in listOf("Dina" to "on Do Not Disturb", "Dev" to "deactivated", "Omar" to "offline")) {
            rows.row(name).findViewById<View>(R.id.call).performClick()
            val popup = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
            assertTrue(popup.findViewById<TextView>(android.R.id.message)!!.text.contains(why))
            assertEquals(null, shadowOf(app).nextStartedActivity)
            popup.dismiss()
        }
        rows.row("Ava").findViewById<View>(R.id.call).performClick()
        val cantTalk = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Can't Talk?", shadowOf(cantTalk).title)
        cantTalk.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        next(Coins_details::class.java)
    }

    /** A busy partner, and a call hung up before it connects, record nothing. */
    @Test
    fun busyPartnerAndEarlyHangUpRecordNothing() {
        val me = caller()
        val mate = register("Mira")
        val call = Intent(app, CallPage_Individual::class.java).putExtra("name", "Mira").putExtra("ind_id", idOf(mate))
            .putExtra("mail", mate).putExtra("dsc", "India")

        GalvoliaCall.busyPeers.add(mate)
        try {
            val busy = launch(CallPage_Individual::class.java, call)
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
            assertEquals("Not Connected...", busy.text(R.id.connecting))
            assertEquals(null, GalvoliaCall.getInstance().activeCall)
        } finally {
            GalvoliaCall.busyPeers.remove(mate)
        }
        val early = launch(CallPage_Individual::class.java, call)
        ShadowLooper.idleMainLooper(4600, TimeUnit.MILLISECONDS) // dialled and ringing
        early.findViewById<View>(R.id.hangup).performClick()
        assertTrue(early.isFinishing)
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertEquals(null, GalvoliaCall.getInstance().activeCall)
        assertTrue(api.call_history("{\"login_id\":\"$me\",\"search\":\"\"}").execute().body()!!.message.isEmpty())
    }

    /** Job 40: my call history, searched, calls back the partner found; cleared, calls back and chats from the whole history. */
    @Test
    fun callHistorySearchCallBackAndChat() {
        val me = caller()
        val mira = register("Mira")
        val noor = register("Noor")
        addCall(mira, me, 12)
        addCall(me, noor, 3)
        val history = launch(CallHistoryList::class.java)
        val rows: RecyclerView = history.findViewById(R.id.recyclerView)
        assertTrue(rows.row("Mira").text(R.id.detail).startsWith("Incoming"))
        assertEquals("3 mins", rows.row("Noor").text(R.id.detail2))

        history.search("mir")
        val found: RecyclerView = history.findViewById(R.id.searchlist)
        found.row("Mira").findViewById<View>(R.id.call).performClick()
        assertEquals(1, found.adapter!!.itemCount)
        assertEquals(idOf(mira), next(CallPage::class.java).getStringExtra("id"))

        history.search("")
        waitFor("the whole history") { rows.visibility == View.VISIBLE }
        rows.row("Noor").findViewById<View>(R.id.call).performClick()
        assertEquals(idOf(noor), next(CallPage::class.java).getStringExtra("id"))
        rows.row("Mira").findViewById<View>(R.id.chat).performClick()
        assertEquals(mira, next(GalvoliaUI::class.java).getStringExtra(GalvoliaUI.EXTRA_ADDRESS))
    }

    /** Job 40's call back, and the call part of 17: CallPage shows the partner's picture and calls them; the call is saved once. */
    @Test
    fun callBackFromHistoryThroughCallPage() {
        val me = caller()
        val mira = register("Mira")
        addCall(mira, me, 12)
        givePicture(mira, 37)
        val history = launch(CallHistoryList::class.java)
        history.findViewById<RecyclerView>(R.id.recyclerView).row("Mira").findViewById<View>(R.id.call).performClick()
        val page = dial()
        assertEquals(mira, GalvoliaCall.getInstance().activeCall.callProperties.user.address)
        assertEquals("Connected", page.text(R.id.connecting))
        waitFor("Mira's picture") { page.findViewById<ImageView>(R.id.image).drawable.intrinsicWidth == 37 }

        page.findViewById<View>(R.id.textView48).performClick()
        anotherStatus(page)
        hangUp()
        waitFor("the call saved") { page.isFinishing }
        settle()
        next(CallHistoryList::class.java)
        val calls = api.call_history("{\"login_id\":\"$me\",\"search\":\"\"}").execute().body()!!.message
        assertEquals(listOf("Outgoing" to "Mira", "Incoming" to "Mira"), calls.map { it.type to it.name })
    }

    /** Job 41: rate a past call, a dislike with a reason; the history then offers no more review for it. */
    @Test
    fun rateAPastCall() {
        val me = caller()
        addCall(register("Mira"), me, 12)
        val history = launch(CallHistoryList::class.java)
        history.findViewById<RecyclerView>(R.id.recyclerView).row("Mira").findViewById<View>(R.id.review).performClick()
        val review = ShadowDialog.getLatestDialog()
        review.findViewById<View>(R.id.bt_submit).performClick()
        assertEquals("Please fill description text", ShadowToast.getTextOfLatestToast())

        review.findViewById<View>(R.id.cat2).performClick()
        review.findViewById<View>(R.id.radioButton1).performClick()
        review.findViewById<View>(R.id.bt_submit).performClick()
        waitFor("the review sent") { history.isFinishing }
        assertEquals("Thanks for your review", ShadowToast.getTextOfLatestToast())
        val again = launch(CallHistoryList::class.java, next(CallHistoryList::class.java))
        assertEquals(View.GONE, again.findViewById<RecyclerView>(R.id.recyclerView).row("Mira").findViewById<View>(R.id.review).visibility)
    }

    /** Job 42: my total minutes, then the calls and minutes per partner, who is called from its row; a server error ends the loading. */
    @Test
    fun totalMinutesAndPerPartnerTotals() {
        val me = caller()
        val mira = register("Mira")
        addCall(mira, me, 12)
        addCall(me, register("Noor"), 3)
        addCall(me, mira, 5)
        val down = failing("single_user", 500) { launch(Duration::class.java) }
        assertEquals(View.GONE, down.findViewById<View>(R.id.overall_loading).visibility)
        assertEquals("Try again later, Check Your Network Connection", ShadowToast.getTextOfLatestToast())
        val duration = launch(Duration::class.java)
        waitFor("my minutes") { duration.text(R.id.textView25) == "20 Mins" }
        duration.findViewById<View>(R.id.button2).performClick()
        val totals = launch(CallTotalList::class.java, next(CallTotalList::class.java))
        val rows: RecyclerView = totals.findViewById(R.id.recyclerView)
        assertEquals("2 calls" to "17 mins", rows.row("Mira").let { it.text(R.id.detail) to it.text(R.id.detail2) })
        assertEquals("1 calls" to "3 mins", rows.row("Noor").let { it.text(R.id.detail) to it.text(R.id.detail2) })
        rows.row("Mira").findViewById<View>(R.id.call).performClick()
        dial()
        assertEquals(mira, GalvoliaCall.getInstance().activeCall.callProperties.user.address)
    }

    /** Job 62: a referred friend's row opens the chat with them, and calls them through CallPage. */
    @Test
    fun chatAndCallAReferredFriend() {
        caller()
        val yara = register("Yara", pref("refcode"))
        val refs = launch(RefferalList::class.java)
        val row = refs.findViewById<RecyclerView>(R.id.recyclerView).row("Yara")
        row.findViewById<View>(R.id.chat).performClick()
        assertEquals(yara, next(GalvoliaUI::class.java).getStringExtra(GalvoliaUI.EXTRA_ADDRESS))
        row.findViewById<View>(R.id.call).performClick()
        dial()
        assertEquals(yara, GalvoliaCall.getInstance().activeCall.callProperties.user.address)
    }

    /** Call screens left before they connect, before their dial or after a busy partner, take no part in later calls. */
    @Test
    fun callScreensLeftBeforeTheyConnectTakeNoPartInLaterCalls() {
        val mira = callerWithMates("Mira", "Noor")[0]
        val friends = launch(FriendList::class.java).findViewById<RecyclerView>(R.id.recyclerView)
        val refs = launch(RefferalList::class.java).findViewById<RecyclerView>(R.id.recyclerView)
        GalvoliaCall.busyPeers.add(mira)
        try {
            friends.row("Mira").findViewById<View>(R.id.call).performClick()
            closed(CallPage_Individual::class.java) {
                ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
                assertEquals("Not Connected...", it.text(R.id.connecting))
                it.onBackPressed()
            }
            refs.row("Mira").findViewById<View>(R.id.call).performClick()
            closed(CallPage::class.java) {
                ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
                settle() // the next partner it found, to be dialled in 4 s
                assertEquals("Connecting next user...", it.text(R.id.connecting))
                it.onBackPressed()
            }
        } finally {
            GalvoliaCall.busyPeers.remove(mira)
        }
        friends.row("Noor").findViewById<View>(R.id.call).performClick()
        closed(CallPage_Individual::class.java) { it.onBackPressed() }
        refs.row("Noor").findViewById<View>(R.id.call).performClick()
        closed(CallPage::class.java) { it.click(R.id.hangup) }
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        assertEquals(null, GalvoliaCall.getInstance().activeCall)

        friends.row("Noor").findViewById<View>(R.id.call).performClick()
        val page = launch(CallPage_Individual::class.java, next(CallPage_Individual::class.java))
        connect(page)
        page.findViewById<View>(R.id.textView48).performClick()
        hangUp()
        waitFor("the call saved") { page.isFinishing }
        settle()
        val calls = api.call_history("{\"login_id\":\"${pref("userid")}\",\"search\":\"\"}").execute().body()!!.message
        assertEquals(listOf("Noor"), calls.map { it.name })
    }

    /** A call screen that the network's return restarts calls the same partner. */
    @Test
    fun callScreensRestartedOnReconnectCallTheSamePartner() {
        val mira = callerWithMates("Mira", "Noor")[0] // 16 coins: a call needs 10
        launch(FriendList::class.java).findViewById<RecyclerView>(R.id.recyclerView).row("Mira").findViewById<View>(R.id.call).performClick()
        closed(CallPage_Individual::class.java) { network(false); network(true) }
        val page = launch(CallPage_Individual::class.java, next(CallPage_Individual::class.java))
        assertEquals(mira, connect(page).callProperties.user.address)
        page.findViewById<View>(R.id.textView48).performClick()
        hangUp()
        waitFor("the call saved") { page.isFinishing }

        launch(RefferalList::class.java).findViewById<RecyclerView>(R.id.recyclerView).row("Mira").findViewById<View>(R.id.call).performClick()
        closed(CallPage::class.java) { network(false); network(true) }
        dial()
        assertEquals(mira, GalvoliaCall.getInstance().activeCall.callProperties.user.address)
    }

    /** Job 43: after 35 minutes of calls the home screen knows stage 2, and Stages marks stages 1 and 2 reached. */
    @Test
    fun stageProgress() {
        val me = caller()
        addCall(register("Mira"), me, 35)
        Robolectric.buildActivity(BottomNavigationLight::class.java).setup()
        waitFor("the home screen's refresh") { pref("stage_id") == "2" }
        val stages = launch(Levels_Activity::class.java)
        val rows: RecyclerView = stages.findViewById(R.id.recycler)
        assertEquals(View.VISIBLE, rows.row("Starter").findViewById<View>(R.id.status).visibility)
        assertEquals("Reached", rows.row("Starter").text(R.id.status))
        assertEquals(View.GONE, rows.row("Talker").findViewById<View>(R.id.status).visibility)
    }

    /**
     * Signs in a new caller and makes talk-mates of new users: the first [referred] of them sign up with the caller's
     * referral code (10 coins each to the caller), and the caller sends each a request (2 coins), which they confirm.
     */
    private fun callerWithMates(vararg names: String, referred: Int = names.size): List<String> {
        val me = caller()
        val code = pref("refcode")
        return names.mapIndexed { i, name ->
            val mate = register(name, if (i < referred) code else "")
            assertEquals("Success", api.request_talkmate(me, mate).execute().body()!!.status)
            assertEquals("Success", api.confirm_talkmate(mate, me).execute().body()!!.status)
            mate
        }
    }

    /** A new user, signed in. */
    private fun caller() = newUser("Caller").also { signIn(it) }

    /**
     * A user signed up through the app's UserService, at gmail.com: the call banner opens SingleProfile with the
     * call's address, which SingleProfile looks up only when it is such an address.
     */
    private fun register(name: String, refCode: String = "") = newUser(name, "Female", refCode = refCode, domain = "gmail.com")

    /** A call of [minutes] from [caller] to [receiver], recorded the way the call screens record it. */
    private fun addCall(caller: String, receiver: String, minutes: Int) {
        val start = "2024-05-01 10:00:00"
        val end = "2024-05-01 10:%02d:00".format(minutes)
        val saved = api.add_call(idOf(caller), idOf(receiver), start, end, "", "").execute().body()!!
        assertEquals("Success", saved.status)
    }

    /** Gives [email]'s user a profile picture [width] pixels wide, sent as the profile update sends one. */
    private fun givePicture(email: String, width: Int) {
        val image = "data:image/jpeg;base64," + Base64.getEncoder().encodeToString(jpeg(width, 20))
        val u = user(email)
        api.registerUp1(u.name, email, "", "", "", "", "", "", "", u.user_id, "", "", image).execute()
    }

    /** Opens the CallPage that the last click started, and runs its delayed dial, the ringing and the answer. */
    private fun dial(): CallPage {
        val page = launch(CallPage::class.java, next(CallPage::class.java))
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS) // CallPage dials after 2 s
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS) // rings, answered
        return page
    }

    /** Runs the delayed dial, the ringing and the answer; returns the connected call. */
    private fun connect(page: CallPage_Individual): GalvoliaCall.Call {
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS) // CallPage_Individual dials after 4 s
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals("Connected", page.text(R.id.connecting))
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.textView48).visibility)
        return GalvoliaCall.getInstance().activeCall
    }

    /** Opens the call screen of [type] that the last click started; [leave] closes it, and Android then destroys it. */
    private fun <T : Activity> closed(type: Class<T>, leave: (T) -> Unit) {
        val screen = Robolectric.buildActivity(type, next(type)).setup().also { settle() }
        leave(screen.get())
        assertTrue(screen.get().isFinishing)
        screen.pause().stop().destroy()
    }

    /** The SDK reports one more status along with the coming hang-up's, before the call's save has answered. */
    private fun anotherStatus(page: Galvolia.CallListener) =
        Galvolia.post({ page.Galvolia_onCallStatus(1, 0, GalvoliaCall.STATUS_HANGUP, 0, 0, 0, "") }, Galvolia.EVENT_DELAY_MS)

    /** Hangs up on the SDK's in-call screen, which the last click opened. */
    private fun hangUp() {
        val ui = launch(GalvoliaCallActivity::class.java, next(GalvoliaCallActivity::class.java))
        val screen = ui.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        screen.getChildAt(screen.childCount - 1).performClick()
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
    }
}

/*
 * Drives the home shell BottomNavigationLight and its FiterFragment under Robolectric against the
 * backend reached through api. The tests cover the dashboard, the Connect partner search with and
 * without a plan, the refused filters, the review prompt, the lucky draw, the start-up permission
 * request, and the cards that open other screens. Most tests must call openHome first: it sets the
 * shell and home fields that the helpers and assertions read, and it clears the intents started at
 * start-up so that opened sees only what the test triggers. Backend replies and delays arrive
 * asynchronously, so run and opened poll through AppTest's waitFor and started instead of
 * asserting at once.
 */
package com.syvevel.talkmate

import android.Manifest.permission.BLUETOOTH_CONNECT
import android.Manifest.permission.BLUETOOTH_SCAN
import android.Manifest.permission.CALL_PHONE
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.anupkumarpanwar.scratchview.ScratchView
import com.galvolia.calls.api.GalvoliaCall
import com.galvolia.calls.api.GalvoliaCallActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.qearner.quiz.activity.MainActivity
import com.syvevel.talkmate.fragments.ExploreFragment
import com.syvevel.talkmate.fragments.FiterFragment
import com.syvevel.talkmate.subscription.SubscriptionMain
import com.syvevel.talkmate.utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Jobs 16-25: the home tab (DashboardFragment with FiterFragment) and finding a partner from it. */
@RunWith(RobolectricTestRunner::class)
class HomeTest : AppTest() {
    /**
     * This is set only by openHome, so a test that reads it before then fails with Kotlin's
     * UninitializedPropertyAccessException.
     */
    private lateinit var shell: BottomNavigationLight
    /**
     * This is the first FiterFragment in the shell's fragment manager, which openHome takes only
     * after its cards are visible.
     */
    private lateinit var home: FiterFragment

    @Test
    fun dashboardShowsMeMyPlanCoinsAndSlides() {
        signIn(newUser("Meera"))
        openHome()
        val dashboard = shell.window.decorView
        assertEquals("Meera", dashboard.findViewById<TextView>(R.id.username).text.toString())
        assertEquals("Stage 1", dashboard.findViewById<TextView>(R.id.textView2).text.toString())
        // A fresh user has no plan and no referred friends, so the plan card offers Subscribe and
        // the coin total is 0.
        assertEquals("Subscribe", home.dayplantext.text.toString())
        assertEquals("0", home.totcoinstext.text.toString())
        assertEquals(3, home.requireView().findViewById<RecyclerView>(R.id.scroll).adapter!!.itemCount)
        val bell = dashboard.findViewById<TextView>(R.id.badge_notification_3)
        // The badge is filled from a backend reply after layout, so it is polled rather than read
        // at once.
        run("the bell badge") { bell.visibility == View.VISIBLE }
        assertEquals("3", bell.text.toString())
    }

    @Test
    fun connectCallsAnyoneWithoutAPlanAndABusyPartnerMovesOnToTheNext() {
        signIn(newUser("Kiran"))
        friendJoins()
        // This creates another candidate for Connect, so the search can still move on to someone
        // after callPastABusyPartner marks the first match busy.
        newUser("Leela")
        openHome()
        // The single referral bonus gives exactly the 10 coins that a call needs; with 0 coins,
        // the refusal test gets the Can't Talk dialog instead.
        assertEquals("10", home.totcoinstext.text.toString())
        home.connect!!.performClick()
        assertTrue(home.searchdialog.isShowing)
        val match = opened(CallPage::class.java)
        assertFalse(home.searchdialog.isShowing)
        // Without a plan no gender filter is sent, so the extra is empty.
        assertEquals("", match.getStringExtra("gendernew"))
        val call = callPastABusyPartner(match)
        assertEquals("Connected", call.findViewById<TextView>(R.id.connecting).text.toString())

        call.findViewById<View>(R.id.textView48).performClick()
        val inCall = launch(GalvoliaCallActivity::class.java, opened(GalvoliaCallActivity::class.java))
        val hangUp = ArrayList<View>()
        // The SDK's hang-up control is found by its visible text; hangUp[0] throws if no view
        // carries that text.
        inCall.window.decorView.findViewsWithText(hangUp, "Hang up", View.FIND_VIEWS_WITH_TEXT)
        hangUp[0].performClick()
        opened(CallHistoryList::class.java)
        // The first entry of last_call from the reciever endpoint must be the call just hung up,
        // so its email matches the partner CallPage connected to.
        val last = api.reciever(pref("userid")).execute().body()!!.message.last_call[0]
        assertEquals(call.email, last.email)
    }

    @Test
    fun aPlanFiltersPartnersByCountryAndABusyOneMovesOnToTheNext() {
        // The country name gets a nanoTime suffix, so it is unique to this run and only the
        // friends created here can match the filter.
        val country = "Tuvalu${System.nanoTime()}"
        signInWithPlan("Dev", "India", country)
        openHome()
        choose(home.getSpinner1()!!, country)
        home.connect!!.performClick()
        val match = opened(CallPage::class.java)
        // The chosen country filter reaches CallPage through the cntrynew extra.
        assertEquals(country, match.getStringExtra("cntrynew"))
        val call = callPastABusyPartner(match)
        assertEquals(country, call.findViewById<TextView>(R.id.countrynam).text.toString())
    }

    @Test
    fun withoutAPlanFiltersAreRefusedAndFewerThanTenCoinsLeadToBuyingCoins() {
        signIn(newUser("Om"))
        openHome()
        // Any position other than 0 is a filter; without a plan the selection is pushed back to 0,
        // which the next assertion checks.
        home.spinner.setSelection(1)
        run("the filter refused") { ShadowToast.getTextOfLatestToast() == "Please subscribe any plan for filter search." }
        assertEquals(0, home.spinner.selectedItemPosition)

        // A new user with no referrals has 0 coins, under the 10 that Connect needs, so Connect
        // raises Can't Talk instead of searching.
        home.connect!!.performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Can't Talk?", shadowOf(dialog).title)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        opened(Coins_details::class.java)
    }

    @Test
    fun withAPlanConnectNeedsAFilterAndMayFindNobody() {
        // Here the caller's own country is the unique one and every friend is from India, so a
        // filter on it matches nobody but the caller.
        val mine = "Nauru${System.nanoTime()}"
        signInWithPlan("Isha", mine, "India")
        openHome()
        home.connect!!.performClick()
        assertEquals("Please select any filter category", ShadowToast.getTextOfLatestToast())

        choose(home.getSpinner1()!!, mine)
        home.connect!!.performClick()
        assertTrue(home.searchdialog.isShowing)
        run("the search to give up") {
            ShadowToast.getTextOfLatestToast() == "Search not found. Please proceed with connect button again."
        }
        assertFalse(home.searchdialog.isShowing)
        // This drains every intent started so far; firstOrNull yields null only if none of them
        // opened CallPage.
        assertNull(generateSequence { shadowOf(shell).nextStartedActivity }
            .firstOrNull { it.component?.className == CallPage::class.java.name })
    }

    @Test
    fun lastCallIsReviewedWhenHomePromptsForIt() {
        val partner = newUser("Arun")
        signIn(newUser("Sita"))
        // The partner's user_id is looked up through userlist, because add_call takes ids rather
        // than emails.
        val partnerId = api.userlist(pref("userid")).execute().body()!!.message
            .first { it.email == partner }.user_id
        // The partner is passed as caller and the signed-in user as receiver, so home sees an
        // incoming five-minute call still awaiting review.
        api.add_call(partnerId, pref("userid"), "2025-01-01 10:00:00", "2025-01-01 10:05:00", "", "")
            .execute()
        openHome()
        // Other dialogs may show first, so the check waits until the latest dialog is the review
        // form, recognised by its submit button.
        run("the review prompt") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.bt_submit) != null }
        val review = ShadowDialog.getLatestDialog()
        assertEquals("Arun", review.findViewById<TextView>(R.id.tvReports).text.toString())
        review.findViewById<View>(R.id.cat1).performClick()
        review.findViewById<View>(R.id.bt_submit).performClick()
        opened(BottomNavigationLight::class.java)
        assertEquals("Review Submitted.", ShadowToast.getTextOfLatestToast())
        val last = api.reciever(pref("userid")).execute().body()!!.message.last_call[0]
        // After the review is sent, the receiver's flag on that last call reads "1".
        assertEquals("1", last.receiver_flag)
    }

    @Test
    fun luckyDrawIsScratchedForCoinsThenCountsDown() {
        signIn(newUser("Tara"))
        openHome()
        assertEquals("1", home.lucky_available)
        // The prize is read before scratching, so it can be compared with the coin total that the
        // scratch sets.
        val won = home.lucky_coin
        home.scratchcard.performClick()
        val card = ShadowDialog.getLatestDialog()
        val cover = card.findViewById<ScratchView>(R.id.scratch_view)
        run("the scratch card laid out") { cover.width > 0 }
        // Move events along three horizontal lines, 21 points each, wipe the cover widely enough
        // for the ScratchView to count as revealed.
        for (y in listOf(0.2f, 0.5f, 0.8f)) for (x in 0..20) {
            cover.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, cover.width * x / 20f,
                cover.height * y, 0))
        }
        run("the coins won") { home.totcoinstext.text.toString() == won }
        assertEquals("You won $won coins", ShadowToast.getTextOfLatestToast())
        assertFalse(card.isShowing)
        // The next draw counts down from just under 24 hours, and the card stays disabled until
        // then.
        run("the countdown to the next draw") { home.counttimervw.text.startsWith("Starts In: 23:59:") }
        assertFalse(home.scratchcard.isEnabled)
    }

    @Test
    fun startAsksForCallAndBluetoothPermissionsInOneRequest() {
        signIn(newUser("Anu"))
        // This local shell hides the field and skips openHome, so the permission request made at
        // start-up is not cleared.
        val shell = launch(BottomNavigationLight::class.java)
        // This drains every intent started for result and collects the permission names that
        // Activity.requestPermissions puts in the standard extra.
        val asked = generateSequence { shadowOf(shell).nextStartedActivityForResult }
            .flatMap { it.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES").orEmpty().asSequence() }
        assertTrue(asked.toList().containsAll(listOf(CALL_PHONE, BLUETOOTH_SCAN, BLUETOOTH_CONNECT)))
    }

    @Test
    fun suggestedTalkMateOpensTheirProfile() {
        val mate = newUser("Nila", "Female")
        signIn(newUser("Hari"))
        openHome()
        // items1 is filled from a backend reply, so the check waits until the new user appears in
        // it.
        run("the suggested talk-mates") { home.items1.any { it.email == mate } }
        val position = home.items1.indexOfFirst { it.email == mate }
        val grid = home.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The RecyclerView binds only the rows near its scroll position, so the card is scrolled
        // to and then polled until its holder exists.
        grid.scrollToPosition(position)
        run("the card of Nila") { grid.findViewHolderForAdapterPosition(position) != null }
        val card = grid.findViewHolderForAdapterPosition(position)!!.itemView
        assertEquals("Nila", card.findViewById<TextView>(R.id.name).text.toString())
        card.performClick()
        val profile = opened(SingleProfile::class.java)
        // The profile is opened with the card's id and email as extras.
        assertEquals(home.items1[position].id, profile.getStringExtra("id"))
        assertEquals(mate, profile.getStringExtra("mail"))
    }

    @Test
    fun quizCardOpensTheQuizWithTheBanners() {
        signIn(newUser("Ravi"))
        openHome()
        assertEquals(View.VISIBLE, home.quizimg.visibility)
        home.quizimg.performClick()
        val quiz = opened(MainActivity::class.java)
        assertEquals("default", quiz.getStringExtra("type"))
        // The quiz receives its banner titles as a serializable list in a fixed order, along with
        // one image per title.
        assertEquals(listOf("Play today's quiz", "Refer a friend and earn coins"), quiz.getSerializableExtra("quiztit"))
        assertEquals(2, (quiz.getSerializableExtra("quizimg") as List<*>).size)
    }

    @Test
    fun exploreOpensTodaysBrainCrunch() {
        signIn(newUser("Uma"))
        openHome()
        // Selecting this navigation item swaps ExploreFragment into the shell; its tiles appear
        // only after the fragment's view is created and bound.
        shell.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_music
        var tiles: RecyclerView? = null
        run("the Explore tiles") {
            tiles = shell.supportFragmentManager.fragments.filterIsInstance<ExploreFragment>().firstOrNull()
                ?.view?.findViewById(R.id.recyclerView)
            tiles?.findViewHolderForAdapterPosition(1) != null
        }
        // The tile at adapter position 1 is the one that opens TodayBrainCrunch.
        tiles!!.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val crunch = launch(TodayBrainCrunch::class.java, opened(TodayBrainCrunch::class.java))
        // The crunch text comes from the backend, so it is polled until it is non-empty.
        run("today's brain crunch") { crunch.findViewById<TextView>(R.id.crunchdescription).text.isNotEmpty() }
        assertTrue(crunch.findViewById<TextView>(R.id.crunchtitle).text.isNotEmpty())
    }

    @Test
    fun referCardOpensReferEarn() {
        signIn(newUser("Gita"))
        openHome()
        home.refercard.performClick()
        opened(ReferEarn::class.java)
    }

    @Test
    fun upgradeCardOpensTheSubscriptions() {
        signIn(newUser("Raj"))
        openHome()
        assertEquals(View.VISIBLE, home.upgrade_rent.visibility)
        home.upgrade_rent.performClick()
        val plans = launch(SubscriptionMain::class.java, opened(SubscriptionMain::class.java))
        // The subscriptions screen must stay open after launch rather than finish at once.
        assertFalse(plans.isFinishing)
    }

    /** Opens the home shell for the signed-in user and waits for the home tab's cards and the requests sent so far. */
    private fun openHome() {
        shell = launch(BottomNavigationLight::class.java)
        // Polling stops only once the coins card is visible, which shows the fragment has its
        // data.
        run("the home cards") {
            shell.supportFragmentManager.fragments.filterIsInstance<FiterFragment>().firstOrNull()
                ?.coinscard?.visibility == View.VISIBLE
        }
        settle()
        // first() would throw if the fragment were missing, but the poll above has already seen
        // it.
        home = shell.supportFragmentManager.fragments.filterIsInstance<FiterFragment>().first()
        shadowOf(app).clearNextStartedActivities() // what start-up opened
    }

    /** Runs the main looper with its clock moving (delays, frames, the backend's replies) until [done]. */
    private fun run(what: String, done: () -> Boolean) = waitFor(what, 30000, 100, done)

    /** The Intent by which [screen] is opened, the clock moving; other screens opened meanwhile are passed over. */
    private fun opened(screen: Class<out Activity>): Intent = started(screen, 30000, 100)

    /** CallPage dials the partner Connect found, who is busy; it moves on until another partner answers. */
    private fun callPastABusyPartner(match: Intent): CallPage {
        // The match Connect found is identified by the mail extra.
        val busy = match.getStringExtra("mail")!!
        // busyPeers is shared static state in the SDK stub; the finally block removes the address
        // so later calls and tests see the partner as free.
        GalvoliaCall.busyPeers.add(busy)
        try {
            val call = launch(CallPage::class.java, match)
            run("a partner who answers") { call.connected }
            // The call must end up with a different partner, showing that CallPage moved on past
            // the busy one.
            assertNotEquals(busy, call.email)
            return call
        } finally {
            GalvoliaCall.busyPeers.remove(busy)
        }
    }

    /** Picks [item] in a filter spinner of Home, as a tap on it does; the choice is saved as the filter. */
    private fun choose(spinner: Spinner, item: String) {
        // The item is selected by equality on the adapter's entries; first throws
        // NoSuchElementException if the spinner has no such item.
        spinner.setSelection((0 until spinner.adapter.count).first { spinner.adapter.getItem(it) == item })
        // The filter counts as saved only once the preference stored under "filter" holds the
        // item.
        run("the filter $item") { Utils.loadData("filter", shell, "") == item }
    }

    /** A friend signs up with my referral code, which earns me the referral bonus (10 coins). */
    private fun friendJoins(country: String = "India") {
        // The new user is created with gender, country and this user's referral code, so the
        // signed-in user earns the bonus.
        newUser("Friend", "Female", country, pref("refcode"))
    }

    /**
     * Signs in a new user of [country] who buys the 7-day plan with coins: five friends join with the
     * user's referral code (50 coins, two of the friends from [friendsCountry]); the plan costs 40.
     */
    private fun signInWithPlan(name: String, country: String, friendsCountry: String) {
        signIn(newUser(name, country = country))
        // The first two friends get friendsCountry and the rest India.
        repeat(5) { friendJoins(if (it < 2) friendsCountry else "India") }
        // coin_reduce is asked for plan "201" for this user; check throws with the server's
        // message unless the reply's status is Success.
        val reply = api.coin_reduce(pref("userid"), "201").execute().body()!!
        check(reply.status == "Success") { reply.message }
    }
}

/*
 * Drives the profile, follow, talk-mate, request, notification and alert screens against the test
 * backend. Each test builds its users and links through direct api calls, signs one user in, then
 * launches a screen and taps through it. newUser returns an email, idOf gives the id the API calls
 * take, and user reads the stored record back for coin and code checks. home waits until Home has
 * stored the account's coins, so screens opened afterwards see the current balance. Replies arrive
 * asynchronously, so results are awaited with waitFor before they are asserted.
 */
package com.syvevel.talkmate

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.galvolia.messaging.GalvoliaUI
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.syvevel.talkmate.utils.Utils
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.util.concurrent.TimeUnit

/** Jobs 26-31 and 34-39: profiles, follows, talk-mates, requests, notifications and alerts. */
@RunWith(RobolectricTestRunner::class)
class SocialTest : AppTest() {
    /** Job 26 and 27: a profile shows the user; following and unfollowing relabel it and change its counts; a blocked user's closes. */
    @Test
    fun aProfileShowsTheUserAndFollowsAndUnfollows() {
        // Cyd follows Bela first, so her follower count starts at 1; the follow and unfollow below
        // move it to 2 and back.
        val bela = newUser("Bela", "Female", "Kenya")
        api.add_following(idOf(newUser("Cyd")), idOf(bela)).execute()
        signIn(newUser("Asha"))
        val profile = profile(idOf(bela))
        assertEquals(listOf("Bela", "Kenya", "1", "0", "0 mins"),
            listOf(R.id.name, R.id.countrynam, R.id.followval, R.id.followingvalue, R.id.totmins).map { profile.text(it) })

        profile.click(R.id.followingbutton)
        // The label changes only after the backend answers, so it is awaited before the count is
        // read.
        waitFor("followed") { profile.text(R.id.followingbutton) == "UNFOLLOW" }
        assertEquals("2", profile.text(R.id.followval))
        profile.click(R.id.followingbutton)
        waitFor("unfollowed") { profile.text(R.id.followval) == "1" }
        assertEquals("FOLLOW", profile.text(R.id.followingbutton))
        assertEquals("Removed from followers", ShadowToast.getTextOfLatestToast())

        val id = idOf(bela)
        // The block is made on the backend after the profile was first loaded; a freshly opened
        // SingleProfile must pick it up.
        BackendServer.account(bela, "block", true) // the operators block Bela
        val blocked = openProfile(id)
        // Only the end of the title is fixed text, so only the end is matched.
        waitFor("the blocked dialog") { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.title)?.text?.endsWith("Account is blocked.") == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.bt_close).performClick()
        // Closing the blocked dialog must also finish the profile.
        assertTrue(blocked.isFinishing)
    }

    /** Job 26 and 27 when the network fails or is off: follow, unfollow and cancel request leave no loading overlay. */
    @Test
    fun aProfileTakesItsOverlayDownWhenTheNetworkFails() {
        val asha = newUser("Asha")
        val bela = newUser("Bela")
        // The referral gives Asha the coins the request needs, so Bela's profile shows a request
        // that can be cancelled.
        referFriend(asha)
        api.request_talkmate(idOf(asha), idOf(bela)).execute()
        signIn(asha)
        val profile = profile(idOf(bela))
        val overlay = profile.findViewById<View>(R.id.overall_loading)
        // With the network off, each tap is refused with a toast and the overlay is never left up.
        offline {
            // On this profile, addmate is the cancel-request button, because a request is pending.
            for (button in listOf(R.id.followingbutton, R.id.addmate)) {
                profile.click(button)
                assertEquals(View.GONE, overlay.visibility)
                assertEquals("Please turn on your internet", ShadowToast.getTextOfLatestToast())
            }
        }

        // A 500 reply to the follow must also take the overlay down.
        failing("add_following", 500) {
            profile.click(R.id.followingbutton)
            waitFor("the follow to fail") { overlay.visibility == View.GONE }
        }
        // With the network back, the follow succeeds, so the failed unfollow can be tried next.
        profile.click(R.id.followingbutton)
        waitFor("followed") { profile.text(R.id.followingbutton) == "UNFOLLOW" }
        failing("unfollow") {
            profile.click(R.id.followingbutton)
            waitFor("the unfollow to fail") { overlay.visibility == View.GONE }
        }
        // Only the last failure's toast is checked.
        assertEquals("Try again later, Check Your Network Connection", ShadowToast.getTextOfLatestToast())
    }

    /** Job 28 and its rule: a request needs 2 coins; it can be cancelled, and a mate unfriended. */
    @Test
    fun aTalkmateRequestNeedsCoinsAndCanBeCancelledOrUnfriended() {
        val asha = newUser("Asha")
        val bela = newUser("Bela")
        signIn(asha)
        // A new user has 0 coins, so the request below is refused on the device.
        home("0")
        val profile = profile(idOf(bela))
        profile.click(R.id.addmate)
        assertEquals("You don't have sufficient coins", ShadowToast.getTextOfLatestToast())

        // One referral lifts Asha to 10 coins. Home is opened again so the app's stored balance
        // matches before the next tap.
        referFriend(asha)
        home("10")
        profile.click(R.id.addmate)
        waitFor("request sent") { profile.text(R.id.addmate) == "CANCEL REQUEST" }
        assertEquals("Talkmate request sent", ShadowToast.getTextOfLatestToast())
        // 10 − 2 = 8: the request cost two coins on the backend.
        assertEquals("8", user(asha).coins)
        profile.click(R.id.addmate)
        waitFor("request cancelled") { profile.text(R.id.addmate) == "ADD MATE" }
        assertEquals("Request cancelled", ShadowToast.getTextOfLatestToast())

        profile.click(R.id.addmate)
        waitFor("request sent again") { profile.text(R.id.addmate) == "CANCEL REQUEST" }
        // Bela confirms on the backend; a fresh profile is opened to show the mate state.
        api.confirm_talkmate(idOf(bela), idOf(asha)).execute()
        val mate = profile(idOf(bela))
        assertEquals("UNFRIEND", mate.text(R.id.addmate))
        mate.click(R.id.addmate)
        waitFor("unfriended") { mate.text(R.id.addmate) == "ADD MATE" }
        assertEquals("Removed from your talkmates", ShadowToast.getTextOfLatestToast())
        // Once unfriended, the chat icon is hidden.
        assertEquals(View.INVISIBLE, mate.findViewById<View>(R.id.chaticon).visibility)
    }

    /** Job 29: the Requests tab accepts one request and declines the other; the badge follows; the mate is listed. */
    @Test
    fun theRequestsTabAcceptsAndDeclinesAndTheMateJoinsMyTalkmates() {
        val shell = homeWithTwoRequests()
        val nav = shell.findViewById<BottomNavigationView>(R.id.navigation)
        nav.selectedItemId = R.id.navigation_request
        // Gives the tab's delayed fetch time to go out.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val list = { tab(shell).findViewById<RecyclerView>(R.id.recyclerView) }
        waitFor("two requests") { list().count() == 2 }
        // The Requests badge counts the pending requests: 2, then 1 after an accept.
        assertEquals(2, nav.getBadge(R.id.navigation_request)!!.number)

        list().row(0).findViewById<View>(R.id.add).performClick()
        waitFor("Bela accepted") { list().count() == 1 }
        assertEquals("Bela is your talkmate now", ShadowToast.getTextOfLatestToast())
        assertEquals(1, nav.getBadge(R.id.navigation_request)!!.number)
        list().row(0).findViewById<View>(R.id.decline).performClick()
        waitFor("Cyd declined") { tab(shell).findViewById<View>(R.id.no_data).visibility == View.VISIBLE }
        assertEquals("Request declined", ShadowToast.getTextOfLatestToast())
        // With no request left, the badge still exists but is hidden.
        assertFalse(nav.getBadge(R.id.navigation_request)!!.isVisible)

        val mates = launch(FriendList::class.java)
        waitFor("my talkmates") { mates.list().count() == 1 }
        assertEquals("Bela", mates.list().row(0).text(R.id.name))
    }

    /**
     * Job 29 when the Requests tab is left before its delayed fetch, its reply or an answer to a decline arrives;
     * while an accepted request's list reloads, no row of the old list is left to tap.
     */
    @Test
    fun theRequestsTabCanBeLeftWhileItLoadsAndReloadsWithNoOldRow() {
        val shell = homeWithTwoRequests()
        val nav = shell.findViewById<BottomNavigationView>(R.id.navigation)
        // Running pending transactions makes the fragment switch happen at once, not on a later
        // loop pass.
        fun show(item: Int) {
            nav.selectedItemId = item
            shell.supportFragmentManager.executePendingTransactions()
        }
        show(R.id.navigation_request)
        // The tab is left before its delayed fetch fires.
        show(R.id.navigation_books)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // the delayed fetch of the tab left
        show(R.id.navigation_request)
        Handler(Looper.getMainLooper()).postDelayed({ show(R.id.navigation_books) }, 1000) // as its fetch goes out
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        settle() // and is answered

        show(R.id.navigation_request)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val list = { tab(shell).findViewById<RecyclerView>(R.id.recyclerView) }
        waitFor("two requests") { list().count() == 2 }
        list().row(0).findViewById<View>(R.id.add).performClick()
        val looper = shadowOf(Looper.getMainLooper()) // runs the accept's answer alone, not the reload's
        val end = System.currentTimeMillis() + 10000
        // Running one main-thread task at a time stops the loop right after the accept's toast,
        // before the reload's reply refills the list.
        while (ShadowToast.getTextOfLatestToast() != "Bela is your talkmate now") {
            check(System.currentTimeMillis() < end) { "timed out waiting for the accept" }
            if (looper.isIdle) Thread.sleep(5) else looper.runOneTask()
        }
        assertNull(list().findViewHolderForAdapterPosition(0)) // while the list reloads
        waitFor("Cyd's request") { list().count() == 1 }
        // Declining and leaving at once makes the decline's answer arrive after the tab is gone;
        // its toast must still show.
        list().row(0).findViewById<View>(R.id.decline).performClick()
        show(R.id.navigation_books)
        settle()
        assertEquals("Request declined", ShadowToast.getTextOfLatestToast())
    }

    /**
     * Job 30 and 31: an empty list, the popup for a deactivated mate found by search, a search that matches
     * nothing, clearing the search, a chat that opens for the mate, and the deactivated mate's profile closing.
     */
    @Test
    fun myTalkmatesSearchAndChatOrTellAboutADeactivatedMate() {
        val asha = newUser("Asha")
        signIn(asha)
        val empty = launch(FriendList::class.java)
        waitFor("no talkmates") { empty.findViewById<View>(R.id.notalkmates).visibility == View.VISIBLE }
        // An empty talk-mate list shows both the placeholder and a toast.
        assertEquals("No data found", ShadowToast.getTextOfLatestToast())

        val bela = newUser("Bela")
        val dora = newUser("Dora")
        // The referral funds Asha's two requests, and each mate confirms on the backend.
        referFriend(asha)
        for (mate in listOf(bela, dora)) {
            api.request_talkmate(idOf(asha), idOf(mate)).execute()
            api.confirm_talkmate(idOf(mate), idOf(asha)).execute()
        }
        // Dora stays a talk-mate but is deactivated, which the search popup and her profile must
        // report.
        api.deactive(idOf(dora)).execute()
        val mates = launch(FriendList::class.java)
        waitFor("two talkmates") { mates.list().count() == 2 }
        // Search results show in their own list, apart from the main one.
        val results = mates.findViewById<RecyclerView>(R.id.searchlist)
        mates.search("Do")
        waitFor("Dora found") { results.count() == 1 }
        results.row(0).findViewById<View>(R.id.chat).performClick()
        assertEquals("Dora has deactivated the account.", ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text)
        ShadowToast.reset()
        mates.search("Zed")
        waitFor("nothing found") { ShadowToast.getTextOfLatestToast() == "No data found" }
        // Clearing the search must bring the main list back with both mates.
        mates.search("")
        waitFor("the whole list again") { mates.list().visibility == View.VISIBLE && mates.list().count() == 2 }

        // Row 0 is Bela, the active mate, so her chat opens.
        mates.list().row(0).findViewById<View>(R.id.chat).performClick()
        val chat = next(GalvoliaUI::class.java)
        // The chat is addressed by the mate's email.
        assertEquals(bela, chat.getStringExtra(GalvoliaUI.EXTRA_ADDRESS))

        // Row 1 is Dora; tapping the row itself opens her profile, which then reports the
        // deactivation.
        mates.list().row(1).performClick()
        val profile = open<SingleProfile>()
        waitFor("deactivated dialog") { ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.title)?.text?.toString() == "Dora Account is deactivated." }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.bt_close).performClick()
        assertTrue(profile.isFinishing)
    }

    /** Job 31 from a profile opened without the mate's mail: the chat opens for the address single_user gives. */
    @Test
    fun aMatesProfileOpensTheChatForThatMate() {
        val asha = newUser("Asha")
        val bela = newUser("Bela")
        referFriend(asha)
        api.request_talkmate(idOf(asha), idOf(bela)).execute()
        api.confirm_talkmate(idOf(bela), idOf(asha)).execute()
        signIn(asha)
        // Bela's profile is opened by id only; the chat address must come from the profile data
        // the screen loads.
        val profile = profile(idOf(bela))
        assertEquals(View.VISIBLE, profile.findViewById<View>(R.id.chaticon).visibility)
        profile.click(R.id.chaticon)
        val chat = next(GalvoliaUI::class.java)
        assertEquals(bela, chat.getStringExtra(GalvoliaUI.EXTRA_ADDRESS))
        // The chat also receives the mate's display name.
        assertEquals("Bela", chat.getStringExtra(GalvoliaUI.EXTRA_NAME))
    }

    /** Job 34 and 35: followers (mine: search, remove, clear; another's: follow), following (unfollow, search, clear). */
    @Test
    fun followersAndFollowingListsRemoveFollowAndUnfollow() {
        // Asha is followed by Bela and Cyd; Bela is followed by Eli, Fay and Asha.
        val asha = newUser("Asha")
        val bela = newUser("Bela")
        for (fan in listOf(bela, newUser("Cyd"))) api.add_following(idOf(fan), idOf(asha)).execute()
        val eli = newUser("Eli")
        val fay = newUser("Fay")
        for (fan in listOf(eli, fay)) api.add_following(idOf(fan), idOf(bela)).execute()
        api.add_following(idOf(asha), idOf(bela)).execute()
        signIn(asha)

        // On Asha's own followers list, each row offers Remove.
        val mine = launch(FollowersList::class.java, list(asha))
        waitFor("my followers") { mine.list().count() == 2 }
        assertEquals("Remove", mine.list().row(0).text(R.id.action))
        mine.search("Zed")
        // This list's empty-search toast ends with a full stop, unlike FriendList's.
        waitFor("nothing found") { ShadowToast.getTextOfLatestToast() == "No data found." }
        mine.search("Cyd")
        val found = mine.findViewById<RecyclerView>(R.id.searchlist)
        waitFor("Cyd found") { found.count() == 1 }
        found.row(0).findViewById<View>(R.id.action).performClick()
        waitFor("Cyd removed") { found.count() == 0 }
        assertEquals("Removed from followers", ShadowToast.getTextOfLatestToast())
        // Two followers minus Cyd leaves 1, which the app stores as followers_count.
        assertEquals("1", Utils.loadData("followers_count", mine, ""))
        mine.search("")
        waitFor("my followers again") { mine.list().visibility == View.VISIBLE && mine.list().count() == 1 }

        val hers = launch(FollowersList::class.java, list(bela))
        // Bela's three followers are Eli, Fay and Asha, with Eli in row 0.
        waitFor("Bela's followers") { hers.list().count() == 3 }
        hers.list().row(0).findViewById<View>(R.id.action).performClick()
        waitFor("Eli followed") { hers.list().row(0).text(R.id.action) == "Following" }
        // Once followed, the action button turns to Following and is disabled.
        assertFalse(hers.list().row(0).findViewById<View>(R.id.action).isEnabled)
        hers.search("Fay")
        val fays = hers.findViewById<RecyclerView>(R.id.searchlist)
        waitFor("Fay found") { fays.count() == 1 }
        assertEquals("Follow", fays.row(0).text(R.id.action))
        fays.row(0).performClick()
        // Tapping the row itself, rather than its button, starts a profile with Fay's id.
        assertEquals(idOf(fay), shadowOf(app).nextStartedActivity.getStringExtra("id"))

        val following = launch(FollowingList::class.java, list(asha))
        waitFor("whom I follow") { following.list().count() == 2 }
        // Asha now follows Bela, from the setup, and Eli, followed above.
        assertEquals(listOf("Bela", "Eli"), (0..1).map { following.list().row(it).text(R.id.name) })
        following.list().row(0).findViewById<View>(R.id.action).performClick()
        waitFor("Bela unfollowed") { following.list().count() == 1 }
        assertEquals("Removed from following", ShadowToast.getTextOfLatestToast())
        following.search("Eli")
        waitFor("Eli found") { following.findViewById<RecyclerView>(R.id.searchlist).count() == 1 }
        following.search("")
        waitFor("whom I follow again") { following.list().visibility == View.VISIBLE }
        // The backend confirms only Eli is still followed; the request body carries the user id
        // and an empty search.
        assertEquals(listOf("Eli"), api.getfollowing("{\"user_id\":\"${idOf(asha)}\",\"search\":\"\"}").execute().body()!!.message!!.map { it.name })
    }

    /** Job 34 and 35 when the network fails: remove, follow and unfollow leave no loading overlay and say so. */
    @Test
    fun followersAndFollowingListsTakeTheirOverlayDownWhenTheNetworkFails() {
        val asha = newUser("Asha")
        val bela = newUser("Bela")
        api.add_following(idOf(bela), idOf(asha)).execute()
        api.add_following(idOf(newUser("Eli")), idOf(bela)).execute()
        api.add_following(idOf(asha), idOf(bela)).execute()
        signIn(asha)
        // Opens a list, waits for rows, then taps row 0's action while the endpoint fails. The
        // overlay must come down and the lost-connection toast show.
        fun fail(screen: Class<out Activity>, owner: String, endpoint: String, code: Int) {
            val list = launch(screen, list(owner))
            waitFor("the list") { list.list().count() > 0 }
            failing(endpoint, code) {
                list.list().row(0).findViewById<View>(R.id.action).performClick()
                waitFor("$endpoint to fail") { list.findViewById<View>(R.id.overall_loading).visibility == View.GONE }
            }
            assertEquals("Try again later, Check Your Network Connection", ShadowToast.getTextOfLatestToast())
        }
        // Asha's followers offer Remove (unfollow). Bela's row 0 is someone Asha does not follow,
        // so its action calls add_following. Asha's following list offers unfollow.
        fail(FollowersList::class.java, asha, "unfollow", 0)
        fail(FollowersList::class.java, bela, "add_following", 500)
        fail(FollowingList::class.java, asha, "unfollow", 0)
    }

    /** Job 36 and 37: another user's languages, interests and voice intro; a user without an intro. */
    @Test
    fun anotherUsersLanguagesInterestsAndVoiceIntro() {
        val bela = newUser("Bela")
        val belaId = idOf(bela)
        // Two known languages and two interests are added by id, so each list below shows two
        // rows.
        api.add_language(belaId, "2, 3").execute()
        api.add_interest(belaId, "1, 3").execute()
        intro(bela, 30000)
        val asha = newUser("Asha")
        signIn(asha)
        val profile = profile(belaId)

        profile.click(R.id.langlay)
        val languages = open<Languages_Activity>()
        val known = languages.findViewById<RecyclerView>(R.id.recycler)
        waitFor("Bela's languages") { known.count() == 2 }
        // The native language comes first, then the two known languages.
        assertEquals(listOf("English", "Hindi", "Tamil"),
            listOf(languages.text(R.id.nativechange)) + (0..1).map { known.row(it).text(R.id.name) })
        profile.click(R.id.interestlay)
        val interests = open<Interests>()
        waitFor("Bela's interests") { interests.list().count() == 2 }
        assertEquals("Travel", interests.list().row(1).text(R.id.name))
        // The submit button is hidden when viewing another user's interests.
        assertEquals(View.GONE, interests.findViewById<View>(R.id.sumit).visibility)

        profile.click(R.id.voice)
        val podcast = open<PodcastActivity>()
        assertEquals("Bela", podcast.text(R.id.title_txt))
        // mediaPlayer stays null until the intro is prepared, so both it and the hidden spinner
        // are awaited.
        waitFor("intro ready") { podcast.mediaPlayer != null && podcast.findViewById<View>(R.id.progressBar).visibility == View.GONE }
        assertEquals(View.VISIBLE, podcast.findViewById<View>(R.id.bt_play).visibility)
        podcast.click(R.id.bt_play)
        assertTrue(podcast.mediaPlayer!!.isPlaying)

        // Asha uploaded nothing, so her own intro screen reports no intro.
        val none = launch(PodcastActivity::class.java, Intent(app, PodcastActivity::class.java)
            .putExtra("id", idOf(asha)).putExtra("name", "Asha").putExtra("stage", "1"))
        waitFor("no intro") { none.text(R.id.file_name) == "This user not uploaded voice intro." }
    }

    /** Job 37: an intro shorter than a second plays to its end; the player and its timer stop with the screen. */
    @Test
    fun aShortVoiceIntroPlaysToItsEndAndStopsWithTheScreen() {
        val bela = newUser("Bela")
        intro(bela, 800)
        signIn(newUser("Asha"))
        profile(idOf(bela)).click(R.id.voice)
        val podcast = open<PodcastActivity>()
        waitFor("intro ready") { podcast.findViewById<View>(R.id.progressBar).visibility == View.GONE }
        podcast.click(R.id.bt_play)
        // At 500 ms of an 800 ms intro it still plays; by 1000 ms it has ended and the play button
        // is back.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        assertTrue(podcast.mediaPlayer!!.isPlaying)
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        assertFalse(podcast.mediaPlayer!!.isPlaying)
        assertEquals(View.VISIBLE, podcast.findViewById<View>(R.id.bt_play).visibility)
        podcast.click(R.id.bt_play)
        // Starts playback again, so that stopping the screen has a running player and timer to
        // stop.
        stopsWithTheScreen(podcast, podcast.mediaPlayer!!)
    }

    /** Job 38: the Notifications tab lists what others did, clears its badge and opens the profile. */
    @Test
    fun theNotificationsTabListsClearsTheBadgeAndOpensTheProfile() {
        val asha = newUser("Asha")
        val bela = newUser("Bela")
        // Bela following Asha gives Asha one notification, shown on the badge.
        api.add_following(idOf(bela), idOf(asha)).execute()
        signIn(asha)
        val shell = home("0")
        val nav = shell.findViewById<BottomNavigationView>(R.id.navigation)
        assertEquals(1, nav.getBadge(R.id.navigation_books)!!.number)
        nav.selectedItemId = R.id.navigation_books
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        val list = { tab(shell).findViewById<RecyclerView>(R.id.recyclerView) }
        waitFor("my notifications") { list().count() == 1 }
        // Opening the tab removes the badge entirely rather than hiding it.
        assertNull(nav.getBadge(R.id.navigation_books))
        assertEquals("Bela started following you", list().row(0).text(R.id.name))
        list().row(0).performClick()
        val open = next(SingleProfile::class.java)
        assertEquals(idOf(bela), open.getStringExtra("id"))
    }

    /** Job 39: the admin alerts open from the Home bell and the Explore tile (beside its other list tiles). */
    @Test
    fun adminAlertsOpenFromTheBellAndFromExplore() {
        val asha = newUser("Asha")
        signIn(asha)
        val shell = home("0")
        shell.click(R.id.imageButton13)
        val alerts = open<NotificationList>()
        // The backend holds three admin alerts, newest first.
        waitFor("alerts") { alerts.list().count() == 3 }
        assertEquals("Lucky draw", alerts.list().row(0).text(R.id.name))
        // Opening the list marks the alerts read on the backend, so its unread count falls to 0.
        waitFor("alerts read") { api.get_count(idOf(asha), "Count").execute().body()!!.resparr[0].count == "0" }

        shell.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_music
        settle()
        val tiles = tab(shell).findViewById<RecyclerView>(R.id.recyclerView)
        // Tiles 7, 0, 5 and 6 open NotificationList, FriendList, FollowersList and FollowingList.
        // Each click's intent is taken off the queue before the next click.
        val opened = listOf(7, 0, 5, 6).map { tiles.row(it).performClick(); shadowOf(app).nextStartedActivity }
        assertEquals(listOf(NotificationList::class.java, FriendList::class.java, FollowersList::class.java,
            FollowingList::class.java).map { it.name }, opened.map { it.component!!.className })
        // FollowersList is opened with the signed-in user's id.
        assertEquals(idOf(asha), opened[2].getStringExtra("id"))
    }

    /** The backend grants coins for a referral: a friend signs up with [email]'s referral code. */
    private fun referFriend(email: String) {
        newUser("Friend", refCode = user(email).ref_code)
    }

    /** The home shell of a user signed in with talk-mate requests from Bela and Cyd. */
    private fun homeWithTwoRequests(): BottomNavigationLight {
        val asha = newUser("Asha")
        for (sender in listOf(newUser("Bela"), newUser("Cyd"))) {
            // Each sender earns coins by a referral, so the backend lets their request through.
            referFriend(sender)
            api.request_talkmate(idOf(sender), idOf(asha)).execute()
        }
        signIn(asha)
        return home("0")
    }

    /** The home shell, once Home has stored the account's state (its coins among it) the app's way. */
    private fun home(coins: String): BottomNavigationLight {
        val shell = launch(BottomNavigationLight::class.java)
        waitFor("home with $coins coins") { Utils.loadData("coins", shell, "") == coins }
        // Clears the starts queued while Home loaded, so later checks of started activities see
        // only the test's taps.
        shadowOf(app).clearNextStartedActivities()
        return shell
    }

    /** SingleProfile opened as a list row opens it, once it shows the user. */
    private fun profile(id: String): SingleProfile {
        val profile = openProfile(id)
        // A filled country field shows the profile has loaded.
        waitFor("profile $id") { profile.text(R.id.countrynam).isNotEmpty() }
        return profile
    }

    /** SingleProfile opened as a list row opens it. */
    private fun openProfile(id: String): SingleProfile = launch(SingleProfile::class.java,
        Intent(app, SingleProfile::class.java).putExtra("from", "follow").putExtra("id", id))

    /** [email] uploads a voice intro, which plays for [ms]. */
    private fun intro(email: String, ms: Int) {
        // A 64-byte body is uploaded as the intro file.
        api.voice_intro(MultipartBody.Part.createFormData("user_id", idOf(email)), MultipartBody.Part.createFormData("file",
            "intro.3gp", RequestBody.create(MediaType.parse("audio/3gpp"), ByteArray(64)))).execute()
        // The player shadow is given the duration for the stored intro URL, so playback ends after
        // ms milliseconds of looper time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(user(email).voice_intro), ShadowMediaPlayer.MediaInfo(ms, 0))
    }

    /** The extras FollowersList and FollowingList are opened with. */
    private fun list(email: String) = Intent().putExtra("id", idOf(email))

    /** The screen the app started next, which must be a [T]. */
    private inline fun <reified T : Activity> open(): T = launch(T::class.java, next(T::class.java))

    /**
     * The view of the fragment currently in the shell's container, which is the selected tab.
     */
    private fun tab(shell: BottomNavigationLight) = shell.supportFragmentManager.findFragmentById(R.id.container)!!.requireView()

    private fun Activity.list() = findViewById<RecyclerView>(R.id.recyclerView)

    /**
     * Returns 0 while there is no adapter, so waits can poll before the list is set up.
     */
    private fun RecyclerView.count() = adapter?.itemCount ?: 0
}

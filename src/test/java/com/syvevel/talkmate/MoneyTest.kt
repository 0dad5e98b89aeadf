package com.syvevel.talkmate

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.balysv.materialripple.MaterialRippleLayout
import com.cashfree.pg.CFPaymentActivity
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import com.syvevel.talkmate.subscription.PaymentActivity
import com.syvevel.talkmate.subscription.RentalFragment
import com.syvevel.talkmate.subscription.SubscriptionFragment
import com.syvevel.talkmate.subscription.SubscriptionMain
import com.syvevel.talkmate.utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** Jobs 56-66: plans, coins, payments, referrals and the background behaviours. */
@RunWith(RobolectricTestRunner::class)
class MoneyTest : AppTest() {
    /** Job 56: my plan card and coin balance; "next" leads to buying, or to plans once I have one. */
    @Test
    fun myPlanAndCoins() {
        signIn(newUser("Mira"))
        var plan = launch(Activated_Plan::class.java)
        waitFor("balance") { plan.text(R.id.textView25) == "0" }
        assertEquals(View.INVISIBLE, plan.findViewById<View>(R.id.cardView10).visibility)
        plan.click(R.id.next)
        next(Coins_details::class.java)

        buyWithRazorpay(Intent().putExtra("planid", "201").putExtra("name", "7 Days")) // 50 coins, 40 for the week
        Robolectric.buildActivity(BottomNavigationLight::class.java).setup()
        waitFor("the home's plan details") { Utils.loadData("days", app, "") == "7 Days" }
        plan = launch(Activated_Plan::class.java)
        waitFor("balance") { plan.text(R.id.textView25) == "10" }
        assertEquals(View.VISIBLE, plan.findViewById<View>(R.id.cardView10).visibility)
        assertEquals(listOf("7 Days", "40 Coins", "Rs.39"), listOf(R.id.textView26plan, R.id.textView33, R.id.start).map { plan.text(it) })
        assertTrue(plan.text(R.id.expiry).startsWith("Valid upto (20"))
        plan.click(R.id.next)
        next(Credit_details::class.java)
    }

    /** Job 57: a coin pack paid with Razorpay (the paid answer comes from this test): subscribe credits it. */
    @Test
    fun buyACoinPackWithRazorpay() {
        signIn(newUser("Ravi"))
        val shop = buyWithRazorpay()
        assertEquals("Add Coins", shop.text(R.id.textView20))
        assertTrue(dialogTexts().contains("Payment successful"))
        assertEquals("50 coins added", ShadowToast.getTextOfLatestToast())
        next(BottomNavigationLight::class.java)
        assertEquals("50", me().coins)
    }

    /** Job 58: spend coins on a plan in Credit_details: the confirm dialog, coin_reduce, then home. */
    @Test
    fun subscribeByCoins() {
        signIn(newUser("Sana"))
        buyWithRazorpay()
        val plans = launch(Credit_details::class.java)
        waitFor("plans") { plans.text(R.id.textView20) == "Available Coins : 50" }
        plans.findViewById<RecyclerView>(R.id.recycler).row(0).performClick() // 7 Days, 40 coins
        assertEquals("7 Days", plans.text(R.id.planname))
        plans.click(R.id.materialRippleLayout)
        val confirm = ShadowDialog.getLatestDialog()
        assertEquals(": 10 Coins", confirm.findViewById<TextView>(R.id.balancecoins).text.toString())
        confirm.findViewById<View>(R.id.bt_submit).performClick()
        waitFor("coin_reduce") { ShadowToast.getTextOfLatestToast() == "Subscribed to 7 Days" }
        next(BottomNavigationLight::class.java)
        assertEquals("10", me().coins)
        assertEquals("201", me().plan)
    }

    /** Rule of job 58 (SubscriptionFragment's copy): too few coins for a plan sends me to buy it; Cashfree pays. */
    @Test
    fun tooFewCoinsForAPlanLeadToBuyingItWithCashfree() {
        signIn(newUser("Tara"))
        val main = launch(SubscriptionMain::class.java)
        val tab = main.supportFragmentManager.fragments.first { it is SubscriptionFragment }.requireView()
        waitFor("plans") { tab.findViewById<TextView>(R.id.textView20).text == "Available Coins : 0" }
        tab.findViewById<RecyclerView>(R.id.recycler).row(0).performClick()
        val buy = next(Coins_details::class.java)
        assertEquals(View.GONE, tab.findViewById<View>(R.id.materialRippleLayout).visibility)

        val shop = launch(Coins_details::class.java, buy)
        assertEquals("7 Days Subscription", shop.text(R.id.textView20))
        pay(shop, pack = 1, row = R.id.lyt_request) // 120 coins by Cashfree
        val order = shadowOf(shop).nextStartedActivityForResult
        assertEquals(CFPaymentActivity::class.java.name, order.intent.component!!.className)
        shadowOf(shop).receiveResult(order.intent, Activity.RESULT_OK, paid(order.intent))
        waitFor("subscribe") { ShadowToast.getTextOfLatestToast() == "120 coins added, subscribed to 7 Days" }
        assertTrue(dialogTexts().contains("Payment successful"))
        assertEquals("201", Utils.loadData("planid", app, ""))
        assertEquals("80", me().coins)
    }

    /** Rule of job 57: the stand-ins answer unpaid (Cashfree's with the backend's order), and the failed path credits nothing. */
    @Test
    fun paymentsThatFailCreditNothing() {
        signIn(newUser("Uma"))
        val shop = launch(Coins_details::class.java)
        val toasts = ShadowToast.shownToastCount()
        shadowOf(app).clearNextStartedActivities()
        pay(shop, pack = 0, row = R.id.lyt_add_card) // Razorpay answers onPaymentError
        ShadowLooper.idleMainLooper()
        assertEquals(toasts, ShadowToast.shownToastCount())
        assertNull(shadowOf(shop).nextStartedActivity)

        pay(shop, pack = 0, row = R.id.lyt_request) // a pack without a discount; Cashfree's page returns FAILED
        val order = shadowOf(shop).nextStartedActivityForResult
        assertEquals(listOf("49", "cf_standin_app"), listOf("orderAmount", "appId").map(order.intent::getStringExtra))
        assertTrue(listOf("orderId", "token").none { order.intent.getStringExtra(it).isNullOrEmpty() })
        val page = shadowOf(launch(CFPaymentActivity::class.java, order.intent))
        shadowOf(shop).receiveResult(order.intent, page.resultCode, page.resultIntent)
        waitFor("verify_signature") { ShadowToast.getTextOfLatestToast()?.startsWith("Payment not made") == true }
        assertFalse(dialogTexts().contains("Payment successful"))
        assertEquals("0", me().coins)
    }

    /** Rule of job 57: a discounted pack is shown and charged at its price less the discount. */
    @Test
    fun aDiscountedPackCostsItsPriceLessTheDiscount() {
        signIn(newUser("Ida"))
        val shop = launch(Coins_details::class.java)
        pay(shop, pack = 2, row = R.id.lyt_request) // 300 coins: Rs.249, 10% off
        assertEquals("Rs.224.1", shop.text(R.id.plannamt))
        assertEquals("224.1", shadowOf(shop).nextStartedActivityForResult.intent.getStringExtra("orderAmount"))
    }

    /** Rule of job 57: a dropped connection ends the packs' loading, and one after a payment is told. */
    @Test
    fun coinPacksTellOfADroppedConnection() {
        signIn(newUser("Ira"))
        val offline = failing("coins") { launch(Coins_details::class.java) }
        assertEquals(View.GONE, offline.findViewById<View>(R.id.shimmer_view_container).visibility)
        assertEquals("Try again later, Check Your Network Connection", ShadowToast.getTextOfLatestToast())
        val shop = launch(Coins_details::class.java)
        pay(shop, pack = 0, row = R.id.lyt_add_card)
        ShadowToast.reset()
        failing("subscribe") { shop.onPaymentSuccess("pay_test_${System.nanoTime()}"); settle() }
        assertEquals("Try again later, Check Your Network Connection", ShadowToast.getTextOfLatestToast())
    }

    /** Job 59: a rental plan from SubscriptionMain's rental tab, paid with Cashfree in PaymentActivity. */
    @Test
    fun buyARentalPlan() {
        signIn(newUser("Veda"))
        val main = launch(SubscriptionMain::class.java)
        main.findViewById<ViewPager>(R.id.subscriptionpager).currentItem = 1
        val tab = main.supportFragmentManager.fragments.first { it is RentalFragment }.requireView()
        waitFor("rental plans") { tab.findViewById<RecyclerView>(R.id.recycler).adapter?.itemCount == 3 }
        assertEquals("Rent a plan for a few days and talk without limits.", tab.findViewById<TextView>(R.id.aboutrental).text)
        tab.findViewById<RecyclerView>(R.id.recycler).row(0).performClick() // 3 Days, Rs.29
        waitFor("the Cashfree token") { tab.findViewById<View>(R.id.overall_loading).visibility == View.GONE }
        tap(tab.findViewById(R.id.relative_bottom))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.lyt_request).performClick()
        val mobile = ShadowDialog.getLatestDialog()
        mobile.findViewById<EditText>(R.id.editTextTextPersonName).setText("9876543210")
        mobile.findViewById<View>(R.id.submit).performClick()
        val next = shadowOf(main).nextStartedActivity
        assertEquals("Cashfree", next.getStringExtra("paymode"))
        assertTrue(main.isFinishing)

        val payment = launch(PaymentActivity::class.java, next)
        val order = shadowOf(payment).nextStartedActivityForResult
        shadowOf(payment).receiveResult(order.intent, Activity.RESULT_OK, paid(order.intent))
        waitFor("subscribe") { ShadowToast.getTextOfLatestToast() == "3 Days rental plan activated" }
        assertTrue(dialogTexts().contains("Payment successful"))
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS)
        next(BottomNavigationLight::class.java)
    }

    /** Job 60: my coin history lists what I bought. */
    @Test
    fun coinHistory() {
        signIn(newUser("Wen"))
        buyWithRazorpay()
        val history = launch(CoinsHistoryList::class.java, Intent().putExtra("from", "0"))
        val list = history.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("history") { list.adapter?.itemCount == 1 }
        assertTrue(texts(list.row(0)).containsAll(listOf("50 Coins", "Credit", "Bought 50 coins")))
    }

    /** Job 61: my referral code, copied and shared, and what my referrals earned me. */
    @Test
    fun referAndEarn() {
        val code = referFriend("Xena")
        Robolectric.buildActivity(BottomNavigationLight::class.java).setup()
        waitFor("the home's referral texts") { Utils.loadData("referral_earnings", app, "") == "10" }
        val refer = launch(ReferEarn::class.java)
        assertEquals("Referral Code: $code", refer.text(R.id.textView19))
        assertEquals("10", refer.text(R.id.textView25))
        assertEquals("Invite your friends to TalkMate", refer.text(R.id.textView16))
        refer.click(R.id.textView19)
        assertEquals("Code copied", ShadowToast.getTextOfLatestToast())
        assertEquals(code, (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)
        refer.click(R.id.wtapp)
        val share = shadowOf(refer).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("com.whatsapp", share.`package`)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(code))
        refer.click(R.id.rewardhistory)
        next(RefferalList::class.java)
    }

    /** Job 62: the people I referred. */
    @Test
    fun referredPeople() {
        referFriend("Yara")
        val list = launch(RefferalList::class.java).findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("referrals") { list.adapter?.itemCount == 1 }
        assertTrue(texts(list.row(0)).contains("Friend of Yara"))
    }

    /** Rule of job 62: nobody referred yet shows the empty state. */
    @Test
    fun emptyReferralList() {
        signIn(newUser("Zoe"))
        val refs = launch(RefferalList::class.java)
        waitFor("the empty state") { refs.findViewById<View>(R.id.notalkmates).visibility == View.VISIBLE }
        assertEquals("No data found.", ShadowToast.getTextOfLatestToast())
    }

    /** Job 63: leaving the home shell (Exit? Yes) sends offline. */
    @Test
    fun offlineWhenLeavingHome() {
        val email = newUser("Adam")
        signIn(email)
        val home = launch(BottomNavigationLight::class.java) // its start requests, which set online, all answer first
        assertEquals("1", me().online)
        home.onBackPressed()
        val exit = ShadowAlertDialog.getLatestAlertDialog()
        exit.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(home.isFinishing)
        waitFor("offline") { me().online == "0" }
    }

    /** Job 64: the app subscribes to its push topic and sends the Firebase token at login. */
    @Test
    fun pushTopicAndTokenAtLogin() {
        val topics = FirebaseMessaging::class.java.getDeclaredField("topics").apply { isAccessible = true }
            .get(FirebaseMessaging.getInstance()) as MutableSet<*>
        topics.clear()
        signIn(newUser("Bela"))
        assertTrue(topics.contains("Talknew"))
        val id = Utils.loadData("userid", app, "")
        val mine = api.available(id, "").execute().body()!!.message!![0]
        assertEquals(FirebaseInstanceId.getInstance().token, mine.firebase_token)
    }

    /** Job 65: an uncaught exception starts the crash-report mail, then Android's handler, also with no mail app. */
    @Test
    fun crashSendsReportByEmail() {
        Thread { throw IllegalStateException("broken on purpose") }.apply { start(); join() }
        val mail = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertEquals("message/rfc822", mail.type)
        assertEquals("crash.reports@mailhost.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!![0])
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.contains("broken on purpose"))
        shadowOf(app).checkActivities(true) // no mail app: starting the mail throws
        Thread { throw IllegalStateException("no mail app") }.apply { start(); join() }
        assertEquals(listOf("broken on purpose", "no mail app"),
            ShadowLog.getLogsForTag("AndroidRuntime").mapNotNull { it.throwable?.message })
    }

    /** Job 66: losing the network shows dialog_warning; getting it back restarts the screen. */
    @Test
    fun warnWhenTheNetworkDrops() {
        signIn(newUser("Cleo"))
        val history = launch(CoinsHistoryList::class.java)
        network(false)
        assertTrue(dialogTexts().contains("You're offline"))
        network(true)
        assertTrue(history.isFinishing)
        next(CoinsHistoryList::class.java)
    }

    // ------------------------------------------------------------------ helpers

    /** Buys coin pack 101 (50 coins) in Coins_details with Razorpay; the paid answer comes from this test. */
    private fun buyWithRazorpay(extras: Intent = Intent()): Coins_details {
        val shop = launch(Coins_details::class.java, Intent(app, Coins_details::class.java).putExtras(extras))
        pay(shop, pack = 0, row = R.id.lyt_add_card)
        ShadowLooper.idleMainLooper() // the stand-in's onPaymentError
        shop.onPaymentSuccess("pay_test_${System.nanoTime()}")
        waitFor("subscribe") { ShadowToast.getTextOfLatestToast()?.contains("coins added") == true }
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS)
        return shop
    }

    /** Picks pack [pack] in Coins_details, taps pay and the payment row [row]. */
    private fun pay(shop: Coins_details, pack: Int, row: Int) {
        val list = shop.findViewById<RecyclerView>(R.id.recycler)
        waitFor("coin packs") { (list.adapter?.itemCount ?: 0) > pack }
        list.row(pack).performClick()
        waitFor("the pack's Cashfree order") { shop.findViewById<View>(R.id.overall_loading).visibility == View.GONE }
        shop.click(R.id.materialRippleLayout)
        ShadowDialog.getLatestDialog().findViewById<View>(row).performClick()
    }

    /** Cashfree's answer for a paid order, as only a test may give it. */
    private fun paid(order: Intent) = Intent().putExtra("orderId", order.getStringExtra("orderId"))
        .putExtra("orderAmount", order.getStringExtra("orderAmount")).putExtra("referenceId", "cf_${System.nanoTime()}")
        .putExtra("txStatus", "SUCCESS").putExtra("paymentMode", "UPI").putExtra("txMsg", "Transaction successful")
        .putExtra("txTime", "2024-01-01 10:00:00").putExtra("signature", "signed")

    /** A friend registers with my referral code; I am signed in. Returns my code. */
    private fun referFriend(name: String): String {
        signIn(newUser(name))
        val code = pref("refcode")
        newUser("Friend of $name", "Female", refCode = code)
        return code
    }

    private fun me() = user(pref("userid"))

    private fun Activity.click(id: Int) = tap(findViewById(id))

    /** A MaterialRippleLayout hands its click listener to its child, which a tap on it clicks. */
    private fun tap(view: View): Boolean = if (view is MaterialRippleLayout) tap(view.getChildAt(0)) else view.performClick()

    private fun dialogTexts(): List<String> = ShadowDialog.getLatestDialog()?.let { texts(it.window!!.decorView) }.orEmpty()

    private fun texts(view: View): List<String> = when (view) {
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }
}

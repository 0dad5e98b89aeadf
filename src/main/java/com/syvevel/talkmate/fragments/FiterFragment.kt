package com.syvevel.talkmate.fragments

import android.Manifest
import android.app.Activity
import android.app.ActivityOptions
import android.app.AlertDialog
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.airbnb.lottie.LottieAnimationView
import com.anupkumarpanwar.scratchview.ScratchView
import com.bumptech.glide.Glide
import com.facebook.shimmer.ShimmerFrameLayout
import com.galvolia.api.Galvolia
import com.galvolia.api.GalvoliaMessage
import com.galvolia.api.GalvoliaProfile
import com.galvolia.calls.api.GalvoliaCall
import com.galvolia.calls.api.GalvoliaCallActivity
import com.galvolia.messaging.GalvoliaUI
import com.qearner.quiz.activity.MainActivity
import com.qearner.quiz.helper.Session
import com.syvevel.talkmate.Activated_Plan
import com.syvevel.talkmate.Adapters.AdapterGridMusicCardAlbums
import com.syvevel.talkmate.Adapters.CustomeSpinner
import com.syvevel.talkmate.Adapters.MyCentreAdap
import com.syvevel.talkmate.BottomNavigationLight
import com.syvevel.talkmate.CallPage
import com.syvevel.talkmate.Coins_details
import com.syvevel.talkmate.Credit_details
import com.syvevel.talkmate.LoginActivity
import com.syvevel.talkmate.Model.FYiListModels
import com.syvevel.talkmate.Model.ImageScroll
import com.syvevel.talkmate.Model.MessageModel
import com.syvevel.talkmate.Model.People
import com.syvevel.talkmate.Model.ShopCategory
import com.syvevel.talkmate.Model.SliderListModels
import com.syvevel.talkmate.R
import com.syvevel.talkmate.ReferEarn
import com.syvevel.talkmate.SingleProfile
import com.syvevel.talkmate.remote.ApiUtils
import com.syvevel.talkmate.remote.UserService
import com.syvevel.talkmate.subscription.SubscriptionMain
import com.syvevel.talkmate.utils.CheckNetwork
import com.syvevel.talkmate.utils.Tools
import com.syvevel.talkmate.utils.Utils
import io.reactivex.disposables.Disposable
import java.io.Serializable
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView

/**
 * Implements the Galvolia connection, message, call, in-progress and incoming listener interfaces,
 * so the fragment itself can be passed wherever those listeners are expected.
 *
 * Registers itself for Galvolia connection, message, call and in-progress events only while resumed.
 * onResume adds these listeners and onPause removes them, so the two must stay in step.
 *
 * Receives Galvolia connection, message and call events; galvoliaInit registers this instance as the
 * listener.
 *
 * Hosts the account-state dialogs (deactivate, suspend, block, maintenance, version), the timed
 * search dialog and the lucky-draw request. Progress is shown by toggling loading between VISIBLE
 * and GONE.
 *
 * Fragment that loads the user grid, the last-call receiver status and the account summary from
 * UserService, and implements the Galvolia connection, message and call listener interfaces.
 *
 * Fragment that sends call reviews and shows the scratch-card dialog, and listens for Galvolia
 * connection, message and call events.
 */
class FiterFragment : Fragment(), Galvolia.ConnectionListener, Galvolia.MessageListener,
    Galvolia.CallListener, GalvoliaCall.InProgressListener, GalvoliaCall.IncomingListener {

    lateinit var utils: Utils

    /**
     * Plan summary card. A click opens Activated_Plan when planid is non-empty and Credit_details
     * otherwise. getSlider and getAvailability make it visible once their response has been
     * applied.
     */
    lateinit var plancard: CardView

    /**
     * Quiz entry card. getSlider shows it only when the first settings row has quiz equal to "1";
     * a click starts the quiz activity with the banner lists.
     */
    lateinit var  quizimg : CardView

    /**
     * Scroll container that the first-run showcases scroll so that the connect card or the quiz
     * card is on screen before the highlight appears.
     */
    lateinit var  nested_scroll_view: NestedScrollView

    lateinit var  refercard : CardView

    /**
     * Reward card. It is disabled while a countdown runs, and a click opens the scratch dialog
     * only when lucky_available is "1".
     */
    lateinit var  scratchcard : CardView

    /**
     * Shows either "Current Plan - <days>" or "Subscribe", depending on planid after each slider
     * response.
     */
    lateinit var dayplantext: TextView

    /**
     * Backing list of the user grid adapter. It is declared as List but is an ArrayList, so
     * mutableItems1 can cast it and add rows; onItemGridClicked reads rows from it by position.
     */
    var items1: List<People> = ArrayList()

    /**
     * Slider entries rebuilt by getSlider. The auto-scroll runnable in onCreateView compares its
     * position counter against this size.
     */
    var fList = ArrayList<ImageScroll>()

    /**
     * Rows built by getUselist before they are copied into items1. The reference is val, but
     * mutableItems casts the ArrayList behind it so rows can be appended.
     */
    val items: List<People> = ArrayList()

    /**
     * Becomes true on the first tick of the scratch countdown. getSlider starts a countdown only
     * while it is still false, so repeated resumes do not start one more countdown each.
     */
    var timer = false

    /**
     * Remote side passed to galvoliaInit. Its address is used to look up and save the Galvolia
     * profile.
     */
    private var mRemoteUser: DemoUser? = null

    /**
     * Local user built from stored preferences in the getSlider response and handed to
     * galvoliaInit, which uses its token as the Galvolia access token.
     */
    lateinit var mUser1: DemoUser

    lateinit var mUser2: DemoUser

    private var mBottomSheetDialog2: Dialog? = null

    var deactdialog: Dialog? = null

    lateinit var quizimgview:  ImageView

    /**
     * Chooses the shared-element transition duration passed to SingleProfile: 1200 ms when true,
     * 400 ms when false.
     */
    private var slow: Boolean = false

    /**
     * Server flag from the slider response. Only the value "1" lets a scratch card click open the
     * scratch dialog; anything else shows "Try after sometime".
     */
    var lucky_available: String = ""

    /**
     * Coin value from the slider response that Addmate sends with the lucky draw request.
     */
    var lucky_coin: String =""

    /**
     * Reward text shown in the body of the scratch dialog.
     */
    var lucky_text: String =""

    /**
     * Server logout flag. When it is "1", the stored identity is cleared and LoginActivity
     * replaces the host activity.
     */
    var logged : String  = ""

    /**
     * Message shown in a long toast just before a forced logout.
     */
    var loggedtext :String = ""

    /**
     * Selected gender label while the gender spinner is set; it is cleared to empty when that
     * spinner returns to position 0 or the user has no plan.
     */
    var gender_type : String = ""

    var reach_time : String = ""

    var current_time: String = ""

    private var countDownTimer: CountDownTimer? = null

    var counter: CountDownTimer? = null

    lateinit var counttimervw : TextView

    var scratch_time : String = ""

    /**
     * Countdown length in seconds as a string from the server. An empty value enables the scratch
     * card; a non-empty value is multiplied by 1000 and counted down.
     */
    var seconds : String = ""

    var playlink : String = ""

    /**
     * Support address from the first settings row, shown in the block dialog.
     */
    var blockmail : String = ""

    /**
     * Maintenance message from the first settings row, shown by showCustomDialogmaintance.
     */
    var mainttext : String = ""

    /**
     * Search dialog timeout from the settings row. It is parsed with toLong and passed to
     * startTimer(Long) as milliseconds, so "30000" closes the dialog after 30 seconds.
     */
    var closetimer : String =""

    /**
     * Message shown in the version dialog.
     */
    var versiontext : String =""




    private val SHOWCASE_ID = "new"

    lateinit var expplanplan: TextView

    lateinit var  upgrade_rent : CardView


    lateinit var upgradeplan : TextView


    lateinit var   coinscard : CardView

    var mes_token : String =""

    var mes_id : String =""

    /**
     * Connect card. onResume disables it, and any slider response or failure enables it again, so
     * it cannot start a search before the account fields are refreshed.
     */
    var connect: CardView? = null

    lateinit var addcoinstext : TextView

    /**
     * Status 64 clears this flag when it is set, and status 1 sets it only when the active call
     * reports it was answered.
     */
    var connected: Boolean = false //flag to know whether we have connected to backend and we are ready to send/receive calls

    var mesiohangup = 0

    /**
     * Coin balance as text. onConnectClick parses it to Int and needs at least 10 before any
     * search can start.
     */
    var totcoins : String =""

    lateinit var  totcoinstext : TextView

    /**
     * Stop signal for the repeating getsearch request. onConnectClick clears it before a plan-less
     * search, and getavail and getavail_withoutplan set it.
     */
    var cancel  = false

    /**
     * Search dialog made anew by each showCustomDialog_search call. Other methods touch it inside
     * try blocks, so reading it before the first search is caught instead of crashing.
     */
    lateinit var searchdialog: Dialog

    var incoming: Boolean = false

    /**
     * Review label copied from the like or dislike button text; it is sent as the caller or
     * receiver review by Update_CAll.
     */
    var review:    String = ""

    /**
     * Review reason: "Liked", "Unliked" or the text of the checked dislike reason. Submitting
     * needs it to be non-empty.
     */
    var description : String = ""

    private var mProfile: GalvoliaProfile? = null

    /**
     * Full-screen progress overlay. Network calls set it to VISIBLE before the request and to GONE
     * in their callbacks.
     */
    lateinit var loading: RelativeLayout

    /**
     * Suspend dialog. getSlider creates it when it is null and showCustomDialogsus fills it; it is
     * set back to null after the close button is used.
     */
    var suspenddialog: Dialog? = null

    private var sliderview: RecyclerView? = null

    /**
     * Gender options. Index 0 is a placeholder that every spinner listener treats as "no filter".
     */
    private val arr1=java.util.ArrayList<String>()

    /**
     * Stage options shown to the user. spinner3's listener maps positions 1 to 3 onto the stage
     * lists stored under "filter".
     */
    private val arr3= java.util.ArrayList<String>()

    private var spinner1: Spinner? = null

    lateinit var spinner: Spinner

    lateinit var spinner3: Spinner

    /**
     * Current filter kind: "gender", "type" or "stage". onConnectClick uses it to decide which
     * getfilter argument receives the stored filter value.
     */
    private var  filtertype : String = ""

    /**
     * Plan id loaded from preferences. A non-empty value counts as subscribed for the filter
     * spinners, the plan card and the connect flow.
     */
    var planid: String = ""

    /**
     * Badge counts loaded from preferences after a slider response. A value greater than zero puts
     * a numbered badge on the matching bottom navigation item.
     */
    private var notification_badge : String = ""

    private var requestcount_badge : String = ""

    private val RequestPermissionCode = 7

    /**
     * Holds the version dialog. getSlider creates it when it is null, and the store button nulls
     * it after the store page opens.
     */
    var reviewdialog: Dialog? = null

    /**
     * Scratch dialog. showCustomDialog sets it; getAvailability only runs after Addmate, which is
     * started from this dialog, so it is set by the time it is read there.
     */
    lateinit var scratchdialog:Dialog

    private var startTutorialForResult: Boolean = false

    private val TUTORIAL_REQUEST = 1991

    /**
     * Banner titles from the slider response, passed to the quiz activity together with
     * quizlistimage, which holds the matching image paths.
     */
    var quizlist : ArrayList<String> = ArrayList()

    var quizlistimage : ArrayList<String> = ArrayList()

    /**
     * Loading animation over the quiz card, hidden 6 seconds after the quiz image starts loading.
     */
    lateinit var loadview : LottieAnimationView


    private var recyclerView: RecyclerView? = null

    private var mAdapter: AdapterGridMusicCardAlbums? = null

    private var userService: UserService? = null

    lateinit var adp: MyCentreAdap
    /**
     * Position counter of the slider auto-scroll. It climbs by one per tick and is reset to 0 once
     * it passes the size of fList.
     */
    var flag = 0


    /**
     * Country options. getSlider clears it and refills it with "Select Country" followed by each
     * country name from the response, then gives it to spinner1.
     */
    val arr2: MutableList<String> = ArrayList()

    /**
     * Rental status line. Its text comes from the plan, rental plan or update_rental values in the
     * slider response.
     */
    lateinit var rentaltext : TextView



    lateinit var rentalcard : CardView

    lateinit var shimmer_view_container : ShimmerFrameLayout

    /**
     * Values read from the fragment arguments in onCreate. newInstance puts no keys in its Bundle,
     * so both stay null when that factory is used.
     */
    private var mParam1: String? = null
    private var mParam2: String? = null

    private var builder: AlertDialog.Builder? = null
    var selecteduid: String? = null
    var selectedrdnuid: String? = null
    var expplan: String=""

    var planname: String=""
    var planexpdate: String=""
    var selectedphone: String? = null
    var uid: String=""
    var phno: String=""
    var email: String=""
    var fname: String=""
    var fbtok: String=""
    var image: String=""
    var gendr: String=""
    var timezone: String=""
    var stage: String=""

    private var SrfOffer: SwipeRefreshLayout? = null
    private lateinit var disposable: Disposable

   private var ad: Dialog? = null
    var noofscratch = ""
    var refercode = ""
    var expdate = ""
    var isplanexp = ""
    var subtyperecall: Call<ResponseBody>? = null
    var refcard_eye:CardView?=null
    var refferalcode:TextView?=null
    var plancardclose: ImageView?=null
    var isremidact=""
    var counterremine:CountDownTimer?=null

    private var planaddbonus_close: ImageView? = null
    private var refercard_close: ImageView? = null

    var refertxt:TextView?=null
    var daysplan=""
    lateinit var datetxt: TextView

    /**
     * Both casts work because items and items1 are created as ArrayList; any other List
     * implementation assigned to them would make the cast throw.
     */
    private fun mutableItems() = items as MutableList<People>
    private fun mutableItems1() = items1 as MutableList<People>

    /**
     * Any failure while reading the active call, including the lack of one, is swallowed, and the
     * listener returns true either way; the only visible effect is a log line.
     */
    override fun Galvolia_onCall(p0: Long, p1: Long, p2: GalvoliaProfile?, p3: Int): Boolean {
        try {

            if (GalvoliaCall.getInstance().activeCall!!.isCallConnected) {
                println("userdashtrue")
            }

        } catch (e: java.lang.Exception) {
        }
        return true
    }

    /**
     * Keeps the connected flag in step with call status updates; the status codes are compared as
     * received and every exception is swallowed so the method still returns true.
     */
    override fun Galvolia_onCallStatus(
        callid: Long, peerid: Long, status: Int, flags: Long, duration: Long, threshold: Long,
        tokenevent: String
    ): Boolean {
        try {
            println("userdash" + status)
            // Status 64 ends the connected state only when it was set.
            if (connected && status == 64) {
                connected = false
            }
            try {
                // Status 1 marks the call connected only after the active call reports it has been
                // answered; a missing active call throws and is ignored.
                if (status == 1) {
                    if (GalvoliaCall.getInstance().activeCall!!.isAnswered) {
                        connected = true
                    }
                }
            } catch (e: Exception) {
            }
            if (!connected && status == 65) {
                println("canceltrue")
            }

        } catch (e: java.lang.Exception) {

        }
        return true
    }

    /**
     * Plain accessors for the remote user, the Galvolia profile and the country spinner, exposed
     * so other classes can read or replace these fields.
     */
    fun getMRemoteUser(): DemoUser? {
        return mRemoteUser
    }

    fun setMRemoteUser(mRemoteUser: DemoUser?) {
        this.mRemoteUser = mRemoteUser
    }

    fun getMProfile(): GalvoliaProfile? {
        return mProfile
    }

    fun setMProfile(mProfile: GalvoliaProfile?) {
        this.mProfile = mProfile
    }

    fun getSpinner1(): Spinner? {
        return spinner1
    }

    fun setSpinner1(spinner1: Spinner?) {
        this.spinner1 = spinner1
    }

    /**
     * Reads the two optional string arguments; the arguments Bundle is checked first so
     * requireArguments cannot throw here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            mParam1 = requireArguments().getString(ARG_PARAM1)
            mParam2 = requireArguments().getString(ARG_PARAM2)
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // requireView returns the view that onCreateView produced, so the parent receives the same
        // view that was passed in.
        super.onViewCreated(requireView(), savedInstanceState)

    }

    /**
     * Builds the dashboard in one pass: views are bound first, then click handlers, spinner data,
     * the saved filter, the grid, the spinner listeners, the delayed user list load and the
     * one-time connect showcase. getSlider later refills the country spinner and selections.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_fiter, container, false)

        // The casts assume the layout holds these exact view types; a mismatch throws
        // ClassCastException while the view is being created.
        spinner = view.findViewById<View>(R.id.spin1) as Spinner
        spinner1 = view.findViewById<View>(R.id.spin2) as Spinner?
        connect = view.findViewById<View>(R.id.cardView11) as CardView?
       spinner3 = view.findViewById<View>(R.id.spin3) as Spinner
      sliderview = view.findViewById<View>(R.id.recyc_scroll_images) as RecyclerView?
        loading = view.findViewById<View>(R.id.overall_loading) as RelativeLayout

        shimmer_view_container = view.findViewById<View>(R.id.shimmer_view_container) as ShimmerFrameLayout

        plancard = view.findViewById<View>(R.id.cardView15) as CardView
        upgrade_rent = view.findViewById<View>(R.id.upgrade_rent) as CardView

        refercard = view.findViewById<View>(R.id.refercard) as CardView


        scratchcard = view.findViewById<View>(R.id.cardView15scratch) as CardView

        coinscard = view.findViewById<View>(R.id.cardView14) as CardView

        dayplantext = view.findViewById<View>(R.id.textView39sub) as TextView


        counttimervw = view.findViewById<View>(R.id.counttimervw) as TextView

      upgradeplan = view.findViewById<View>(R.id.button4sub) as TextView


        expplanplan = view.findViewById<View>(R.id.textView43sub) as TextView


       totcoinstext = view.findViewById<View>(R.id.textView43) as TextView


       addcoinstext = view.findViewById<View>(R.id.button4) as TextView

        rentalcard = view.findViewById<View>(R.id.rentalcard) as CardView

        rentaltext = view.findViewById<View>(R.id.textView59) as TextView

        val rentalnow = view.findViewById<View>(R.id.textView63) as TextView

        nested_scroll_view=view.findViewById<View>(R.id.nested_scroll_view) as NestedScrollView

        quizimg = view.findViewById<View>(R.id.quizimage) as CardView

        loadview = view.findViewById<View>(R.id.loadview) as LottieAnimationView

        quizimgview = view.findViewById<View>(R.id.qzimg) as ImageView

        // The rental upgrade card, the rental card and its "now" text all open SubscriptionMain.
        upgrade_rent.setOnClickListener { v ->
            openSubscriptionMain(this, v)
        }

        rentalcard.setOnClickListener { v ->
            openSubscriptionMain(this, v)
        }

        rentalnow.setOnClickListener {
            openSubscriptionMain(this, it)
        }

        // Opens the quiz with whatever banner lists the last slider response left in quizlist and
        // quizlistimage.
        quizimg.setOnClickListener {
            openQuiz(this, it)
        }

        // Index 0 of each option list is a placeholder; the spinner listeners treat position 0 as
        // cleared and every other position as a filter choice.
        arr3.add("Select Stage")
        arr3.add("1 and 2")
        arr3.add("3 and 4")
        arr3.add("5 and Above")
        arr2.add("Select Region")
        arr1.add("Select Gender")
        arr1.add("Male")
        arr1.add("Female")
        arr1.add("Both")



        // The service must be assigned before any request method runs, since every request
        // dereferences userService with !!.
        userService = ApiUtils.getUserService()
        try {
            // Adapter failures are swallowed, leaving the spinner empty rather than stopping view
            // creation.
            val adapter = CustomeSpinner(activity, arr1)
            spinner.adapter = adapter
        }catch (e:Exception){

        }
        try {
            val adapter = CustomeSpinner(activity, arr3)
            spinner3.adapter = adapter
        }catch (e:Exception){

        }


        // Storage, camera and audio are requested together whenever any of the three is missing.
        if (!CheckingPermissionIsEnabledOrNot(requireActivity())) {
            RequestMultiplePermission(requireActivity())
        }


            // Restore the spinner selection that matches the last saved filter
            try {
                // Picks the spinner to restore by the saved label: "Male" or "Female" selects in
                // the gender spinner, a stage label in the stage spinner, and anything else is
                // searched in arr2.
                val filtertext:Any= Utils.loadData("filter_text", requireActivity(),"")!!
                if (filtertext.toString().contains("Male") ||filtertext.toString().contains("Female")) {
                    for (k in arr1.indices) {
                        if (arr1[k].toString() == filtertext) {
                            try {
                                spinner.setSelection(k)
                            } catch (ignored: Exception) {

                            }
                        }
                    }
                } else if (filtertext.toString().contains("1 and 2") || filtertext.toString().contains("3 and 4") || filtertext.toString().contains("5 and Above")) {
                    for (k in arr3.indices) {
                        if (arr3[k].toString() == filtertext) {
                            try {
                                spinner3.setSelection(k)
                            } catch (ignored: Exception) {

                            }
                        }
                    }
                } else {
                    // At this point arr2 holds only its placeholder and spinner1 has no adapter,
                    // so country labels are restored again in getSlider once the countries arrive.
                    if (arr2.isNotEmpty()) {
                        for (i in arr2.indices) {
                            if (arr2[i].toString() == filtertext) {
                                try {
                                    spinner1!!.setSelection(i)
                                } catch (ignored: java.lang.Exception) {

                                }
                            }
                        }
                    }
                }
            }catch (e:Exception){

            }





      // The user grid scrolls horizontally; its adapter starts on the empty items1 list and is
      // replaced once getUselist succeeds.
      recyclerView = view.findViewById<View>(R.id.recyclerView) as RecyclerView
        val horizontalLayoutManger1 = LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
        recyclerView!!.layoutManager = horizontalLayoutManger1
        ShopCategory()

        // Referral card opens ReferEarn; the coins card and the add-coins text both open
        // Coins_details.
        refercard.setOnClickListener {
            openReferEarn(this, it)
        }


        coinscard.setOnClickListener { v ->
            openCoinsDetails(this, v)
        }
        addcoinstext.setOnClickListener { v ->
            openCoinsDetails(this, v)
        }

        plancard.setOnClickListener {

            onPlanCardClick(this, it)

        }

        scratchcard.setOnClickListener {
            onScratchCardClick(this, it)
        }

        upgradeplan.setOnClickListener { v ->
            onUpgradePlanClick(this, v)
        }

        // The banner slider also scrolls horizontally and is moved by the runnable below.
        sliderview!!.layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
        val galvolia_token1= Utils.loadData("galvolia_token", requireActivity(),"")
        println("galvolia1$galvolia_token1")

        println("galvolia2$mes_token")
        // The runnable posts itself again after each run, so the slider keeps moving while the
        // handler lives. With 3 entries it scrolls to positions 1, 2 and 3, then flag 4 exceeds
        // the size and it returns to 0.
        val handler = Handler()
        // Auto-scrolls the slider one item every 4 seconds, wrapping back to the start
        val update = object : Runnable {
            override fun run() {
                flag += 1
                if (flag <= fList.size) {
                    try {
                        sliderview!!.smoothScrollToPosition(flag)
                    }catch (e:Exception){
                        sliderview!!.smoothScrollToPosition(0)
                    }
                } else {
                    flag = 0
                    sliderview!!.smoothScrollToPosition(flag)
                }
                handler.postDelayed(this, 4000)
            }
        }
        // The first move waits 2 seconds and later moves come every 4 seconds.
        handler.postDelayed(update, 2000)

        mAdapter = AdapterGridMusicCardAlbums(activity,items1)
        recyclerView!!.adapter = mAdapter

        // Gender filter. Without a plan the choice is undone with a toast; with a plan the label
        // is stored as both "filter" and "filter_text", filtertype becomes "gender" and the other
        // two spinners return to position 0.
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(arg0: AdapterView<*>?, arg1: View?, position: Int, id: Long) {
                // Resetting the other spinners to 0 lands in their position 0 branch, which only
                // re-enables the spinners and does not touch the stored filter.
                if (position != 0) {
                    val issubvalid = planid.length > 0
                    if (!issubvalid) {
                        gender_type = ""
                        spinner.setSelection(0)
                            Tools.toast("Please subscribe any plan for filter search.",(requireActivity() as Activity))
                    } else {
                        Utils.saveData("filter", spinner.getSelectedItem().toString(),requireActivity())
                        filtertype="gender"
                        gender_type=spinner.getSelectedItem().toString()
                        spinner1!!.setSelection(0)
                        spinner3.setSelection(0)
                        Utils.saveData("filter_text", spinner.getSelectedItem().toString(),requireActivity())
                    }
                } else if (position == 0) {
                    gender_type = ""
                    spinner1!!.setEnabled(true)
                    spinner3.setEnabled(true)
                    spinner.setEnabled(true)
                }
            }

            override fun onNothingSelected(arg0: AdapterView<*>?) {}
        }

        // Country filter. A choice is kept only with a plan; it stores the country label under
        // "filter" and "filter_text" and sets filtertype to "type".
        spinner1!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(arg0: AdapterView<*>?, arg1: View?, position: Int, id: Long) {
                if (position != 0) {
                    val issubvalid = planid.length > 0
                    if (issubvalid) {
                        Utils.saveData("filter", spinner1!!.getSelectedItem().toString(),requireActivity())
                        filtertype = "type"
                        spinner.setSelection(0)
                        spinner3.setSelection(0)
                        Utils.saveData("filter_text", spinner1!!.getSelectedItem().toString(),requireActivity())
                    } else {
                        spinner1!!.setSelection(0)
                        Tools.toast("Please subscribe any plan for filter search.",(requireActivity() as Activity))
                    }
                } else if (position == 0) {
                    spinner1!!.setEnabled(true)
                    spinner3.setEnabled(true)
                    spinner.setEnabled(true)
                }
            }

            override fun onNothingSelected(arg0: AdapterView<*>?) {}
        }

        // Stage filter. The stored "filter" is a list of stage numbers while "filter_text" keeps
        // the label; for example position 3 stores "5,6,7,8" with the label "5 and Above".
        spinner3.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(arg0: AdapterView<*>?, arg1: View?, position: Int, id: Long) {
                if (position != 0) {
                    val issubvalid = planid.length > 0
                    if (!issubvalid) {
                        spinner3.setSelection(0)
                            Tools.toast("Please subscribe any plan for filter search.",(requireActivity() as Activity))
                    } else {
                        when (position) {
                            1 -> {
                                Utils.saveData("filter", "1,2",requireActivity())
                                Utils.saveData("filter_text", spinner3.getSelectedItem().toString(),requireActivity())
                            }
                            2 -> {
                                Utils.saveData("filter", "3,4",requireActivity())
                                Utils.saveData("filter_text", spinner3.getSelectedItem().toString(),requireActivity())
                            }
                            3 -> {
                                Utils.saveData("filter", "5,6,7,8",requireActivity())
                                Utils.saveData("filter_text", spinner3.getSelectedItem().toString(),requireActivity())
                            }
                        }
                        // filtertype is set after the when block, so onConnectClick will pass the
                        // stage list just stored as the third getfilter argument.
                        filtertype = "stage"
                        spinner1!!.setSelection(0)
                        spinner.setSelection(0)
                    }
                } else if (position == 0) {
                    spinner1!!.setEnabled(true)
                    spinner3.setEnabled(true)
                    spinner.setEnabled(true)
                }
            }

            override fun onNothingSelected(arg0: AdapterView<*>?) {}
        }

        // The user list loads 1 s after creation, and only when a network is available at that
        // moment. It is not retried later.
        if (CheckNetwork.isInternetAvailable(requireActivity())) {

                // loadUserListIfAttached checks that the fragment still has an activity, since the
                // delayed call can fire after it has been detached.
                Handler().postDelayed({ loadUserListIfAttached(this)
            }, 1000)
        }

        connect!!.setOnClickListener { v ->

                onConnectClick(this, v)

        }

        // First run is detected by an empty "connect" preference. The page scrolls to the connect
        // card, a showcase highlights it after 2 seconds, and "1" is stored so it is not shown
        // again.
        val isclosedzero = 1

        val isclosed: Int = if (Utils.loadData("connect", requireActivity(),"").toString().isEmpty()) {
            isclosedzero
        } else {
            0
        }
        if (isclosed == isclosedzero) {
            nested_scroll_view.post { scrollToConnect(this) }
            MaterialShowcaseView.Builder(requireActivity())
                .setTarget(connect).setContentText("Click to start your conversation around the world.").setDismissText("GOT IT").setDismissOnTouch(true).setContentTextColor(resources.getColor(R.color.white)).setMaskColour(resources.getColor(R.color.glossblack)).setDelay(2000).show()
            Utils.saveData("connect","1",requireActivity())
        }


        return view
    }

   /**
    * Listeners are removed only when the Galvolia root UI is active.
    * Any exception is swallowed, so a
    * failure here can leave the listeners registered.
    */
   override fun onPause() {
        super.onPause()
       try {
           if (GalvoliaUI.isRootActive) {
               Galvolia.setPushAction("")
               Galvolia.removeListener(this)
               GalvoliaCall.getInstance().removeIncomingAndInProgressListener(this)
           }
       }catch (e:Exception){

       }
    }

    /**
     * Refreshes the screen every time it returns to the foreground: spinners are enabled, connect
     * stays disabled until the slider response, and the last-call review and slider are requested
     * again.
     */
    override fun onResume() {
        super.onResume()
       try {
           // Registration happens only when the Galvolia root UI
           // is active. Otherwise the fragment receives no Galvolia events.
           if (GalvoliaUI.isRootActive) {
               Galvolia.addListener(this)
               GalvoliaCall.getInstance().addIncomingAndInProgressListener(this)
           }
       }catch (e:Exception){

       }
        spinner1!!.isEnabled = true
        spinner!!.isEnabled = true
        spinner3!!.isEnabled = true
        // getSlider re-enables connect from its response or failure callback.
        connect!!.isEnabled = false
        getReciever()
        getSlider()
        // The slider request is asynchronous, so this planid comes from the preferences saved by
        // an earlier response; getSlider reloads it once the new values are stored.
        planid = Utils.loadData("planid", requireActivity(), "").toString()
    }

    /**
     * Returns true only when storage, camera and audio permissions are all granted.
     */
    fun CheckingPermissionIsEnabledOrNot(context: Activity): Boolean {
        val FirstPermissionResult =
            ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val SecondPermissionResult =
            ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
        val ThirdPermissionResult =
            ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
        return FirstPermissionResult == PackageManager.PERMISSION_GRANTED && SecondPermissionResult == PackageManager.PERMISSION_GRANTED && ThirdPermissionResult == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Asks for the three permissions in one system prompt with request code 100.
     */
    private fun RequestMultiplePermission(context: Activity) {
        // Creating String Array with Permissions.
        ActivityCompat.requestPermissions(
            context, arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
            ), 100
        )
    }

    private fun openSubscriptionMain(this_: FiterFragment, it: View) {
        this_.startActivity(Intent(this_.requireActivity(), SubscriptionMain::class.java))
    }

    /**
     * ArrayList is Serializable, so both banner lists can be sent as extras; the quiz activity is
     * opened with type "default".
     */
    private fun openQuiz(this_: FiterFragment, it: View) {
        Log.e("quizlist",this_.quizlist.size.toString())
        val intent = Intent(this_.activity, MainActivity::class.java)
        intent.putExtra("type", "default")
        intent.putExtra("quiztit", this_.quizlist as Serializable)
        intent.putExtra("quizimg", this_.quizlistimage as Serializable)
        this_.startActivity(intent)
    }

    private fun openReferEarn(this_: FiterFragment, it: View) {
        this_.startActivity(Intent(this_.requireActivity(), ReferEarn::class.java))
    }

    private fun openCoinsDetails(this_: FiterFragment, it: View) {
        this_.startActivity(Intent(this_.requireActivity(), Coins_details::class.java))
    }

    /**
     * Subscribers see their active plan; everyone else is taken to the credit screen.
     */
    private fun onPlanCardClick(this_: FiterFragment, it: View) {
        if (this_.planid.length > 0) {
            this_.startActivity(Intent(this_.requireActivity(), Activated_Plan::class.java))
        } else {
            this_.startActivity(Intent(this_.requireActivity(), Credit_details::class.java))
        }
    }

    /**
     * Only an available reward opens the scratch dialog; otherwise a toast asks the user to try
     * later.
     */
    private fun onScratchCardClick(this_: FiterFragment, it: View) {
        if (this_.lucky_available == "1") {
            this_.showCustomDialog()
        } else {
            Tools.toast("Try after sometime",this_.requireActivity() as Activity)
        }
    }

    /**
     * Like onPlanCardClick, but Activated_Plan also gets from="plan" so it can tell which card
     * opened it.
     */
    private fun onUpgradePlanClick(this_: FiterFragment, it: View) {
        if (this_.planid.length > 0) {
            this_.startActivity(Intent(this_.requireActivity(), Activated_Plan::class.java).putExtra("from","plan"))
        } else {
            this_.startActivity(Intent(this_.requireActivity(), Credit_details::class.java))
        }
    }

    private fun loadUserListIfAttached(this_: FiterFragment) {
        if (this_.activity != null) {
            this_.getUselist()
        }
    }

    /**
     * Chooses the search path. For example totcoins "25", planid "3" and filtertype "stage" open
     * the search dialog and call getfilter("", "", stored stage list); totcoins "5" shows the "Buy
     * Coins" alert instead.
     */
    private fun onConnectClick(this_: FiterFragment, view: View) {
        try {
        // A non-numeric totcoins, such as an empty value before the first slider response, throws
        // here and the outer catch leaves the tap with no effect.
        if (this_.totcoins.toInt() >= 10) {

            // Subscribers must have chosen a filter; an empty filtertype only shows a toast.
            if (this_.planid.length > 0) {
                if (this_.filtertype.length == 0) {
                    Toast.makeText(this_.requireActivity(), "Please select any filter category", Toast.LENGTH_SHORT).show()
                } else if (this_.filtertype.length > 0 && this_.planid.length > 0) {
                    if (this_.filtertype == "gender") {
                        // The search dialog opens before the request so its timeout also runs
                        // while the request is pending; if closetimer cannot be parsed, the
                        // exception ends the tap before getfilter is called.
                        this_.showCustomDialog_search()
                        this_.getfilter(Utils.loadData("filter", this_.requireActivity(), "").toString(), "", "")
                    } else if (this_.filtertype == "type") {
                        this_.showCustomDialog_search()
                        this_.getfilter("", Utils.loadData("filter", this_.requireActivity(), "").toString(), "")
                    } else if (this_.filtertype == "stage") {
                        this_.showCustomDialog_search()
                        this_.getfilter("", "", Utils.loadData("filter", this_.requireActivity(), "").toString())
                    }
                }

            } else if (this_.planid.length == 0) {
                // Without a plan an unfiltered search starts. cancel is cleared so getsearch keeps
                // repeating until a match arrives or getavail sets cancel.
                this_.showCustomDialog_search()
                this_.cancel = false

                this_.getsearch("", "", "")

            }

        } else {

            // Fewer than 10 coins: the alert offers the coin purchase screen or dismissal.
            val alertDialog = AlertDialog.Builder(this_.requireActivity())
            alertDialog.setTitle("Can't Talk?")
            alertDialog.setMessage("Needs minimum 10 Coins. Please add...")

            alertDialog.setPositiveButton("Buy Coins"
            ) { dialog, which ->
                this_.startActivity(Intent(this_.requireActivity(), Coins_details::class.java))
            }

            alertDialog.setNegativeButton("Cancel"
            ) { dialog, which -> dialog.dismiss() }
            alertDialog.create().show()



        }
    }catch (e:Exception){

    }
    }

    /**
     * Scrolls so the connect card's bottom edge is at the top of the scroll range; it is posted
     * from onCreateView so the card has been laid out first.
     */
    private fun scrollToConnect(this_: FiterFragment) {
        this_.nested_scroll_view.scrollTo(0, this_.connect !!.getBottom())
    }

    /**
     * One-time quiz showcase keyed by the "quiz" preference: it scrolls to the quiz card,
     * highlights it after 2 seconds and stores "1".
     */
    fun Revealquiz(){
        if (Utils.loadData("quiz",requireActivity(), "").toString().length==0) {

            nested_scroll_view.post {
                nested_scroll_view.scrollTo(
                    0,
                    quizimg!!.bottom
                )
            }

            MaterialShowcaseView.Builder(requireActivity() as Activity)
                .setTarget(quizimg as View)
                .setContentText("Explore the verbal Quiz.")
                .setDismissText("GOT IT")
                .setDismissOnTouch(true)
                .setContentTextColor(resources.getColor(R.color.white))
                .setMaskColour(resources.getColor(R.color.colorAccent))
                .setDelay(2000)
                .show()

            Utils.saveData("quiz","1",requireActivity() as Activity)
        }
    }

    /**
     * remoteUser must be non-null because its address looks up the profile; user supplies the
     * access token. getSlider calls this on each successful response that has user rows.
     */
    private fun galvoliaInit(user: DemoUser, remoteUser: DemoUser?) {

        // Galvolia is initialised, given its listener, token and database, and started before any
        // profile is read.
        Galvolia.getInstance().init(requireActivity())

        Galvolia.addListener(this)
        Galvolia.setSecureScreen(true)
        Galvolia.setAccessToken(user.token)
        Galvolia.setDatabase("mydb", 0)
        Galvolia.start()

        mRemoteUser = remoteUser
        // The profile is fetched by address, then its address and name are set and saved, so the
        // stored profile matches the stored user values.
        mProfile = Galvolia.getProfile(remoteUser!!.address)

        mProfile!!.address = remoteUser.address
        mProfile!!.setName(remoteUser.name)

        println("mProfile" + mProfile!!.address)
        println("mProfilenm" + mProfile!!.name)
        mProfile!!.save()

        // The call module is initialised after messaging has started and before its default call
        // UI properties are set.
        GalvoliaCall.getInstance().init(requireActivity())

        // The title set here becomes the default UI for every call made through GalvoliaCall.
        val cp = GalvoliaCall.getInstance().createCallProperties(true)
        val ui = cp.ui
        ui.title = "TalkNew"
        GalvoliaCall.getInstance().setDefaultUiProperties(ui)

        // Galvolia is told the app is in the foreground for this activity once setup ends.
        Galvolia.setAppInForeground(requireActivity(), 0, true)


    }

    /**
     * Fetches settings, banners, slider items, the country list and the current user's account in
     * one request, then applies them in order: settings, banners, reward countdown, slider,
     * countries and saved filter, user rows, plan display.
     */
    fun getSlider() {
        // The shimmer stays visible until a Success status is handled; other outcomes leave it
        // running.
        shimmer_view_container!!.visibility = View.VISIBLE
        shimmer_view_container!!.startShimmer()

        // Every list filled from this response is cleared first, because onResume calls this again
        // on each return to the screen.
        arr2.clear()
        fList.clear()
        quizlist = ArrayList()
        quizlistimage = ArrayList()
        // The device's ANDROID_ID is sent with the user id and the literal "18".
        val deviceId = Settings.Secure.getString(
            requireActivity().contentResolver,
            Settings.Secure.ANDROID_ID
        )
        Log.e("device",deviceId)
        Log.e("userid",Utils.loadData("userid",requireActivity(),"").toString())
        userService!!.slider(Utils.loadData("userid",requireActivity(),"").toString(),deviceId, "18")
            .enqueue(object : Callback<SliderListModels> {
                // A failed request still re-enables connect so the card is not left disabled.
                override fun onFailure(call: Call<SliderListModels>, t: Throwable) {
                    connect!!.isEnabled = true
                    Log.e("failure",t.toString())
                }

                override fun onResponse(
                    call: Call<SliderListModels>,
                    response: Response<SliderListModels>
                ) {
                    Log.e("${tag} response", response.toString())
                    if (response.isSuccessful) {
                        val json = response.body()!!
                        System.out.println(json)
                        if (json.status == "Success") {
                            Log.e("Status", json.status)
                            try {
                                connect!!.isEnabled = true
                            } catch (e: Exception) {
                            }
                            // Both casts assume the response lists are ArrayList instances; a
                            // different List type would throw before the settings are read.
                            val slider: ArrayList<SliderListModels.RowsObj> =
                                json.message.slider as ArrayList<SliderListModels.RowsObj>
                            val user: ArrayList<SliderListModels.RowsObj> =
                                json.message.settings as ArrayList<SliderListModels.RowsObj>
                            // Only the first settings row is used. Any exception inside this block
                            // skips the remaining settings steps, including the maintenance and
                            // version checks.
                            try {
                                if (user.isNotEmpty()) {
                                    val key_pub = user[0].razorpay.toString()
                                    Utils.saveData("razorpay", key_pub, requireActivity())
                                    blockmail = user[0].email
                                    playlink = user[0].email
                                    mainttext = user[0].maintanence_text
                                    versiontext = user[0].version_text
                                    closetimer = user[0].timer
                                    Utils.saveData("razoricon", user[0].icon, requireActivity())
                                    Utils.saveData("mainref", user[0].referral_text1, requireActivity())
                                    Utils.saveData("ref1", user[0].referral_text2, requireActivity())
                                    Utils.saveData("ref2",  user[0].referral_text3, requireActivity())
                                    Utils.saveData("rental", user[0].rental, requireActivity())
                                    Utils.saveData("rental", user[0].rental, requireActivity())
                                    // for rental text
                                    Utils.saveData("about_rental", user[0].about_rental, requireActivity())
                                    Utils.saveData("update_rental", user[0].update_rental, requireActivity())

                                    // Rental mode: with rental "1" the connect card appears only
                                    // when free_trial is also "1" and the rental card is shown;
                                    // with any other rental value connect is shown.
                                    if(user[0].rental == "1"){
                                        if(user[0].free_trial == "1"){
                                            connect!!.visibility = View.VISIBLE
                                        }
                                        rentalcard!!.visibility = View.VISIBLE
                                    } else{
                                        connect!!.visibility = View.VISIBLE
                                    }
                                    Utils.saveData("razor_status", user[0].razorpay_status, requireActivity())

                                    Utils.saveData("cashfree_status", user[0].cashfree_status, requireActivity())

                                    // With quiz "1" the card shows, the quiz image loads, and
                                    // after 6 seconds the image replaces the loading animation.
                                    if (user[0].quiz == "1") {
                                        quizimg!!.visibility = View.VISIBLE
                                        Glide.with(requireActivity()).load(R.drawable.quizverbility)
                                            .placeholder(R.drawable.quiz).into(quizimgview!!)
                                        Handler().postDelayed({ quizimgview!!.visibility = View.VISIBLE
                                        loadview!!.visibility = View.GONE}, 6000)
                                    } else {
                                        quizimg!!.setVisibility(View.GONE)
                                    }

                                    // getavail runs after each settings read; it also sets cancel,
                                    // which stops a repeating getsearch.
                                    getavail()

                                    if (user[0].maintenance == "1") {
                                        showCustomDialogmaintance()
                                    }
                                    // The server version is parsed to an Int and compared with 18;
                                    // a larger value shows the version dialog, and a non-numeric
                                    // value throws into the catch, ending the settings block.
                                    if (user[0].version.toString().toInt() > 18) {
                                        if (reviewdialog == null) {
                                            reviewdialog = Dialog(requireActivity())
                                        }
                                        showCustomDialogversion()
                                    }

                                }
                            } catch (e: Exception) {
                            }
                            // Banner titles go to quizlist and the banner image names, prefixed
                            // with the server's public path, go to quizlistimage, keeping the two
                            // lists aligned by index.
                            val bannerlist: ArrayList<SliderListModels.RowsObj> =
                                json.message.banner as ArrayList<SliderListModels.RowsObj>

                            Log.e("resbanner", bannerlist.size.toString())
                            try {
                                if (bannerlist.isNotEmpty()) {
                                    quizlist!!.clear()
                                    quizlistimage!!.clear()

                                    val size = bannerlist.size
                                    if (size > 0) {
                                        for (i in 0 until size) {
                                            quizlist!!.add(bannerlist[i].title)
                                            quizlistimage!!.add("https://app-server.example/public/" + bannerlist[i].image)
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                            }

                            // The reward fields are copied from the response on every success, so
                            // lucky_available may change while the screen is open.
                            lucky_available = json.message.lucky_available
                            lucky_coin = json.message.coin
                            lucky_text = json.message.text
                            reach_time = json.message.reach_time
                            current_time = json.message.current_time
                            scratch_time = json.message.scratch_time
                            seconds = json.message.time
                            // For example seconds "90" disables the scratch card and counts down
                            // 90000 ms, showing "Starts In: 00:01:30" on the first tick. An empty
                            // value re-enables the card.
                            if (seconds.isNotEmpty() && !timer){
                                scratchcard!!.isEnabled = false
                                startTimer(seconds.toInt()*1000,0,",","")
                            } else if(seconds.isEmpty()){
                                scratchcard!!.isEnabled = true
                            }



                            // Each slider row becomes an ImageScroll holding its image, id and
                            // title.
                            val size = slider.size
                            if (size > 0) {
                                for (i in 0 until size) {
                                    val imageScroll = ImageScroll()
                                    imageScroll.img = slider[i].image
                                    imageScroll.id = slider[i].id
                                    imageScroll.content = slider[i].title
                                    fList.add(imageScroll)
                                }
                            }
                            // The slider adapter is attached to the view with id scroll; a
                            // detached fragment makes view null and the catch skips the rest of
                            // this block, including the country list.
                            try {
                                adp = MyCentreAdap(fList as List<ImageScroll>, requireActivity() as Context)
                                view!!.findViewById<RecyclerView>(R.id.scroll).setAdapter(adp)
                                val countrylist: ArrayList<SliderListModels.RowsObj> =
                                    json.message.countrylist as ArrayList<SliderListModels.RowsObj>
                                arr2.add("Select Country")
                                val size1 = countrylist.size
                                if (size1 > 0) {
                                    for (i in 0 until size1) {
                                        // Rows whose country prints as "null" are left out of the
                                        // spinner.
                                        if (countrylist[i].country.toString() != "null") {
                                            arr2.add(countrylist[i].country)
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                            }
                            // The country adapter is set only after arr2 holds the fresh names, so
                            // spinner1 positions match arr2 indices.
                            try {
                                val adapter: CustomeSpinner = CustomeSpinner(
                                    requireActivity(),
                                    arr2 as ArrayList<String>
                                )
                                spinner1!!.adapter = adapter
                            } catch (e: Exception) {
                            }


                            // Restores the saved filter again, now that spinner1 has countries,
                            // using the same label matching as onCreateView.
                            try {
                                val filtertext = Utils.loadData("filter_text", requireActivity(), "")
                                if (filtertext.toString().contains("Male") || filtertext.toString().contains("Female")) {
                                    val size = arr1.size
                                    if (size > 0) {
                                        for (i in 0 until size) {
                                            if (arr1[i].toString() == filtertext) {
                                                spinner!!.setSelection(i)
                                            }
                                        }
                                    }
                                } else if (filtertext.toString().contains("1 and 2") || filtertext.toString().contains(
                                        "3 and 4"
                                    ) || filtertext.toString().contains("5 and Above")
                                ) {
                                    val size = arr3.size
                                    if (size > 0) {
                                        for (i in 0 until size) {
                                            if (arr3[i].toString() == filtertext) {
                                                spinner3!!.setSelection(i)
                                            }
                                        }
                                    }
                                } else {
                                    if (arr2.isNotEmpty()) {
                                        val size = arr2.size
                                        if (size > 0) {
                                            for (i in 0 until size) {
                                                if (arr2[i].toString() == filtertext) {
                                                    spinner1!!.setSelection(i)
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                            }

                            // User rows carry the account state. All account values are read from
                            // the first row.
                            val userlist: ArrayList<SliderListModels.RowsObj> =
                                json.message.userlist as ArrayList<SliderListModels.RowsObj>
                            System.out.println("resp" + userlist.toString())
                            if (userlist.isNotEmpty()) {
                                val size1 = userlist.size
                                if (size1 > 0) {
                                    repeat(size1) {
                                        try {

                                                // Each value is saved to preferences before the
                                                // Galvolia users are built, because those users are
                                                // read back from preferences below.
                                                val stage = userlist[0].stage
                                                Utils.saveData("stage", stage, requireActivity())
                                                val userEmail = userlist[0].email

                                                Utils.saveData("mail1", userEmail, requireActivity())
                                                Utils.saveData(
                                                    "mobile",
                                                    userlist[0].mobile,
                                                    requireActivity()
                                                )
                                                Utils.saveData(
                                                    "duration",
                                                    userlist[0].duration,
                                                    requireActivity()
                                                )
                                                Utils.saveData(
                                                    "unique_id",
                                                    userlist[0].unique_id,
                                                    requireActivity()
                                                )
                                                Utils.saveData(
                                                    "calls",
                                                    userlist[0].calls,
                                                    requireActivity()
                                                )
                                                Utils.saveData(
                                                    "followers_count",
                                                    userlist[0].followers_count,
                                                    requireActivity()
                                                )
                                                Utils.saveData(
                                                    "following_count",
                                                    userlist[0].following_count,
                                                    requireActivity()
                                                )
                                                Utils.saveData(
                                                    "following_flag",
                                                    userlist[0].following_flag,
                                                    requireActivity()
                                                )
                                                Utils.saveData(
                                                    "takemate_flag",
                                                    userlist[0].takemate_flag,
                                                    requireActivity()
                                                )
                                                Utils.saveData("planid", userlist[0].plan, requireActivity())
                                                Utils.saveData(
                                                    "notification_badge",
                                                    userlist[0].notification,
                                                    requireActivity()
                                                )
                                                Utils.saveData(
                                                    "requestcount_badge",
                                                    userlist[0].request_count,
                                                    requireActivity()
                                                )
                                                Utils.saveData(
                                                    "coins",
                                                    userlist[0].coins,
                                                    requireActivity()
                                                )
                                                // totcoins is refreshed here so onConnectClick
                                                // checks the balance from this response.
                                                totcoins = userlist[0].coins.toString()
                                                Utils.saveData(
                                                    "called",
                                                    userlist[0].called,
                                                    requireActivity()
                                                )
                                                Utils.saveData(
                                                    "stage_id",
                                                    userlist[0].stage_id,
                                                    requireActivity()
                                                )
                                                Utils.saveData(
                                                    "referral_earnings",
                                                    userlist[0].referral_earnings,
                                                    requireActivity()
                                                )
                                                Utils.saveData(
                                                    "dnd",
                                                    userlist[0].dnd,
                                                    requireActivity()
                                                )
                                                System.out.println("mail1" +   Utils.loadData("mail1",requireActivity(),""));
                                                System.out.println("galvolia_token" +   Utils.loadData("galvolia_token",requireActivity(),""));

                                                // The Galvolia token, name, mail and image read back
                                                // here are the values saved above or by earlier
                                                // screens.
                                                val accessToken = Utils.loadData("galvolia_token",requireActivity(),"").toString()
                                                val name = Utils.loadData("name",activity,"").toString()
                                                val email = Utils.loadData("mail1",activity,"").toString()
                                                val image = Utils.loadData("image",activity,"").toString()
                                                // mUser1 and mUser2 are built from the same stored
                                                // values. galvoliaInit reads only the second user's
                                                // token.
                                                mUser1 = DemoUser(accessToken, name, email,image)
                                                val accessToken2 = Utils.loadData("galvolia_token",requireActivity(),"").toString()
                                                val name2 = Utils.loadData("name",activity,"").toString()
                                                val email2 = Utils.loadData("mail1",activity,"").toString()
                                                val image2 = Utils.loadData("image",activity,"").toString()
                                                mUser2 = DemoUser(accessToken2, name2, email2,image2)
                                                galvoliaInit(mUser1, mUser2)



                                                // A non-empty plan means plan_array is expected to
                                                // have an entry. If it is empty, the index throws,
                                                // the catch logs it, and the suspend, deactivate and
                                                // logout checks below still run.
                                                if (userlist[0].plan.isNotEmpty()) {

                                                    val expiry = userlist[0].plan_array[0].expiry

                                                    Utils.saveData("expiry", expiry, requireActivity())
                                                    val days = userlist[0].plan_array[0].days
                                                    Utils.saveData("days", days, requireActivity())
                                                    val amt = userlist[0].plan_array[0].amount
                                                    Utils.saveData("planamt", amt, requireActivity())
                                                    val planco = userlist[0].plan_array[0].coins
                                                    Utils.saveData("plancoins", planco, requireActivity())
                                                    rentaltext!!.text = "Your ${Utils.loadData("days",requireActivity(),"")} rental plan expires on ${Utils.loadData("expiry",requireActivity(),"")}"
                                                }

                                                // for rental

                                                if (userlist[0].rental_planarray.size > 0){

                                                    val size = userlist[0].rental_planarray.size
                                                    val rentexpiry = userlist[0].rental_planarray[size - 1].expiry

                                                    Utils.saveData("rent_expiry", rentexpiry, requireActivity())
                                                    val rentdays = userlist[0].rental_planarray[size - 1].days
                                                    Utils.saveData("rent_days", rentdays, requireActivity())
                                                    val rentamt = userlist[0].rental_planarray[size - 1].amount
                                                    Utils.saveData("rent_planamt", rentamt, requireActivity())

                                                    // The rental text is set here only when there is no
                                                    // regular plan and rentals are enabled; free_trial
                                                    // "1" changes the wording to a free trial.
                                                    if(userlist[0].rental_planarray.isNotEmpty() && userlist[0].plan_array.isEmpty()) {
                                                    if (user[0].rental == "1") {
                                                        if(user[0].free_trial == "1"){
                                                            rentaltext!!.text =
                                                                "Your free trial ${Utils.loadData(
                                                                    "rent_days",
                                                                    requireActivity(),
                                                                    ""
                                                                )} expires on ${Utils.loadData(
                                                                    "rent_expiry",
                                                                    requireActivity(),
                                                                    ""
                                                                )}"
                                                        } else{
                                                            rentaltext!!.text =
                                                                "Your ${Utils.loadData(
                                                                    "rent_days",
                                                                    requireActivity(),
                                                                    ""
                                                                )} rental plan expires on ${Utils.loadData(
                                                                    "rent_expiry",
                                                                    requireActivity(),
                                                                    ""
                                                                )}"
                                                        }
                                                    }
                                                    // An upgrade flag of "1" on the latest rental entry
                                                    // shows the upgrade card.
                                                    if(userlist[0].rental_planarray[size - 1].upgrade == "1"){
                                                        upgrade_rent!!.visibility = View.VISIBLE
                                                    }

                                                }
                                                }



                                                // With no rental entries and no plan, the server's
                                                // update_rental text is shown along with the upgrade
                                                // card.
                                                if(userlist[0].rental_planarray.isEmpty() && userlist[0].plan.isEmpty()){
                                                rentaltext!!.text = Utils.loadData("update_rental",requireActivity(),"").toString()
                                                upgrade_rent!!.visibility = View.VISIBLE
                                                }
                                        } catch (e: Exception) {
                                            Log.e("excedash", e.toString())
                                        }
                                        // suspend "1" shows a non-cancelable dialog whose button
                                        // leads to Credit_details.
                                        if (userlist[0].suspend.isNotEmpty()) {
                                            if (userlist[0].suspend == "1") {
                                                if (suspenddialog == null) suspenddialog = Dialog(requireActivity())
                                                showCustomDialogsus()
                                            }
                                        }
                                        // deactive "1" shows a non-cancelable dialog whose button
                                        // sends the deactivate request.
                                        if (userlist[0].deactive.isNotEmpty()) {
                                            if (userlist[0].deactive == "1") {
                                                if (deactdialog == null) deactdialog = Dialog(requireActivity())
                                                showCustomDialogdeact()
                                            }
                                        }
                                        logged = userlist[0].logged
                                        loggedtext = userlist[0].logged_txt
                                        // A forced logout clears the stored identity, name,
                                        // language, profile fields and Galvolia credentials,
                                        // resets dnd to "0", then opens LoginActivity and finishes
                                        // the host activity.
                                        if (logged == "1") {
                                            Toast.makeText(requireActivity(), loggedtext, Toast.LENGTH_LONG).show()
                                            Utils.saveData("name", "", requireActivity())
                                            Utils.saveData("userid", "", requireActivity())
                                            Utils.saveData("mail", "", requireActivity())
                                            Utils.saveData("language", "", requireActivity())
                                            Utils.saveData("introlink", "", requireActivity())
                                            Utils.saveData("dnd", "0", requireActivity())
                                            Utils.saveData("college", "", requireActivity())
                                            Utils.saveData("education", "", requireActivity())
                                            Utils.saveData("galvolia_id","", requireActivity())
                                            Utils.saveData("galvolia_token","", requireActivity())
                                            Utils.saveData("country","", requireActivity())

                                            startActivity(Intent(requireActivity(), LoginActivity::class.java))
                                            requireActivity().finish()
                                        }
                                    }
                                }
                                // The plan and coins cards become visible only after the user rows
                                // have been applied.
                                plancard!!.visibility = View.VISIBLE
                                coinscard!!.visibility = View.VISIBLE
                                try {
                                    planid = Utils.loadData("planid",requireActivity(),"").toString()

                                    notification_badge = Utils.loadData("notification_badge",requireActivity(),"").toString()
                                    requestcount_badge = Utils.loadData("requestcount_badge",requireActivity(),"").toString()
                                    Log.e("notification_badge",notification_badge)
                                    Log.e("requestcount_badge",requestcount_badge)
                                    totcoinstext!!.text = Utils.loadData("coins",requireActivity(),"").toString()

                                } catch (e: Exception) {
                                }

                                // The host must be BottomNavigationLight for the badges; a
                                // different activity type or a non-numeric count throws and the
                                // catch skips the remaining badges.
                                try {
                                    if(notification_badge.isNotEmpty() && notification_badge.toInt()>0) {
                                        // add badge to bottom navigation
                                        val nav = requireActivity() as BottomNavigationLight
                                        val notificationsBadge = nav.retview()!!.getOrCreateBadge(R.id.navigation_books)
                                        notificationsBadge.isVisible = true
                                        notificationsBadge.verticalOffset = Tools.dpToPx(requireActivity(), 3)
                                        notificationsBadge.number = notification_badge.toInt()
                                        notificationsBadge.backgroundColor = resources.getColor(R.color.red_500)
                                    }
                                    if(requestcount_badge.isNotEmpty() && requestcount_badge.toInt()>0) {

                                        // add badge to bottom navigation
                                        val nav = requireActivity() as BottomNavigationLight
                                        val notificationsBadge = nav.retview()!!.getOrCreateBadge(R.id.navigation_request)
                                        notificationsBadge.isVisible = true
                                        notificationsBadge.verticalOffset = Tools.dpToPx(requireActivity(), 3)
                                        notificationsBadge.number = requestcount_badge.toInt()
                                        notificationsBadge.backgroundColor = resources.getColor(R.color.red_500)
                                    }
                                } catch (e: Exception) {
                                }

                                // planid "0" counts as no plan here, unlike the spinner checks,
                                // which accept any non-empty id.
                                if (planid.isNotEmpty() && planid != "0") {
                                    dayplantext!!.text = "Current Plan - ${Utils.loadData("days",requireActivity(),"")}"
                                    expplanplan!!.text = "Expires On - \n${Utils.loadData("expiry",requireActivity(),"")}"
                                    upgradeplan!!.visibility = View.INVISIBLE
                                    connect!!.visibility = View.VISIBLE


                                } else {
                                    dayplantext!!.text = "Subscribe"
                                    expplanplan!!.text = "Subscribe plans to unlock \nmore features in app."
                                    upgradeplan!!.text = "Subscribe"
                                    // Users without a plan lose their saved filter label, so the
                                    // spinners are not restored to a filter they cannot use.
                                    Utils.saveData("filter_text", "", requireActivity())
                                }
                            } else {
                                showCustomDialogblock()
                            }


                            shimmer_view_container!!.visibility = View.GONE
                            shimmer_view_container!!.stopShimmer()


                        } else {
                            // Either non-success outcome still re-enables connect.
                            connect!!.isEnabled = true
                        }
                    } else {
                        connect!!.isEnabled = true
                    }
                }
            })
    }

    /**
     * Plain holder for the four values passed to galvoliaInit. Every field may be null.
     */
    class DemoUser {
        var token: String? = null
        var name: String? = null
        var address: String? = null
        var image: String? = null

        constructor(token: String?, name: String?, address: String?,image: String?) {
            this.token = token
            this.name = name
            this.address = address
            this.image = image
        }
    }

    /**
     * Builds a fresh non-cancelable deactivate dialog each time, replacing any earlier one. If any
     * step throws, a new Dialog is made and this method runs again.
     */
    private fun showCustomDialogdeact() {
        try {
            deactdialog = Dialog(this.requireActivity())
            deactdialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            deactdialog!!.setContentView(R.layout.dialog_deactive)
            deactdialog!!.setCancelable(false)
            val layoutParams = WindowManager.LayoutParams()
            layoutParams.copyFrom(deactdialog!!.window!!.attributes)
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT



            (deactdialog!!.findViewById(R.id.bt_close) as AppCompatButton).setOnClickListener {
                Deactivate(deactdialog!!)
            }

            // The layout params are applied after show(), once the dialog window exists.
            if (!deactdialog!!.isShowing) {
                deactdialog!!.show()
                deactdialog!!.getWindow()!!.attributes = layoutParams
            }
        } catch (e: Exception) {
            deactdialog = Dialog(requireActivity())
            showCustomDialogdeact()
        }
    }

    /**
     * Uses the suspenddialog that getSlider created. If it is null or setup throws, the catch
     * creates a new Dialog and runs this method again.
     */
    private fun showCustomDialogsus() {
        try {
            suspenddialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            suspenddialog!!.setContentView(R.layout.dialog_suspend)
            suspenddialog!!.setCancelable(false)
            val layoutParams = WindowManager.LayoutParams()
            layoutParams.copyFrom(suspenddialog!!.window!!.attributes)
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT



            (suspenddialog!!.findViewById(R.id.bt_close) as AppCompatButton).setOnClickListener {
                startActivity(Intent(requireActivity(), Credit_details::class.java))
                suspenddialog!!.dismiss()
                suspenddialog = null
            }

            if (!suspenddialog!!.isShowing) {
                suspenddialog!!.show()
                suspenddialog!!.getWindow()!!.attributes = layoutParams
            }
        } catch (e: Exception) {
            suspenddialog = Dialog(requireActivity())
            showCustomDialogsus()
        }
    }

    /**
     * Sends the deactivate request for the stored user id. Every outcome, including no network,
     * hides the progress overlay, dismisses deactdialog and sets it to null; the server status is
     * only logged.
     */
    fun Deactivate(dialog : Dialog) {
        loading!!.visibility = View.VISIBLE
        val loginid = Utils.loadData("userid", requireActivity(), "").toString()
        if (CheckNetwork.isInternetAvailable(requireActivity())) {
            val call = userService!!.deactive(loginid)

            call.enqueue(object : Callback<MessageModel> {
                override fun onResponse(call: Call<MessageModel>, response: Response<MessageModel>) {
                    Log.e("Responseval", response.toString())
                    if (response.isSuccessful) {
                        val map = response.body()!!
                        Log.e(".status", map.status.toString())

                        if (map.status.toString() == "Success") {
                            loading!!.visibility = View.GONE
                            deactdialog!!.dismiss()
                            deactdialog = null

                        } else {
                            loading!!.visibility = View.GONE
                            deactdialog!!.dismiss()
                            deactdialog = null

                        }
                    } else {
                        loading!!.visibility = View.GONE
                        deactdialog!!.dismiss()
                        deactdialog = null

                    }
                }

                override fun onFailure(call: Call<MessageModel>, t: Throwable) {
                    loading!!.visibility = View.GONE
                    deactdialog!!.dismiss()
                    deactdialog = null

                }
            })
        } else {
            loading!!.visibility = View.GONE
            deactdialog!!.dismiss()
            deactdialog = null

        }
    }

    /**
     * Blocked account dialog showing the support address. It cannot be cancelled, and its button
     * finishes the host activity.
     */
    private fun showCustomDialogblock() {
        val dialog = Dialog(requireActivity())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_block)
        dialog.setCancelable(false)
        val layoutParams = WindowManager.LayoutParams()
        layoutParams.copyFrom(dialog.getWindow()!!.attributes)
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT

        val content =
            dialog.findViewById(R.id.content) as TextView
        content.setText("Write mail to the Customer Happiness Executive\n\n Email id:\n" + blockmail)


        (dialog.findViewById(R.id.bt_close) as AppCompatButton).setOnClickListener {
            dialog.dismiss()
            requireActivity().finish()
        }

        dialog.show()
        dialog.getWindow()!!.attributes = layoutParams

    }

    /**
     * Maintenance dialog showing mainttext. Like the block dialog, it cannot be cancelled and its
     * button finishes the host activity.
     */
    private fun showCustomDialogmaintance() {
        val dialog = Dialog(requireActivity())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_maintanance)
        dialog.setCancelable(false)
        val layoutParams = WindowManager.LayoutParams()
        layoutParams.copyFrom(dialog.getWindow()!!.attributes)
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT

        val content =
            dialog.findViewById(R.id.content) as TextView
        content.setText(mainttext)


        (dialog.findViewById(R.id.bt_close) as AppCompatButton).setOnClickListener {
            dialog.dismiss()
            requireActivity().finish()
        }

        dialog.show()
        dialog.getWindow()!!.attributes = layoutParams

    }

    /**
     * Fills the existing reviewdialog with versiontext. The button opens this app's store page and
     * then dismisses and forgets the dialog; if no activity can handle the intent, the dialog
     * stays.
     */
    private fun showCustomDialogversion() {
        try {
            reviewdialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            reviewdialog!!.setContentView(R.layout.dialog_version)
            reviewdialog!!.setCancelable(false)
            val layoutParams = WindowManager.LayoutParams()
            layoutParams.copyFrom(reviewdialog!!.window!!.attributes)
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            (reviewdialog!!.findViewById(R.id.content) as TextView).setText(versiontext)
            (reviewdialog!!.findViewById(R.id.bt_close) as AppCompatButton).setOnClickListener {
                val appPackageName = requireActivity().packageName // package name of the app
                try {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                        )
                    )
                    reviewdialog!!.dismiss()
                    reviewdialog = null
                } catch (anfe: ActivityNotFoundException) {
                }
            }
            try {
                Log.e("isShowing", reviewdialog!!.isShowing().toString())
                // The isShowing check keeps repeated slider responses from showing the same dialog
                // twice.
                if (!reviewdialog!!.isShowing) {
                    reviewdialog!!.show()
                    reviewdialog!!.getWindow()!!.attributes = layoutParams
                }
            } catch (e: Exception) {
                Log.e("revi", e.toString())
            }
        } catch (e: Exception) {
        }
    }


    /**
     * A new non-cancelable search dialog is built for each search. Its cancel button dismisses it
     * and stops the timeout counter.
     */
    private fun showCustomDialog_search() {
        searchdialog = Dialog(requireActivity())
        searchdialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        searchdialog!!.setContentView(R.layout.dialog_search_language)
        searchdialog!!.setCancelable(false)
        val layoutParams = WindowManager.LayoutParams()
        layoutParams.copyFrom(searchdialog!!.getWindow()!!.attributes)
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT



        (searchdialog!!.findViewById(R.id.bt_cancel) as AppCompatButton).setOnClickListener {


            searchdialog!!.dismiss()
            try {
                if (counter != null) {
                    counter!!.cancel()
                }
            } catch (e: Exception) {
            }
        }

        searchdialog!!.show()
        searchdialog!!.getWindow()!!.attributes = layoutParams
        // closetimer is in milliseconds; a non-numeric value throws here, so the caller's request
        // is never sent.
        startTimer(closetimer.toLong())


    }

    // Closes the search dialog if no match is found before the time runs out.
    private fun startTimer(time: Long) {

        // Each call replaces counter, so cancel and the result callbacks stop only the latest
        // timeout. The per-second ticks do nothing.
        counter = object : CountDownTimer(time, 1000) {

            override fun onTick(millisUntilFinished: Long) {
            }

            // When time runs out the dialog closes and the user is asked to press connect again.
            override fun onFinish() {
                searchdialog!!.dismiss()
                Toast.makeText(
                    requireActivity(),
                    "Search not found. Please proceed with connect button again.",
                    Toast.LENGTH_LONG
                ).show()

            }
        }.start()
    }



    /**
     * Claims the scratch reward by sending the user id and lucky_coin. On success the server
     * message is shown and getAvailability refreshes the reward, coins and plan; with no network
     * nothing is sent.
     */
    fun Addmate() {
        if (CheckNetwork.isInternetAvailable(requireActivity())) {
            Log.e("Params", "login_id: "+Utils.loadData("userid", requireActivity(), "")+"user_id: "+lucky_coin)
            loading!!.visibility = View.VISIBLE
            var call = userService!!.lucky_draw(Utils.loadData("userid", requireActivity(), "").toString(),lucky_coin)
            call.enqueue(object : Callback<MessageModel> {
                override fun onResponse(
                    call: Call<MessageModel>,
                    response: Response<MessageModel>
                ) {
                    Log.e("Responseval", response.toString())
                    if (response.isSuccessful) {
                        val map = response.body()!!
                        Log.e(".status", map.status.toString())

                        if (map.status.toString() == "Success") {
                            loading!!.visibility = View.GONE
                            Toast.makeText(requireActivity(), map.message, Toast.LENGTH_SHORT).show()
                            getAvailability()

                        } else {
                            loading!!.visibility = View.GONE
                        }
                    } else {
                        loading!!.visibility = View.GONE
                    }
                }

                override fun onFailure(call: Call<MessageModel>, t: Throwable) {
                    loading!!.visibility = View.GONE
                }


            })

        }
    }

    /**
     * Loads the user grid. Each successful response rebuilds the adapter over items1 and
     * reattaches the click handler.
     */
    fun getUselist() {
        val userid = Utils.loadData("userid", requireActivity(), "")
        Log.e("userid", userid.toString())
        userService!!.userlist(userid.toString()).enqueue(object : Callback<FYiListModels> {
            override fun onResponse(
                call: Call<FYiListModels>,
                response: Response<FYiListModels>
            ) {
                Log.e("" + tag + " response", response.toString())
                if (response.isSuccessful) {
                    println(response.body()!!)
                    if ((response.body()!!.status == "Success")) {
                        val list: ArrayList<FYiListModels.RowsObj> =
                            response.body()!!.message
                        // Each row is copied into a People object so the adapter receives a flat
                        // list that includes the Galvolia id and token for calling.
                        if (list.size > 0) {
                            // For example 2 rows add 2 People to items, which are then appended to
                            // items1.
                            for (i in 0..list.size - 1) {
                                val people: People = People()
                                people.imageurl = list[i].image
                                println("images" + list[i].image)
                                people.name = list[i].name
                                people.email = list[i].email
                                people.id = list[i].user_id
                                people.dsc = list[i].country
                                people.language = list[i].language
                                people.stage = list[i].stage
                                people.following_flag = list[i].following_flag
                                people.takemate_flag = list[i].takemate_flag
                                people.duration = list[i].duration
                                people.calls = list[i].calls
                                people.mesid = list[i].galvolia_id
                                people.mestoken = list[i].galvolia_token
                                mutableItems().add(people)
                            }
                        }
                        // The adapter is rebuilt from mutableItems1() on every successful response, so
                        // click handling has to be reattached below.
                        mutableItems1().addAll(mutableItems())
                        mAdapter =
                            AdapterGridMusicCardAlbums(requireActivity(), mutableItems1())
                        recyclerView!!.adapter = mAdapter

                        // Grid clicks go to onItemGridClicked with the tapped view and its
                        // position.
                        mAdapter!!.setOnItemClickListener { v, obj, pos ->
                            onItemGridClicked(v, obj, pos)
                        }
                    }
                }
            }

            override fun onFailure(call: Call<FYiListModels>, t: Throwable) {
                Log.e("" + tag + " Fail response", t.toString())
                if (t.toString().contains("time")) {
                }
            }
        })
    }

    /**
     * Checks the user's last call. When its receiver_flag is "0", the review dialog opens with
     * that call's id, type and name; because onResume calls this each time, the dialog appears on
     * every resume until the server reports another flag.
     */
    fun getReciever() {
        val userid = Utils.loadData("userid", requireActivity(), "")
        Log.e("userid", userid.toString())
        userService!!.reciever(userid.toString()).enqueue(object : Callback<SliderListModels> {
            override fun onResponse(
                call: Call<SliderListModels>,
                response: Response<SliderListModels>
            ) {
                Log.e("" + tag + " response", response.toString())
                if (response.isSuccessful) {
                    println(response.body()!!)
                    if ((response.body()!!.status == "Success")) {
                        val list: ArrayList<SliderListModels.RowsObj> =
                            response.body()!!.message.last_call
                        if (list.isNotEmpty()) {
                            try {
                                val receiverflag = list[0].receiver_flag
                                println("inssiedreiew")
                                if(receiverflag == "0"){
                                    showBottomSheetDialog2(list[0].call_id,list[0].type,list[0].name)
                                }
                            } catch (e: Exception) {
                                Log.e("er", e.toString())
                            }

                        }
                    }
                }
            }

            override fun onFailure(call: Call<SliderListModels>, t: Throwable) {
                Log.e("" + tag + " Fail response", t.toString())
                if (t.toString().contains("time")) {
                }
            }
        })
    }



    override fun Galvolia_onConnectionStatus(status: Int) {
        Log.e("Connection Status", status.toString())
    }


    /**
     * Re-reads the slider endpoint after a reward claim, hiding the plan and coins cards while it
     * loads. Only the reward, account, logout and plan fields are applied.
     */
    fun getAvailability(){

        plancard!!.visibility = View.GONE
        coinscard!!.visibility = View.GONE

        shimmer_view_container!!.visibility = View.VISIBLE
        shimmer_view_container!!.startShimmer()
        val androidId = Settings.Secure.getString(requireActivity().getContentResolver(), Settings.Secure.ANDROID_ID)
        val userid = Utils.loadData("userid", requireActivity(), "")
        Log.e("userid", userid.toString())
        userService!!.slider(userid.toString(),androidId,"18").enqueue(object : Callback<SliderListModels> {
            override fun onResponse(
                call: Call<SliderListModels>,
                response: Response<SliderListModels>
            ) {
                Log.e("ff response", response.toString())
                if (response.isSuccessful) {
                    println(response.body()!!)
                    if ((response.body()!!.status == "Success")) {

                        val list: SliderListModels? =
                            response.body()

                        lucky_available = list!!.message.lucky_available
                        lucky_text = list!!.message.text
                        lucky_coin = list!!.message.coin
                        reach_time = list!!.message.reach_time
                        current_time = list!!.message.current_time
                        scratch_time = list!!.message.scratch_time
                        seconds = list!!.message.time

                        // Unlike getSlider there is no timer check, so each call starts a new
                        // countdown when seconds is non-empty.
                        if(seconds.length>0){
                            scratchcard.setEnabled(false)
                            startTimer(seconds.toInt()*1000, 0, ",", "")
                        } else if (seconds.length==0) {
                            scratchcard.setEnabled(true)
                        }

                        // The scratch dialog closes once the refreshed reward state has arrived.
                        if(scratchdialog.isShowing){
                            scratchdialog.dismiss()
                        }


                        if (list!!.message.userlist.size>0){
                            for(i in 0..list!!.message.userlist.size - 1){

                                try {
                                    Utils.saveData("stage",list!!.message.userlist[0].stage,requireActivity())
                                    Utils.saveData("duration",list!!.message.userlist[0].duration,requireActivity())
                                    Utils.saveData("calls",list!!.message.userlist[0].calls,requireActivity())
                                    Utils.saveData("followers_count",list!!.message.userlist[0].followers_count,requireActivity())
                                    Utils.saveData("following_count",list!!.message.userlist[0].following_count,requireActivity())
                                    Utils.saveData("following_flag",list!!.message.userlist[0].following_flag,requireActivity())
                                    Utils.saveData("takemate_flag",list!!.message.userlist[0].takemate_flag,requireActivity())
                                    Utils.saveData("planid",list.message.userlist[0].plan,requireActivity())
                                    Utils.saveData("notification_badge",list.message.userlist[0].notification,requireActivity())
                                    Utils.saveData("requestcount_badge",list.message.userlist[0].request_count,requireActivity())
                                    Utils.saveData("coins",list.message.userlist[0].coins,requireActivity())
                                    Utils.saveData("called",list.message.userlist[0].called,requireActivity())
                                    Utils.saveData("stage_id",list.message.userlist[0].stage_id,requireActivity())

                                    totcoins = list.message.userlist[0].coins

                                    // Plan details are stored only when the user has a plan, read
                                    // from plan_array's first entry.
                                    if(list.message.userlist[0].plan.length>0){
                                        Utils.saveData("expiry",list!!.message.userlist[0].plan_array[0].expiry,requireActivity())
                                        Utils.saveData("days",list!!.message.userlist[0].plan_array[0].days,requireActivity())
                                        Utils.saveData("planamt",list!!.message.userlist[0].plan_array[0].amount,requireActivity())
                                        Utils.saveData("plancoins",list!!.message.userlist[0].plan_array[0].coins,requireActivity())
                                    }
                                }catch (e: Exception){
                                    Log.e("excedash", e.toString())
                                }

                                logged = list.message.userlist[0].logged

                                loggedtext = list.message.userlist[0].logged_txt

                                // A logged value of "1" ends the session: the stored identity and
                                // Galvolia credentials are cleared, dnd is reset to "0", and the
                                // user is sent to LoginActivity while this activity finishes.
                                if(logged == "1"){
                                    Toast.makeText(activity!!,loggedtext, Toast.LENGTH_LONG).show()
                                    Utils.saveData("name","",requireActivity())
                                    Utils.saveData("userid","",requireActivity())
                                    Utils.saveData("mail","",requireActivity())
                                    Utils.saveData("language","",requireActivity())
                                    Utils.saveData("introlink","",requireActivity())
                                    Utils.saveData("dnd","0",requireActivity())
                                    Utils.saveData("college","",requireActivity())
                                    Utils.saveData("education","",requireActivity())
                                    Utils.saveData("galvolia_id","",requireActivity())
                                    Utils.saveData("galvolia_token","",requireActivity())
                                    Utils.saveData("country","",requireActivity())
                                    startActivity(Intent(requireActivity(),LoginActivity::class.java))
                                    activity!!.finish()
                                }

                            }
                        }


                        shimmer_view_container!!.visibility = View.GONE
                        shimmer_view_container!!.stopShimmer()

                        plancard!!.visibility = View.VISIBLE
                        coinscard!!.visibility = View.VISIBLE

                        totcoinstext.setText(Utils.loadData("coins",requireActivity(),"").toString())

                        try {
                            planid = Utils.loadData("planid",requireActivity(),"").toString()
                            notification_badge = Utils.loadData("notification_badge",requireActivity(),"").toString()
                            requestcount_badge = Utils.loadData("requestcount_badge",requireActivity(),"").toString()
                            Log.e("notification_badge", notification_badge)
                            Log.e("requestcount_badge", requestcount_badge)
                        }catch (e: Exception){

                        }


                        // Unlike getSlider, the no-plan branch here also makes the subscribe
                        // button visible again.
                        if (planid.length > 0 && !planid.equals("0")) {
                            dayplantext.text = "Current Plan - ${Utils.loadData("days", requireActivity(), "")}"
                            expplanplan.text =  "Expires On - \n${Utils.loadData("expiry",requireActivity(),"")}"
                            upgradeplan.visibility = View.INVISIBLE
                        }else{
                            dayplantext.text = "Subscribe"
                            expplanplan.text =  "Subscribe plans to unlock \nmore features in app."
                            upgradeplan.text =  "Subscribe"
                            upgradeplan.visibility = View.VISIBLE
                        }

                    }
                }
            }

            override fun onFailure(call: Call<SliderListModels>, t: Throwable) {
                Log.e("tag Fail response", t.toString())

            }
        })
    }

    /**
     * Searches for a partner using exactly one filter value, for example getfilter("Male", "",
     * ""). A Success with at least one row cancels the timeout and opens CallPage for the first
     * row, passing the filter values on as gendernew, cntrynew and stagenew.
     */
    fun getfilter(gender: String, cntry: String, stage: String) {
        loading.visibility = View.VISIBLE
        val user_id = Utils.loadData("userid", requireActivity(), "")
        Log.e("userid", user_id.toString())
        Log.e("params", "userid: $user_id gender: $gender type: $cntry stage: $stage")
        userService!!.search_user(user_id.toString(), gender, cntry, stage)
            .enqueue(object : Callback<FYiListModels?> {
                override fun onResponse(
                    call: Call<FYiListModels?>,
                    response: Response<FYiListModels?>
                ) {
                    Log.e(tag + " response", response.toString())
                    if (response.isSuccessful) {
                        val userdetails = response.body() as FYiListModels
                        println(userdetails)
                        if (userdetails.status.equals("Success")) {
                            loading.visibility = View.GONE
                            try {
                                // On a Success status the search dialog closes even when no match
                                // came back; other statuses leave it open until the timer ends.
                                if (searchdialog.isShowing) {
                                    searchdialog.dismiss()
                                } else {
                                }
                            } catch (e: Exception) {
                            }
                            val myjsonarray = (response.body() as FYiListModels).message
                            if (!(myjsonarray!!.isEmpty())) {
                                try {
                                    if (counter != null) {
                                        counter!!.cancel()
                                    }
                                } catch (e: Exception) {
                                }
                                val intent = Intent(requireActivity(), CallPage::class.java)
                                // The matched user's id is stored under "calluser_id" before
                                // CallPage starts.
                                Utils.saveData("calluser_id", myjsonarray[0].user_id, context)
                                intent.putExtra("name", myjsonarray[0].name)
                                intent.putExtra("from", "filter")
                                intent.putExtra("imageurl", myjsonarray[0].image)
                                intent.putExtra("dsc", myjsonarray[0].country)
                                intent.putExtra("mail", myjsonarray[0].email)
                                intent.putExtra("mes_token", myjsonarray[0].galvolia_token)
                                intent.putExtra("mes_id", myjsonarray[0].galvolia_id)
                                intent.putExtra("gender", myjsonarray[0].gender)
                                intent.putExtra("gendernew", gender)
                                intent.putExtra("cntrynew", cntry)
                                intent.putExtra("stagenew", stage)
                                startActivity(intent)
                            } else {
                                loading.visibility = View.GONE
                            }
                        } else {
                            loading.visibility = View.GONE
                        }
                    } else {
                        loading.visibility = View.GONE
                    }
                }

                override fun onFailure(call: Call<FYiListModels?>, t: Throwable) {
                    Log.e(tag + " Fail response", t.toString())
                    loading.visibility = View.GONE
                    t.toString().contains("time")
                }
            })
    }

    /**
     * Reward countdown. Only millisInFuture is read; for example 3725000 ms shows "01:02:05",
     * because 3725 seconds is 1 hour plus 125 seconds, which is 2 minutes and 5 seconds.
     */
    private fun startTimer(
        millisInFuture: Int,
        nomiddle: Int,
        count: String,
        lang: String
    ) {
        // CountDownTimer takes milliseconds, so millisInFuture is a millisecond count. Ticks
        // arrive once per second.
        countDownTimer = object : CountDownTimer(millisInFuture.toLong(), 1000) { //1000 means, onTick function will be called at every 1000 milliseconds
            override fun onTick(leftTimeInMilliseconds: Long) {
                // Setting timer on the first tick keeps getSlider from starting a second
                // countdown.
                timer = true
                val hms = String.format(
                    "%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(leftTimeInMilliseconds),
                    TimeUnit.MILLISECONDS.toMinutes(leftTimeInMilliseconds)
                            - TimeUnit.HOURS.toMinutes(
                        TimeUnit.MILLISECONDS.toHours(
                            leftTimeInMilliseconds
                        )
                    ),
                    TimeUnit.MILLISECONDS.toSeconds(leftTimeInMilliseconds) - TimeUnit.MINUTES.toSeconds(
                        TimeUnit.MILLISECONDS.toMinutes(
                            leftTimeInMilliseconds
                        )
                    )
                )
                counttimervw.text = "Starts In: $hms"
                if (counttimervw.text.toString() == "00:00:01") {
                    scratchcard.isEnabled = true
                }
            }

            override fun onFinish() {
                println("finissh23")
                if (counttimervw.text.toString() == "00:00:01") {
                    scratchcard.isEnabled = true
                }
            }
        }
        countDownTimer!!.start()
    }


    /**
     * Unfiltered search that sends only the user id; gender, cntry and stage are only logged. A
     * non-Success status sends the same request again until cancel becomes true.
     */
    fun getsearch(gender: String, cntry: String, stage: String) {
        loading.visibility = View.VISIBLE
        val user_id = Utils.loadData("userid", requireActivity(), "")
        Log.e("userid", user_id.toString())
        Log.e("params", "userid: $user_id gender: $gender type: $cntry stage: $stage")
        userService!!.search(user_id.toString()).enqueue(object : Callback<FYiListModels?> {
            override fun onResponse(
                call: Call<FYiListModels?>,
                response: Response<FYiListModels?>
            ) {
                Log.e(tag + " response", response.toString())
                if (response.isSuccessful) {
                    val userdetails = response.body() as FYiListModels
                    println(userdetails)
                    if (userdetails.status.equals("Success")) {
                        loading.visibility = View.GONE
                        try {
                            if (searchdialog.isShowing) {
                                searchdialog.dismiss()
                            } else {
                            }
                        } catch (e: Exception) {
                        }
                        val myjsonarray = (response.body() as FYiListModels).message
                        if (!(myjsonarray!!.isEmpty())) {
                            try {
                                if (counter != null) {
                                    counter!!.cancel()
                                }
                            } catch (e: Exception) {
                            }
                            try {
                                // CallPage gets the same extras as in getfilter, with empty filter
                                // values.
                                val intent = Intent(requireActivity(), CallPage::class.java)
                                Utils.saveData("calluser_id", myjsonarray[0].user_id, context)
                                intent.putExtra("name", myjsonarray[0].name)
                                intent.putExtra("from", "filter")
                                intent.putExtra("imageurl", myjsonarray[0].image)
                                intent.putExtra("dsc", myjsonarray[0].country)
                                intent.putExtra("mail", myjsonarray[0].email)
                                intent.putExtra("mes_token", myjsonarray[0].galvolia_token)
                                intent.putExtra("mes_id", myjsonarray[0].galvolia_id)
                                intent.putExtra("gender", myjsonarray[0].gender)
                                intent.putExtra("gendernew", "")
                                intent.putExtra("cntrynew", "")
                                intent.putExtra("stagenew", "")
                                startActivity(intent)
                            } catch (e: Exception) {
                            }
                        } else {
                            loading.visibility = View.GONE
                        }
                    } else {
                        loading.visibility = View.GONE
                        // keep searching until the search is cancelled
                        if (!cancel) {
                            getsearch("", "", "")
                        }
                    }
                } else {
                    loading.visibility = View.GONE
                }
            }

            override fun onFailure(call: Call<FYiListModels?>, t: Throwable) {
                Log.e(tag + " Fail response", t.toString())
                loading.visibility = View.VISIBLE
                t.toString().contains("time")
            }
        })
    }

    /**
     * Sets cancel, ending any repeating getsearch, then fetches the user's quiz identity and
     * stores the first row's ids, token and the stored name, mail and image in the quiz Session.
     */
    fun getavail() {
        cancel = true
        loading.visibility = View.VISIBLE
        val user_id = Utils.loadData("userid", requireActivity(), "")
        Log.e("userid", user_id.toString())
        Log.e("params", "userid: $user_id")
        userService!!.available_demo(user_id.toString(), "")
            .enqueue(object : Callback<FYiListModels?> {
                override fun onResponse(
                    call: Call<FYiListModels?>,
                    response: Response<FYiListModels?>
                ) {
                    Log.e(tag + " response", response.toString())
                    if (response.isSuccessful) {
                        val userdetails = response.body() as FYiListModels
                        println(userdetails)
                        if (userdetails.status.equals("Success")) {
                            loading.visibility = View.GONE
                            val user = userdetails.message[0]
                            Session.saveUserDetail(
                                requireActivity(),
                                user.fuser_id,
                                Utils.loadData("name", requireActivity(), "").toString(),
                                Utils.loadData("mail", requireActivity(), "").toString(),
                                "",
                                Utils.loadData("image", requireActivity(), "").toString(),
                                "",
                                "",
                                user.firebase_token,
                                user.firebase_id
                            )
                            println("fcid" + Session.getUserData("userId", activity))
                        } else {
                            loading.visibility = View.GONE
                        }
                    } else {
                        loading.visibility = View.GONE
                    }
                }

                override fun onFailure(call: Call<FYiListModels?>, t: Throwable) {
                    Log.e(tag + " Fail response", t.toString())
                    loading.visibility = View.GONE
                    t.toString().contains("time")
                }
            })
    }

    /**
     * Like getavail, it sets cancel and toggles the progress overlay, but it uses the available
     * endpoint and stores nothing from the response.
     */
    fun getavail_withoutplan() {
        cancel = true
        loading.visibility = View.VISIBLE
        val user_id = Utils.loadData("userid", requireActivity(), "")
        Log.e("userid", user_id.toString())
        Log.e("params", "userid: $user_id")
        userService!!.available(user_id.toString(), "").enqueue(object : Callback<FYiListModels?> {
            override fun onResponse(
                call: Call<FYiListModels?>,
                response: Response<FYiListModels?>
            ) {
                Log.e(tag + " response", response.toString())
                if (response.isSuccessful) {
                    val userdetails = response.body() as FYiListModels
                    println(userdetails)
                    if (userdetails.status.equals("Success")) {
                        loading.visibility = View.GONE
                    } else {
                        loading.visibility = View.GONE
                    }
                } else {
                    loading.visibility = View.GONE
                }
            }

            override fun onFailure(call: Call<FYiListModels?>, t: Throwable) {
                Log.e(tag + " Fail response", t.toString())
                loading.visibility = View.GONE
                t.toString().contains("time")
            }
        })
    }

    /**
     * Sends the offline request for the stored user id. Every outcome closes the search dialog if
     * it is showing and hides the progress overlay; with no network nothing is sent.
     */
    fun Update_CAll() {
        if (CheckNetwork.isInternetAvailable(requireActivity())) {
            val login_id = Utils.loadData("userid", requireActivity(), "").toString()
            Log.e("Params",
                "login_id: " + Utils.loadData("userid", requireActivity(), "") + "user_id: " + review)
            val call = userService!!.offline(login_id)
            call.enqueue(object : Callback<MessageModel?> {
                override fun onResponse(
                    call: Call<MessageModel?>,
                    response: Response<MessageModel?>
                ) {
                    Log.e("Responseval", response.toString())
                    if (response.isSuccessful) {
                        val resp = response.body()
                        Log.e(".status", resp!!.status.toString())
                        if (resp.status.toString() == "Success") {
                            try {
                                if (searchdialog.isShowing) {
                                    searchdialog.dismiss()
                                } else {
                                }
                            } catch (e: Exception) {
                            }
                            loading.visibility = View.GONE
                        } else {
                            try {
                                if (searchdialog.isShowing) {
                                    searchdialog.dismiss()
                                } else {
                                }
                            } catch (e: Exception) {
                            }
                            loading.visibility = View.GONE
                        }
                    } else {
                        try {
                            if (searchdialog.isShowing) {
                                searchdialog.dismiss()
                            } else {
                            }
                        } catch (e: Exception) {
                        }
                        loading.visibility = View.GONE
                    }
                }

                override fun onFailure(call: Call<MessageModel?>, t: Throwable) {
                    try {
                        if (searchdialog.isShowing) {
                            searchdialog.dismiss()
                        } else {
                        }
                    } catch (e: Exception) {
                    }
                    loading.visibility = View.GONE
                }
            })
        }
    }

    /**
     * Opens SingleProfile for the tapped grid row. Data is read from items1 at pos rather than
     * from obj, and the shared element transition uses the name "EXTRA_VIEW".
     */
    private fun onItemGridClicked(sharedElement: View, obj: People, pos: Int) {
        println("new1click1")

        println("newclick")

        val intent = Intent(requireActivity(), SingleProfile::class.java)
            .putExtra("imageurl", items1[pos].imageurl)
            .putExtra("name", items1[pos].name)
            .putExtra("mail", items1[pos].email)
            .putExtra("mes_id", items1[pos].mesid)
            .putExtra("mes_token", items1[pos].mestoken)
            .putExtra("id", items1[pos].id)
            .putExtra("dsc",items1[pos].dsc)
            .putExtra("native", items1[pos].language)
            .putExtra("stage", items1[pos].stage)
            .putExtra("following_flag", items1[pos].following_flag)
            .putExtra("takemate_flag", items1[pos].takemate_flag)
            .putExtra("duration", items1[pos].duration)
            .putExtra("calls", items1[pos].calls)
            .putExtra("followers_count", items1[pos].followers_count)
            .putExtra("following_count", items1[pos].following_count)
            .putExtra("EXTRA_DURATION", if (slow) 1200.toLong() else 400.toLong())
            .putExtra("EXTRA_IMAGE", pos.toString())
        // Both branches start the same shared element transition, through the platform API on
        // Lollipop and later and through the compat API otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startActivity(
                intent,
                ActivityOptions.makeSceneTransitionAnimation(
                    requireActivity(),
                    sharedElement,
                    "EXTRA_VIEW"
                ).toBundle()
            )
        } else {
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                requireActivity(), sharedElement, "EXTRA_VIEW"
            )
            ActivityCompat.startActivity(requireActivity(), intent, options.toBundle())
        }
    }


    override fun GalvoliaCall_OnSetCall(activity: GalvoliaCallActivity, call: GalvoliaCall.Call) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnMute(
        properties: GalvoliaCall.CallProperties,
        mute: Boolean,
        isLocal: Boolean,
        isRemote: Boolean
    ) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnPlayInCallSound(
        properties: GalvoliaCall.CallProperties,
        tone: Int,
        play: Boolean
    ): Boolean {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnStatus(
        properties: GalvoliaCall.CallProperties,
        status: Int,
        flag: Boolean
    ) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnAudioDeviceChanged(
        properties: GalvoliaCall.CallProperties,
        oldDevice: GalvoliaCall.AudioDevice,
        newDevice: GalvoliaCall.AudioDevice
    ) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnVideoSourceChanged(
        properties: GalvoliaCall.CallProperties,
        from: Int,
        to: Int
    ) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnVideo(
        properties: GalvoliaCall.CallProperties,
        video: GalvoliaCall.VideoProperties,
        enabled: Boolean
    ) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnUpdateUserInterface(
        properties: GalvoliaCall.CallProperties,
        state: Int,
        show: Boolean,
        enable: Boolean
    ) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnOrientationChanged(
        properties: GalvoliaCall.CallProperties,
        landscape: Boolean,
        flag: Boolean
    ) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnBatteryStatus(
        properties: GalvoliaCall.CallProperties,
        low: Boolean,
        charging: Boolean
    ) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnDTMF(properties: GalvoliaCall.CallProperties, digit: Int) {
        TODO("Not yet implemented")
    }


    /**
     * Builds the review dialog for the last call. name becomes the title, and callId and callType
     * are only forwarded when the review is submitted.
     */
    private fun showBottomSheetDialog2(callId: String, callType: String, name: String) {
        mBottomSheetDialog2 = Dialog(requireActivity())
        mBottomSheetDialog2!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mBottomSheetDialog2!!.setContentView(R.layout.dialog_add_review)
        mBottomSheetDialog2!!.setCancelable(false)
        val lWindowParams = WindowManager.LayoutParams()
        lWindowParams.copyFrom(mBottomSheetDialog2!!.window!!.attributes)
        lWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT
        lWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        val textView=   mBottomSheetDialog2!!.findViewById(R.id.tvReports) as TextView
        textView.text = name
        val cat1= mBottomSheetDialog2!!.findViewById(R.id.cat1) as TextView
        val cat2= mBottomSheetDialog2!!.findViewById(R.id.cat2) as TextView
        val subtitle= mBottomSheetDialog2!!.findViewById(R.id.subtitle) as TextView
        val cat3=mBottomSheetDialog2!!.findViewById(R.id.cat3) as AppCompatButton
        val dislikelin=mBottomSheetDialog2!!.findViewById(R.id.dislikelin) as LinearLayout
        val radioButton =  mBottomSheetDialog2!!.findViewById(R.id.radioButton) as RadioButton
        val radioButton1 =  mBottomSheetDialog2!!.findViewById(R.id.radioButton1) as RadioButton
        val radioButton2 =  mBottomSheetDialog2!!.findViewById(R.id.radioButton2) as RadioButton
        val radioButton4 =  mBottomSheetDialog2!!.findViewById(R.id.radioButton4) as RadioButton
        val radioButton5 =  mBottomSheetDialog2!!.findViewById(R.id.radioButton5) as RadioButton
        // The last dislike reason names the gender saved as the filter label, and it is hidden
        // when the saved label is neither "Male" nor "Female".
        if (Utils.loadData("filter_text",requireActivity(),"").toString().equals("Male")){
            radioButton5.setText("The person is not Male")

        }else if(Utils.loadData("filter_text",requireActivity(),"").toString().equals("Female")){
            radioButton5.setText("The person is not Female")

        }else{
            radioButton5.visibility=View.GONE
        }

        subtitle.setText("Review your last call")
        // Like: the filled style moves to cat1, review takes its text, description becomes "Liked"
        // and the dislike reasons are hidden.
        cat1.setOnClickListener {
            cat2.background = resources.getDrawable(R.drawable.stroke_background_review)
            cat1.background = resources.getDrawable(R.drawable.stroke_background_fill)
            cat1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_thumb_up_24, 0, 0, 0);
            cat2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_thumb_down_alt_24_red, 0, 0, 0);
            cat1.setTextColor(Color.parseColor("#ffffff"))
            cat3.setTextColor(Color.parseColor("#ec1f24"))
            cat2.setTextColor(Color.parseColor("#ec1f24"))
            review=cat1.text.toString()
            dislikelin.visibility=View.GONE
            description ="Liked";
        }


        // Dislike: description becomes "Unliked" until a reason is checked, and the reasons are
        // shown. Their click handlers are attached again on each dislike tap.
        cat2.setOnClickListener {
            cat2.background = resources.getDrawable(R.drawable.stroke_background_fill)
            cat1.background = resources.getDrawable(R.drawable.stroke_background_review)
            cat2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_thumb_down_alt_24, 0, 0, 0);
            cat1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_thumb_up_24_red, 0, 0, 0);
            cat1.setTextColor(Color.parseColor("#ec1f24"))
            cat3.setTextColor(Color.parseColor("#ec1f24"))
            cat2.setTextColor(Color.parseColor("#ffffff"))
            description ="Unliked";
            review=cat2.text.toString()

            dislikelin.visibility=View.VISIBLE
            // The dislike reasons behave as one group: checking one unchecks the others
            radioButton.setOnClickListener {
                if (radioButton.isChecked){
                    radioButton1.isChecked=false
                    radioButton2.isChecked=false
                    radioButton4.isChecked=false
                    radioButton5.isChecked=false
                    description = radioButton.text.toString();
                }
            }

            radioButton1.setOnClickListener {
                if (radioButton1.isChecked){
                    radioButton.isChecked=false
                    radioButton2.isChecked=false
                    radioButton4.isChecked=false
                    radioButton5.isChecked=false
                    description = radioButton1.text.toString();

                }

            }
            radioButton2.setOnClickListener {
                if (radioButton2.isChecked){
                    radioButton1.isChecked=false
                    radioButton.isChecked=false
                    radioButton4.isChecked=false
                    radioButton5.isChecked=false
                    description = radioButton2.text.toString();

                }
            }
            radioButton4.setOnClickListener {
                if (radioButton4.isChecked){
                    radioButton.isChecked=false
                    radioButton2.isChecked=false
                    radioButton1.isChecked=false
                    radioButton5.isChecked=false
                    description = radioButton4.text.toString();

                }
            }
            radioButton5.setOnClickListener {
                if (radioButton5.isChecked){
                    radioButton.isChecked=false
                    radioButton2.isChecked=false
                    radioButton1.isChecked=false
                    radioButton4.isChecked=false
                    description = radioButton5.text.toString();

                }
            }

        }

         mBottomSheetDialog2!!.findViewById<View>(R.id.bt_submit).setOnClickListener {
             // An empty description blocks the submit with a toast.
             if (description.length==0){
                 Toast.makeText(requireActivity(), "Please fill description text", Toast.LENGTH_SHORT).show()
             }else{
                 // callId and callType are passed through unchanged from the arguments given to
                 // showBottomSheetDialog2.
                 Update_CAll(callId,callType,review,description);
             }

        }
        // On Lollipop and later the dialog window gets a translucent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBottomSheetDialog2!!.window!!.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        mBottomSheetDialog2!!.show()
        val mCloseView = mBottomSheetDialog2!!.findViewById<AppCompatButton>(R.id.bt_cancel)
        // Cancel hides the dialog rather than dismissing it, so the same instance can be shown
        // again.
        mCloseView.setOnClickListener {  mBottomSheetDialog2!!.hide()}
        mBottomSheetDialog2!!.show()
        mBottomSheetDialog2!!.window!!.attributes = lWindowParams
    }

    /**
     * Saves the review of call id. For example type "Incoming" sends review as r_review with desc
     * as talk_comment, "Outgoing" fills c_review and review_comment, and any other type sends all
     * four empty. Without network nothing happens.
     */
    fun Update_CAll(id: String, type: String, review: String, desc: String) {
        if (CheckNetwork.isInternetAvailable(requireActivity())) {

            var c_review = ""
            var r_review = ""
            var talk_comment = ""
            var review_comment = ""

            // Incoming calls fill the receiver's review, outgoing calls the caller's
            if (type == "Incoming") {
                r_review = review
                talk_comment = desc

            } else if (type == "Outgoing") {
                c_review = review
                review_comment = desc
            }
            Log.e("Params", "login_id: " + id + "c_review: " + c_review)
            try {
                mBottomSheetDialog2!!.findViewById<AppCompatButton>(R.id.bt_submit).setText("Saving...")
            } catch (e: Exception){}

            // The overlay is looked up through view, which must still exist when this runs and
            // when the callbacks fire.
            view!!.findViewById<RelativeLayout>(R.id.overall_loading).visibility = View.VISIBLE


            val call = userService!!.update_call(id, c_review, r_review, review_comment, talk_comment)
            call.enqueue(object : Callback<MessageModel?> {
                override fun onResponse(
                    call: Call<MessageModel?>,
                    response: Response<MessageModel?>
                ) {
                    Log.e("Responseval", response.toString())
                    if (response.isSuccessful) {
                        val resp = response.body()
                        Log.e(".status", resp!!.status.toString())
                        if (resp.status.toString() == "Success") {
                            // On success the saved call id and name are cleared, and
                            // BottomNavigationLight restarts in a new cleared task while the
                            // current activity finishes.
                            Utils.saveData( "saveid" ,  "" ,  requireActivity())
                            Utils.saveData( "savename" ,  "" ,  requireActivity())
                            try {
                                mBottomSheetDialog2!!.findViewById<AppCompatButton>(R.id.bt_submit).setText("SUBMIT")
                            } catch (e: Exception){}

                            try {
                                if (mBottomSheetDialog2 != null) {
                                    if (mBottomSheetDialog2!!.isShowing) {
                                        mBottomSheetDialog2!!.hide()
                                    }
                                }
                            } catch (e: Exception){}

                            view!!.findViewById<RelativeLayout>(R.id.overall_loading).visibility = View.GONE
                            Tools.toast("Review Submitted.",requireActivity())
                            val intent =
                                Intent(requireActivity(), BottomNavigationLight::class.java)
                            intent.flags =
                                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            startActivity(intent)
                            activity!!.finish()
                        } else {

                            // A server refusal hides the dialog and shows the server message; an
                            // HTTP error shows a generic message instead.
                            try {
                                if (mBottomSheetDialog2 != null) {
                                    if (mBottomSheetDialog2!!.isShowing) {
                                        mBottomSheetDialog2!!.hide()
                                    }
                                }
                            } catch (e: Exception){}
                            view!!.findViewById<RelativeLayout>(R.id.overall_loading).visibility = View.GONE
                            Toast.makeText(requireActivity(), resp.message, Toast.LENGTH_SHORT)
                                .show()

                        }
                    } else {
                        try {
                            if (mBottomSheetDialog2 != null) {
                                if (mBottomSheetDialog2!!.isShowing) {
                                    mBottomSheetDialog2!!.hide()
                                }
                            }
                        } catch (e: Exception){}

                        view!!.findViewById<RelativeLayout>(R.id.overall_loading).visibility = View.GONE
                        Toast.makeText(requireActivity(), "Something went wrong", Toast.LENGTH_SHORT)
                            .show()

                    }
                }

                override fun onFailure(call: Call<MessageModel?>, t: Throwable) {

                    view!!.findViewById<RelativeLayout>(R.id.overall_loading).visibility = View.GONE

                    try {
                        if (mBottomSheetDialog2 != null) {
                            if (mBottomSheetDialog2!!.isShowing) {
                                mBottomSheetDialog2!!.hide()
                            }
                        }
                    } catch (e: Exception){}
                }
            })
        }
    }

    /**
     * Scratch reward dialog: it shows lucky_text, reveals the full card after 30 percent has been
     * scratched, and calls Addmate 2 seconds after the reveal.
     */
    private fun showCustomDialog() {

        scratchdialog = Dialog(requireContext())
        scratchdialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        scratchdialog!!.setContentView(R.layout.dialog_scratch)
        scratchdialog!!.setCancelable(true)

        val lWindowParams = WindowManager.LayoutParams()
        val window = scratchdialog!!.window
        lWindowParams.copyFrom(window!!.attributes)

        // Size the dialog to its content
        lWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT
        lWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT

        val body = scratchdialog.findViewById<TextView>(R.id.rewardtxt)
        body.text = lucky_text

        var scratchView = scratchdialog.findViewById<View>(R.id.scratch_view) as ScratchView


        scratchView.setRevealListener(object : ScratchView.IRevealListener {
            override fun onRevealed(scratchView: ScratchView) {
                val handler = Handler()
                handler.postDelayed({
                    Addmate()
                }, 2000)
            }

            override fun onRevealPercentChangedListener(
                scratchView: ScratchView,
                percent: Float
            ) {

                // Reveal the whole card once 30% has been scratched
                if (percent >= 0.3) {
                    scratchView.reveal()
                    Log.d("Reveal Percentage", "onRevealPercentChangedListener: " + percent)
                }
            }
        })


        val btclose: ImageButton = scratchdialog.findViewById(R.id.bt_close)


        // The close button only dismisses the dialog; the reward is claimed only through the
        // reveal.
        btclose.setOnClickListener {
            scratchdialog!!.dismiss()

        }
        scratchdialog!!.show()
        window!!.attributes = lWindowParams
    }

    /**
     * An incoming call cancels the search timeout so the search dialog's "not found" message does
     * not fire during the call. Returning null supplies no custom call properties.
     */
    override fun GalvoliaCall_OnIncoming(
        profile: GalvoliaProfile?,
        videoCall: Boolean
    ): GalvoliaCall.CallProperties? {
        System.out.println("address" + profile!!.address)

        try {
            counter!!.cancel()
        } catch (e: Exception) {
        }

        return null
    }

    /**
     * Returns false and provides no call user interface of its own.
     */
    override fun GalvoliaCall_OnShowUserInterface(
        p0: GalvoliaCall.Call?,
        p1: com.galvolia.calls.api.GalvoliaCall.CallProperties?
    ): Boolean {
        return false
    }

    override fun GalvoliaCall_OnError(
        p0: com.galvolia.calls.api.GalvoliaCall.CallProperties?,
        p1: Int
    ) {
    }

    override fun Galvolia_onCallServer(p0: Int, p1: String?, p2: String?, p3: String?) {
    }

    override fun GalvoliaCall_OnHangup(p0: com.galvolia.calls.api.GalvoliaCall.CallProperties?, p1: Int) {

    }

    /**
     * Returns false for every notification.
     */
    override fun GalvoliaCall_onNotify(
        p0: Int,
        p1: com.galvolia.api.GalvoliaProfile?,
        p2: Boolean
    ): Boolean {
        return false
    }

    override fun Galvolia_onMessageStatus(p0: GalvoliaMessage) {
    }

    override fun Galvolia_onMessage(p0: GalvoliaMessage) {

    }

    override fun Galvolia_onMessageUpdate(p0: GalvoliaMessage) {
    }

    companion object {
        private val ARG_PARAM1 = "param1"
        private val ARG_PARAM2 = "param2"

        @JvmStatic
        fun newInstance(): FiterFragment {
            val fragment = FiterFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

}

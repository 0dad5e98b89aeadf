package com.syvevel.talkmate.fragments

import android.app.Dialog
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.syvevel.talkmate.Adapters.AdapterGridMusicCardAlbums
import com.syvevel.talkmate.Adapters.MyCentreAdap
import com.syvevel.talkmate.Model.ImageScroll
import com.syvevel.talkmate.Model.People
import com.syvevel.talkmate.remote.UserService
import com.syvevel.talkmate.utils.Utils
import com.facebook.shimmer.ShimmerFrameLayout
import com.galvolia.api.Galvolia
import com.galvolia.api.GalvoliaProfile
import com.galvolia.calls.api.GalvoliaCall

/**
 * Implements the Galvolia connection, message, call, in-progress and incoming listener interfaces,
 * so the fragment itself can be passed wherever those listeners are expected.
 */
class FiterFragment : Fragment(), Galvolia.ConnectionListener, Galvolia.MessageListener , Galvolia.CallListener ,
    GalvoliaCall.InProgressListener,  GalvoliaCall.IncomingListener{

    /**
     * Reading any lateinit property before it is assigned throws
     * UninitializedPropertyAccessException, so views must be bound before use.
     */
    lateinit var utils: Utils

    lateinit var  plancard : CardView

    lateinit var  quizimg : CardView

    lateinit var  nested_scroll_view: NestedScrollView

    lateinit var  refercard : CardView

    lateinit var  scratchcard : CardView

    lateinit var dayplantext : TextView

    /**
     * Unlike items, this is a var and can be replaced with a new list.
     */
    var items1: List<People> = ArrayList()

    var   fList : ArrayList<ImageScroll> = java.util.ArrayList()

    /**
     * Typed as the read-only List, so nothing can be added through this reference. Being a val, it
     * stays the same empty instance unless the list is cast back to a mutable type.
     */
    val items: List<People> = ArrayList()

    private var timer:Boolean = false

    private var mRemoteUser:  DemoUser? = null

    lateinit var mUser1: DemoUser

    lateinit var mUser2: DemoUser

    private var mBottomSheetDialog2:  Dialog? = null

    var deactdialog: Dialog? = null

    lateinit var quizimgview:  ImageView

    private var slow: Boolean = false

    var lucky_available: String = ""

    var lucky_coin: String =""

    var lucky_text: String =""

    var logged : String  = ""

    var loggedtext :String = ""

    var gender_type : String = ""

    var reach_time : String = ""

    var current_time: String = ""

    private var countDownTimer: CountDownTimer? = null

    var counter : CountDownTimer? = null

    lateinit var counttimervw : TextView

    var scratch_time : String = ""

    var seconds : String = ""

    var playlink : String = ""

    var blockmail : String = ""

    var mainttext : String = ""

    var closetimer : String =""

    var versiontext : String =""




    private val SHOWCASE_ID = "new"

    lateinit var expplanplan : TextView

    lateinit var  upgrade_rent : CardView


    lateinit var upgradeplan : TextView


    lateinit var   coinscard : CardView

    var mes_token : String =""

    var mes_id : String =""

    var connect: CardView? = null

    lateinit var addcoinstext : TextView

    var connected: Boolean = false //flag to know whether we have connected to backend and we are ready to send/receive calls

    var mesiohangup = 0

        var totcoins : String =""

    lateinit var  totcoinstext : TextView

    var cancel  = false

    lateinit var searchdialog : Dialog

    var incoming: Boolean = false

    var review:    String = ""

    var description : String = ""

    private var mProfile: GalvoliaProfile? = null

    lateinit var loading : RelativeLayout

    var suspenddialog: Dialog? = null

    private var sliderview: RecyclerView? = null

    /**
     * Same read-only List typing as items. These three start empty and cannot be appended to
     * through these references.
     */
    private val arr1: List<String> = ArrayList()

    private val arr3: List<String> = ArrayList()

    private var spinner1: Spinner? = null

    lateinit var spinner: Spinner

    lateinit var spinner3: Spinner

    private var  filtertype : String = ""

    private var  planid : String = ""

    private var notification_badge : String = ""

    private var requestcount_badge : String = ""

    private val RequestPermissionCode = 7

    var reviewdialog: Dialog? = null

    lateinit var scratchdialog:Dialog

    private var startTutorialForResult: Boolean = false

    private val TUTORIAL_REQUEST = 1991

    var quizlist : ArrayList<String> = ArrayList()

    var quizlistimage : ArrayList<String> = ArrayList()

    lateinit var loadview : LottieAnimationView


    private var recyclerView: RecyclerView? = null

    private var mAdapter: AdapterGridMusicCardAlbums? = null

    var  userService: UserService? = null

    lateinit var adp: MyCentreAdap
    var flag = 0


    private val arr2: List<String> = ArrayList()

    lateinit var rentaltext : TextView



    lateinit var rentalcard : CardView

    lateinit var shimmer_view_container : ShimmerFrameLayout

    private var mParam1: String? = null
    private var mParam2: String? = null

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

package com.syvevel.talkmate.fragments

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.airbnb.lottie.LottieAnimationView
import com.syvevel.talkmate.Adapters.AdapterGridMusicCardAlbums
import com.syvevel.talkmate.Adapters.CustomeSpinner
import com.syvevel.talkmate.Model.ImageScroll
import com.syvevel.talkmate.Model.People
import com.syvevel.talkmate.Model.ShopCategory
import com.syvevel.talkmate.R
import com.syvevel.talkmate.remote.ApiUtils
import com.syvevel.talkmate.remote.UserService
import com.syvevel.talkmate.utils.CheckNetwork
import com.syvevel.talkmate.utils.Tools
import com.syvevel.talkmate.utils.Utils
import com.facebook.shimmer.ShimmerFrameLayout
import com.galvolia.api.Galvolia
import com.galvolia.calls.api.GalvoliaCall
import com.galvolia.messaging.GalvoliaUI
import io.reactivex.disposables.Disposable
import okhttp3.ResponseBody
import retrofit2.Call
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView

/**
 * Registers itself for Galvolia connection, message, call and in-progress events only while resumed.
 * onResume adds these listeners and onPause removes them, so the two must stay in step.
 */
class FiterFragment : Fragment(), Galvolia.ConnectionListener, Galvolia.MessageListener, Galvolia.CallListener, GalvoliaCall.InProgressListener, GalvoliaCall.IncomingListener {

    private var mes_token: String? = null
    private var builder: AlertDialog.Builder? = null
    var selecteduid: String? = null
    var gender_type = ""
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
    lateinit var counttimervw: TextView
    lateinit var nested_scroll_view: NestedScrollView
    private var items1: List<People> = ArrayList()
    var flag = 0
    lateinit var spinner: Spinner
    lateinit var scratchcard: CardView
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
    var spinner1: Spinner? = null
    private var recyclerView: RecyclerView? = null
    private var mAdapter: AdapterGridMusicCardAlbums? = null

    private var planaddbonus_close: ImageView? = null
    private var refercard_close: ImageView? = null

    lateinit var spinner3: Spinner
    private var sliderview: RecyclerView? = null
    var userService: UserService? = null
    private val arr1=java.util.ArrayList<String>()
    private val arr3= java.util.ArrayList<String>()
    private val arr2= java.util.ArrayList<String>()
    var filtertype=""
    private var connect: CardView? = null
    var refertxt:TextView?=null
    var daysplan=""
    var fList = ArrayList<ImageScroll>()
    lateinit var loadview: LottieAnimationView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_fiter, container, false)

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

        upgrade_rent.setOnClickListener { v ->
            val i = Intent(activity, CheckingData::class.java)
            startActivity(i)
        }

        rentalcard.setOnClickListener { v ->
            rentalcards()
        }

        rentalnow.setOnClickListener {
            rentalcards()
        }

        quizimg.setOnClickListener {
            // Quizzes are blocked while imageverified is "0" and either componentSpecified is 1 or
            // isuploadapproved is "0". In that case a showcase points at the toolbar images entry
            // instead of opening QuizActivity.
            if ((activity as MainActivity?)!!.imageverified.toString() == "0" && ((activity as MainActivity?)!!.componentSpecified == 1 || (activity as MainActivity?)!!.isuploadapproved == "0")) {
                MaterialShowcaseView.Builder(
                    requireActivity()
                )
                    .setTarget((activity as MainActivity?)!!.toolbar_trophyimages)
                    .setTargetTouchable(true)
                    .setDismissText("GOT IT").setDismissOnTouch(true)
                    .setContentText("You have not uploaded pictures to start finding people using the app, go to images section and upload pictures.")
                    .setContentTextColor(resources.getColor(R.color.white))
                    .setMaskColour(resources.getColor(R.color.glossblack)).show()
            } else {
                val intent = Intent(activity, QuizActivity::class.java)
                startActivity(intent)
            }
        }

        arr3.add("Select Stage")
        arr3.add("1 and 2")
        arr3.add("3 and 4")
        arr3.add("5 and Above")
        arr2.add("Select Region")
        arr1.add("Select Gender")
        arr1.add("Male")
        arr1.add("Female")
        arr1.add("Both")



        userService = ApiUtils.getUserService()
        // If building the adapter throws, the spinner is left with no adapter and nothing is
        // reported.
        try {
            val adapter = CustomeSpinner(activity, arr1)
            spinner.adapter = adapter
        }catch (e:Exception){

        }
        try {
            val adapter = CustomeSpinner(activity, arr3)
            spinner3.adapter = adapter
        }catch (e:Exception){

        }


        // The request is made on every view creation while any one of the three permissions is
        // missing.
        if (!CheckingPermissionIsEnabledOrNot(requireActivity())) {
            RequestMultiplePermission(requireActivity())
        }


            // Restore the spinner selection that matches the last saved filter
            try {
                // "filter_text" holds the visible spinner label, not the value in "filter". That
                // lets the saved label be matched back to a spinner position, e.g. "3 and 4"
                // selects index 2 of spinner3. A missing key or any failure leaves every spinner
                // on its placeholder.
                val temp:Any= Utils.loadData("filter_text", requireActivity(),"")!!
                // Gender labels are recognised by substring first, then matched exactly. A saved
                // "Both" matches neither of the first two branches and falls through to the arr2
                // search.
                if (temp.toString().contains("Male") ||temp.toString().contains("Female")) {
                    for (k in arr1.indices) {
                        if (arr1[k].toString() == temp) {
                            try {
                                spinner.setSelection(k)
                            } catch (ignored: Exception) {

                            }
                        }
                    }
                } else if (temp.toString().contains("1 and 2") || temp.toString().contains("3 and 4") || temp.toString().contains("5 and Above")) {
                    for (k in arr3.indices) {
                        if (arr3[k].toString() == temp) {
                            try {
                                spinner3.setSelection(k)
                            } catch (ignored: Exception) {

                            }
                        }
                    }
                } else {
                    // arr2 holds only its placeholder here, so this branch selects index 0 at
                    // most.
                    if (arr2.isNotEmpty()) {
                        for (i in arr2.indices) {
                            if (arr2[i].toString() == temp) {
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





      recyclerView = view.findViewById<View>(R.id.recyclerView) as RecyclerView
        val horizontalLayoutManger1 = LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
        recyclerView!!.layoutManager = horizontalLayoutManger1
        ShopCategory()

        refercard.setOnClickListener {
            refercodepopup()
        }


        coinscard.setOnClickListener { v ->
            val i = Intent(activity, FilterCoins::class.java)
            startActivity(i)
        }
        addcoinstext.setOnClickListener { v ->
            val i = Intent(activity, FilterCoins::class.java)
            startActivity(i)
        }

        plancard.setOnClickListener {

            val i = Intent(activity, PlanActivity::class.java)
            startActivity(i)

        }

        scratchcard.setOnClickListener {
            Scratchcards()
        }

        upgradeplan.setOnClickListener { v ->
            val i = Intent(activity, PlanActivity::class.java)
            startActivity(i)
        }

        val layer = LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
        sliderview!!.layoutManager = layer
        val galvolia_token1= Utils.loadData("galvolia_token", requireActivity(),"")
        println("galvolia1$galvolia_token1")

        println("galvolia2$mes_token")
        // The handler is bound to the thread creating the view. The runnable re-posts itself, so
        // scrolling keeps going after this method returns.
        val handler = Handler()
        // Auto-scrolls the slider one item every 4 seconds, wrapping back to the start
        val update = object : Runnable {
            override fun run() {
                // flag steps through 1..fList.size and then wraps to 0. With 3 images the targets
                // are 1, 2, 3, then 0. The first step runs 2 s after creation and each later one 4
                // s after the previous.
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
        handler.postDelayed(update, 2000)

        mAdapter = AdapterGridMusicCardAlbums(activity,items1)
        recyclerView!!.adapter = mAdapter

        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(arg0: AdapterView<*>?, arg1: View?, position: Int, id: Long) {
                // Position 0 is the "Select ..." placeholder in every spinner. Only positions
                // above 0 are real filters.
                if (position != 0) {
                    // An empty planid means no subscription. The spinner is pushed back to the
                    // placeholder and the saved filter is left untouched.
                    val issubvalid = planid.length > 0
                    if (!issubvalid) {
                        gender_type = ""
                        spinner.setSelection(0)
                            Tools.toast("Please subscribe any plan for filter search.",(requireActivity() as Activity))
                    } else {
                        // "filter" is the value used for searching, while "filter_text" is the
                        // label restored when the view is created again.
                        Utils.saveData("filter", spinner.getSelectedItem().toString(),requireActivity())
                        filtertype="gender"
                        gender_type=spinner.getSelectedItem().toString()
                        // Only one filter kind is active at a time, so the other two spinners are
                        // reset. Their listeners then run with position 0, which only re-enables
                        // the spinners and does not overwrite the saved filter.
                        spinner1!!.setSelection(0)
                        spinner3.setSelection(0)
                        Utils.saveData("filter_text", spinner.getSelectedItem().toString(),requireActivity())
                    }
                } else if (position == 0) {
                    // The placeholder clears gender_type but leaves "filter" and "filter_text" as
                    // they were.
                    gender_type = ""
                    spinner1!!.setEnabled(true)
                    spinner3.setEnabled(true)
                    spinner.setEnabled(true)
                }
            }

            override fun onNothingSelected(arg0: AdapterView<*>?) {}
        }

        spinner1!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(arg0: AdapterView<*>?, arg1: View?, position: Int, id: Long) {
                if (position != 0) {
                    val issubvalid = planid.length > 0
                    if (issubvalid) {
                        Utils.saveData("filter", spinner1!!.getSelectedItem().toString(),requireActivity())
                        // filtertype records which spinner set the current filter: "gender",
                        // "type" or "stage".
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

        spinner3.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(arg0: AdapterView<*>?, arg1: View, position: Int, id: Long) {
                if (position != 0) {
                    val issubvalid = planid.length > 0
                    if (!issubvalid) {
                        spinner3.setSelection(0)
                            Tools.toast("Please subscribe any plan for filter search.",(requireActivity() as Activity))
                    } else {
                        // Stage positions map to comma lists of stage numbers: 1 -> "1,2", 2 ->
                        // "3,4", 3 -> "5,6,7,8". The label saved alongside, such as "5 and Above",
                        // is what the restore step matches.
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
                        // filtertype and the resets of the other spinners run for any position
                        // above 0. A position outside 1..3 would change them without saving a
                        // filter.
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

        // The countdown starts 1 s after creation, and only when a network is available at that
        // moment. It is not retried later.
        if (CheckNetwork.isInternetAvailable(requireActivity())) {

                Handler().postDelayed({ countdownhere()
            }, 1000)
        }

        connect!!.setOnClickListener { v ->

                ((activity as MainActivity?)!!.findViewById(R.id.search) as LinearLayout).performClick()

        }

        val isclosedzero = 1

        // An empty "connect" value means the intro showcase has not been shown yet. Saving "1"
        // right after showing it keeps it to the first creation only.
        val isclosed: Int = if (Utils.loadData("connect", requireActivity(),"").toString().isEmpty()) {
            isclosedzero
        } else {
            0
        }
        if (isclosed == isclosedzero) {
            nested_scroll_view.post { nested_scroll_view.smoothScrollTo(0, nested_scroll_view.x.toInt()) }
            MaterialShowcaseView.Builder(requireActivity())
                .setTarget(connect).setContentText("Click to start your conversation around the world.").setDismissText("GOT IT").setDismissOnTouch(true).setContentTextColor(resources.getColor(R.color.white)).setMaskColour(resources.getColor(R.color.glossblack)).setDelay(2000).show()
            Utils.saveData("connect","1",requireActivity())
        }


        return view
    }

    lateinit var plancard: CardView
    lateinit var upgrade_rent: CardView
    lateinit var refercard: CardView
    lateinit var coinscard:CardView
    lateinit var datetxt: TextView
    lateinit var dayplantext:TextView
    lateinit var expplanplan:TextView
    lateinit var upgradeplan: TextView

    lateinit var totcoinstext:TextView
    lateinit var addcoinstext:TextView
    lateinit var rentaltext:TextView

    lateinit var rentalcard:CardView

    lateinit var quizimg:CardView
    lateinit var quizimgview: ImageView

    lateinit var loading: RelativeLayout
    lateinit var shimmer_view_container: ShimmerFrameLayout
    var planid: String = ""



   /**
    * Listeners are removed only when the Galvolia root UI is active and Galvolia has been initialised.
    * Any exception, including a null activity or callAndChatFragmentGlobal, is swallowed, so a
    * failure here can leave the listeners registered.
    */
   override fun onPause() {
        super.onPause()
       try {
           if (GalvoliaUI.isRootActive) {
               (activity as MainActivity?)!!.callAndChatFragmentGlobal!!.receiveAutoMessages = 0
               if ((activity as MainActivity?)!!.isGalvoliaInitialized) {
                   // The empty push action clears the one set in onResume while this fragment is
                   // not in front.
                   Galvolia.setPushAction("")
                   Galvolia.removeListener(this)
                   GalvoliaCall.getInstance().removeIncomingAndInProgressListener(this)
               }
           }
       }catch (e:Exception){

       }
    }

override fun onResume() {
        super.onResume()
       try {
           // Registration happens only when getPath() contains "fragment" and the Galvolia root UI
           // is active. Otherwise the fragment receives no Galvolia events.
           if (getPath().contains("fragment")) {
               if (GalvoliaUI.isRootActive) {
                   Galvolia.setPushAction(GalvoliaSampleApplication.mActionPushActivityClassName)
                   Galvolia.addListener(this)
                   (activity as MainActivity?)!!.callAndChatFragmentGlobal!!.receiveAutoMessages = 0
                   GalvoliaCall.getInstance().addIncomingAndInProgressListener(this)
                   (activity as MainActivity?)!!.galvoliaAddMessageListener()
               }
           }
       }catch (e:Exception){

       }
    }

    /**
     * Returns true only when storage-write, camera and audio-record permissions are all granted.
     * One denial makes the whole check false.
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
     * All three permissions are requested together under request code 100, including any already
     * granted. The result arrives through the activity's onRequestPermissionsResult, not this
     * fragment's.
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



}

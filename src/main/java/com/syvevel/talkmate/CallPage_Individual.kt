/*
 * Places an outgoing audio call to one peer named in the launching intent, and records that call
 * on the server once it has connected and then reached status 64. onCreate reads the peer's name,
 * id, token and mail from the intent extras and builds two DemoUser identities. After a 4000 ms
 * delay, galvoliaInit_call starts the Galvolia client and opens its call screen. From then on,
 * Galvolia_onCallStatus drives the shared state: status 5 sets connected and starttime, status 64
 * latches hangupStatus, and when both hold it sets endtime and calls Register, with regsave
 * keeping to one save at a time. Follow, add-mate and review sheets post through UserService with
 * Retrofit callbacks, while a connectivity receiver held between onResume and onPause blocks the
 * screen when the network drops.
 */
package com.syvevel.talkmate

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatRatingBar

import com.bumptech.glide.Glide
import com.syvevel.talkmate.Model.FYiListModels
import com.syvevel.talkmate.Model.MessageModel
import com.syvevel.talkmate.Model.MessageModel_Resp
import com.syvevel.talkmate.remote.ApiUtils
import com.syvevel.talkmate.remote.UserService
import com.syvevel.talkmate.utils.CheckNetwork
import com.syvevel.talkmate.utils.Utils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.transition.platform.MaterialContainerTransform
import com.galvolia.api.Galvolia
import com.galvolia.api.GalvoliaMessage
import com.galvolia.api.GalvoliaProfile
import com.galvolia.calls.api.GalvoliaCall
import com.galvolia.calls.api.GalvoliaCallActivity
import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.activity_single_call.*

import java.text.SimpleDateFormat
import java.util.Calendar

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Call screen for one peer. It starts an outgoing audio call through Galvolia, tracks connect and
 * hang-up status from the call callbacks, and saves the call with an optional review once the call
 * has connected and then reaches status 64. It also offers follow, add-mate and review sheets, and
 * blocks the screen while the network is down.
 */
public class CallPage_Individual : AppCompatActivity(), Galvolia.ConnectionListener, Galvolia.MessageListener, Galvolia.CallListener, GalvoliaCall.InProgressListener, ConnectivityReceiver.ConnectivityReceiverListener {

    private var adapter: ArrayAdapter<*>? = null
    /**
     * The same object as this, kept in a property so that lambdas and Retrofit callbacks can pass
     * the activity as a Context.
     */
    var activity = this@CallPage_Individual
    /**
     * Assigned only when showBottomSheetDialog1 inflates the add-mate sheet. Addmate's success
     * branch and getsingleuser's takemate branch dereference it with !!, so they rely on that
     * sheet having been built first.
     */
    var addmate: AppCompatButton? = null
    /**
     * Behavior of the bottom_sheet frame, found in onCreate. Each sheet method collapses it if it
     * is expanded before it shows its own dialog.
     */
    private var mBehavior: BottomSheetBehavior<*>? = null
    /**
     * Stays empty only when the intent has no extras. Otherwise it holds the string form of the
     * "from" extra, which is "null" when the key is absent. A non-empty value makes Register close
     * the screen after the save attempt ends.
     */
    var from = ""
    private var imageextra: String? = null
    var imageurl = ""
    var imageurl1 = ""
    var imageurl2 = ""
    var names = ""
    var dsc = ""
    var stage = ""
    /**
     * The peer id from the "ind_id" extra. It stays fixed for the life of the activity and is the
     * id that Following and getsingleuser send.
     */
    var id = ""
    var id1 = ""
    var id2 = ""
    var galvolia_name = ""
    var galvolia_name1 = ""
    var galvolia_name2 = ""
    var following_flag = ""
    var takemate_flag = ""
    var durations = ""
    var calls = ""
    var native = ""
    /**
     * Starts equal to id. getsearch can replace it with another user's id, and Register only posts
     * while the two are still equal.
     */
    var user_id = ""
    var email = ""
    var email1 = ""
    var email2 = ""
    /**
     * The save latch. It is "" when no save is pending or done, "saving" while add_call is in
     * flight, and "saved" after the server answers Success. Every failure path resets it to "" so
     * that a later status callback can retry.
     */
    var regsave = ""
    /**
     * The call_id the server returned for the saved call. It is also stored under "saveid" in
     * Utils.
     */
    var callsave_id = ""
    /**
     * Set to true only by status 5 in Galvolia_onCallStatus and never reset. Together with
     * hangupStatus it gates the save.
     */
    var connected = false
    var followers_count = ""
    var following_count = ""
    /**
     * Assigned only by showCustomDialog1. onNetworkConnectionChanged reads it inside a try, so a
     * "connected" event before any disconnect lands in the catch and does nothing.
     */
    lateinit var dialog: Dialog
    private val connectivityReceiver = ConnectivityReceiver()
    /**
     * The remote profile built by galvoliaInit or galvoliaInit_call from the remote user's address
     * and name. onLaunchMessagingUi and onAudioCall need it to be set.
     */
    var mProfile: GalvoliaProfile? = null
    var mRemoteUser: DemoUser? = null
    /**
     * The peer's Galvolia token from the "mes_token" extra. It becomes mUser2.token, and getsearch
     * overwrites it with the replacement peer's token.
     */
    var mes_token = ""
    var mes_id = ""
    var busyid_arr = ArrayList<String>()
    var mes_token1 = ""
    var mes_id1 = ""
    var mes_token2 = ""
    var mes_id2 = ""
    var mes_pic = ""
    /**
     * "yyyy-MM-dd HH:mm:ss" text set when status 5 arrives. Register sends it as the call's start
     * time.
     */
    var starttime = ""
    /**
     * Same format as starttime. It is set on each pass through the save branch, so a retry after a
     * failed save sends the later time.
     */
    var endtime = ""
    var login_id = ""
    /**
     * The local user, built from saved values under galvolia_token, name, mail1 and image. Any key
     * that is unset gives "". getsearch rebuilds it before redialing.
     */
    lateinit var mUser1 : DemoUser
    lateinit var mUser2 : DemoUser
    /**
     * The label text of the thumbs button last tapped in the review sheet. Register sends it as
     * is, and only a non-empty value makes it show the "Review Submitted" toast.
     */
    var review = ""
    /**
     * "Liked" after the thumbs-up button, or the label of the chosen dislike reason.
     * showCustomDialog instead fills it with the trimmed post text.
     */
    var description = ""
    var descriptiontext: EditText? = null
    var userService: UserService? = null
    private var mBottomSheetDialog: BottomSheetDialog? = null
    private var mBottomSheetDialog1: BottomSheetDialog? = null
    private var mBottomSheetDialog2: BottomSheetDialog? = null
    private val items: ArrayList<String> = ArrayList()
    private var listView: ListView? = null
    private var txt_no_item: TextView? = null
    /**
     * 0 until the first status 64, then 64 for the rest of the activity.
     */
    var hangupStatus = 0
    /**
     * Length in milliseconds of the container transform built by buildContainerTransform.
     */
    private var duration = 400L
    /** Runs the delayed dials. onDestroy drops those still waiting. */
    private val handler = Handler()

    /**
     * Identity handed to Galvolia. The address slot carries an email: "mail1" for the local user and
     * the intent's "mail" for the peer. It becomes the remote profile address.
     */
    class DemoUser(
        var token: String,
        var name: String,
        var address: String,
        var picpath: String
    )



    /**
     * Only logs the connection status. The call state is handled by Galvolia_onCallStatus.
     */
    override fun Galvolia_onConnectionStatus(status: Int) {
        Log.e("Connection Status",status.toString())
    }

    override fun Galvolia_onMessage(msg: GalvoliaMessage) {}

    override fun Galvolia_onMessageStatus(msg: GalvoliaMessage) {}

    override fun Galvolia_onMessageUpdate(msg: GalvoliaMessage) {}

    var mesicount =0
    /**
     * When the active call already reports connected, the label turns green and the hang-up button
     * is hidden. If there is no active call, the exception is swallowed, and true is returned in
     * every case.
     */
    override fun Galvolia_onCall(callId: Long, peerId: Long, profile: GalvoliaProfile?, video: Int): Boolean {
        try {
            if (GalvoliaCall.getInstance().getActiveCall().isCallConnected){
                System.out.println("userProfiletrue")
                connecting.setText("Connected")
                connecting.setTextColor(Color.parseColor("#43A047"))
                hangup.visibility = View.GONE
            }

        }catch (e:Exception){}
        return true
    }

    override fun GalvoliaCall_OnSetCall(ui: GalvoliaCallActivity?, call: GalvoliaCall.Call?) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnMute(cp: GalvoliaCall.CallProperties?, mute: Boolean, inphase: Boolean, fromui: Boolean) {
        TODO("Not yet implemented")
    }

    /**
     * Left empty. The save is keyed to status 64 in Galvolia_onCallStatus, not to this callback.
     */
    override fun GalvoliaCall_OnHangup(
        cp: GalvoliaCall.CallProperties?,
        reason: Int
    ) {
    }

    override fun GalvoliaCall_OnPlayInCallSound(cp: GalvoliaCall.CallProperties?, tone: Int, inphase: Boolean): Boolean {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnStatus(cp: GalvoliaCall.CallProperties?, status: Int, inphase: Boolean) {
        TODO("Not yet implemented")
    }


    /**
     * The order of these checks matters. Status 64 is latched into hangupStatus before the
     * connected test, so a 64 that arrives after status 5 triggers the save on this same callback,
     * and every later one enters the save branch. Because connected is only set by status 5, a 64
     * before that shows "Not Connected..." instead.
     */
    override fun Galvolia_onCallStatus(callId: Long, peerId: Long, status: Int, flags: Long, duration: Long, threshold: Long, tokenEvent: String?): Boolean {
        // An exception in any step ends the handling of this status, and the callback still
        // returns true.
        try {
            System.out.println("userProfile_status"+status)
            System.out.println("connected"+connected)
            // hangupStatus is never reset, so once 64 has been seen it stays 64 for the rest of
            // this activity.
            if (status == 64){
                hangupStatus = status
            }
            // Example: the sequence 5 then 64 saves on the 64 callback. The sequence 64 then 5
            // shows "Not Connected..." at first, and the save then happens on whichever status
            // callback follows the 5.
            if (connected){
                if (hangupStatus == 64){
                    connecting.setText("Connected")
                    connecting.setTextColor(Color.parseColor("#43A047"))
                    hangup.visibility = View.GONE
                    textView48.visibility = View.GONE
                    // The end time is taken from the device clock at the moment the save branch
                    // runs, not from the call itself.
                    val c = Calendar.getInstance()

                    // Year-first, as starttime below. Both are sent as plain strings in the
                    // device's default time zone.
                    val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    endtime =  df.format(c.time).toString()
                    // Register sets regsave when it posts add_call, so repeated status callbacks
                    // post one save per activity. A failed save clears it, and a later callback
                    // retries.
                    if (regsave.isEmpty()){
                        Register()
                    }
                }

            }else{
                if (connected==false){
                    // Before a connection, only statuses 67 and 64 change the label. Other
                    // statuses leave it as it is.
                    if (status == 67 || status ==64){
                        connecting.setText("Not Connected...")
                        textView48.visibility = View.GONE
                    }
                }
            }
            // Marks the call as connected. It hides hang-up and shows textView48, which reopens
            // the call screen until the save branch hides it again.
            if (status == 5){
                System.out.println("userProfile1true")
                System.out.println("userProfile_cut"+status)
                System.out.println("userProfile1"+GalvoliaCall.getInstance().getActiveCall().getAnswerTime())
                connecting.setText("Connected")
                connecting.setTextColor(Color.parseColor("#43A047"))
                hangup.visibility = View.GONE
                connected = true
                // Register reads the peer id from this view rather than from user_id. The view is
                // filled in the same step that sets connected.
                textView52.text = user_id
                val c = Calendar.getInstance()
                val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                // The start time comes from the device clock when status 5 arrives. It is
                // overwritten if status 5 is reported again.
                starttime =  df.format(c.time).toString()
                System.out.println("datetime"+starttime)
                textView48.visibility = View.VISIBLE
            }

        }catch (e:Exception){}
        return true
    }

    override fun Galvolia_onCallServer(code: Int, jsonMessage: String?, data: String?, ip: String?) {
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userService = ApiUtils.getUserService()
        setContentView(R.layout.activity_single_call)
        // With no extras the !! throws, and from stays "".
        try {
            val extras = intent.extras!!
            from = "${extras.getString("from")}"
        }catch (E : Exception){
            from = ""
        }
        mBehavior = BottomSheetBehavior.from(findViewById<View>(R.id.bottom_sheet) as FrameLayout)



        // A missing extra bundle or view ends this block early and leaves the later fields at "".
        // The DemoUser objects below are built from whatever was set.
        try {
            login_id = Utils.loadData("userid",this,"").toString()
            val extras = intent.extras!!
            // Each extra passes through a string template, so an absent key gives the text "null"
            // rather than "".
            galvolia_name = "${extras.getString("name")}"
            name.text = galvolia_name

            id = "${extras.getString("ind_id")}"
            user_id = id.toString()
            mes_token = "${extras.getString("mes_token")}"
            mes_id = "${extras.getString("mes_id")}"

            email= "${extras.getString("mail")}"

            imageurl = "${extras.getString("imageurl")}"

            dsc = "${extras.getString("dsc")}"

            System.out.println("mail"+email)
            countrynam.text = dsc
            mes_pic = "${extras.getString("imageurl")}"

            // A value that starts with "http" is loaded as given. Any other value is treated as a
            // path under a fixed image base. Picasso shows the placeholder while the image loads.
            if (imageurl.toString().startsWith("http")){
                Picasso.get().load(imageurl).placeholder(R.drawable.talkmate_placeholder).into(image)
            }else{
                Picasso.get().load("https://images.example/public/$imageurl").placeholder(R.drawable.talkmate_placeholder).into(image)
            }
        }catch (e:Exception){}
        mUser1 = DemoUser(Utils.loadData("galvolia_token",activity,"").toString(),Utils.loadData("name",activity,"").toString(),Utils.loadData("mail1",activity,"").toString(),Utils.loadData("image",activity,"").toString())

        // The peer identity. Its name is read back from the label, so it equals galvolia_name, and
        // its address slot takes the peer's mail.
        mUser2 = DemoUser(mes_token,name.text.toString(),email,mes_pic)

        // The call is placed 4000 ms after onCreate on the main thread's looper. onDestroy removes
        // this callback if the user leaves first.
        handler.postDelayed({

            onLoginUser1_call(null)
        }, 4000)

        // Hangs up the active call and closes the screen. If there is no active call, the
        // exception path still finishes.
        hangup.setOnClickListener {
            try {
                GalvoliaCall.getInstance().getActiveCall().hangup()
                finish()}catch (e:Exception){
                finish()
            }
        }
        // Opens the peer's profile screen with from set to "follow". The peer's mail is passed
        // under the "dsc" key.
        connect.setOnClickListener {
            startActivity(Intent(applicationContext,SingleProfile::class.java).putExtra("from","follow")
                .putExtra("name", name.text.toString())
                .putExtra("imageurl", imageurl)
                .putExtra("dsc", email)
                .putExtra("id", id))
        }
        // Brings the call screen back for the call that is already running.
        textView48.setOnClickListener {
            GalvoliaCall.getInstance().callUiForExistingCall(activity)
        }

        initToolbar()
    }
    /**
     * The messaging path, with the local user as the sender and the peer as the profile.
     */
    fun onLoginUser1(view: View?) {
        galvoliaInit(mUser1, mUser2)
    }

    /**
     * The dialing path run by the delayed post. After dialing it saves the shown peer name under
     * "savename".
     */
    fun onLoginUser1_call(view: View?) {
        galvoliaInit_call(mUser1, mUser2)
        Utils.saveData("savename",name.text.toString(),activity)
    }

    /**
     * The same setup as onLoginUser1 with the roles swapped, so the profile is built from the
     * local user's address.
     */
    fun onLoginUser2(view: View?) {
        galvoliaInit(mUser2, mUser1)
    }

    fun onLaunchMessagingUi(view: View?) {
        // Requires mProfile, which only galvoliaInit sets. Calling this earlier throws on the !!.
        mProfile!!.newMessage()
    }

    fun onAudioCall(view: View?) {
        // Requires mProfile, which only galvoliaInit or galvoliaInit_call sets.
        GalvoliaCall.getInstance().callUi(this, mProfile!!, false)
    }

    /**
     * Order of setup: it initialises the client, registers this activity for the connection,
     * message and call callbacks, sets the local user's token and starts the client. Only then
     * does it build and save the remote profile, initialise the call module and open messaging.
     */
    private fun galvoliaInit(user: DemoUser, remoteUser: DemoUser) {
            Galvolia.getInstance().init(applicationContext)
            Galvolia.addListener(this)
            Galvolia.setSecureScreen(true)

            Galvolia.setAccessToken(user.token)
            Galvolia.setDatabase("mydb", 0)
            Galvolia.start()
            mRemoteUser = remoteUser
            mProfile = GalvoliaProfile()
            // The remote profile is keyed by the mail address carried in DemoUser.address and
            // named from DemoUser.name.
            mProfile!!.address = remoteUser.address
            mProfile!!.setName(remoteUser.name)
            mProfile!!.save()
            GalvoliaCall.getInstance().init(applicationContext)
            Galvolia.setAppInForeground(this, 0, true)
            onLaunchMessagingUi(null)

    }

    /**
     * Same setup as galvoliaInit, but it ends by placing an audio call instead of opening messaging.
     * The default UI properties are set before callUi, so the call screen shows this title and
     * image.
     */
    private fun galvoliaInit_call(user: DemoUser, remoteUser: DemoUser){
            Galvolia.getInstance().init(applicationContext)
            Galvolia.addListener(this)
            Galvolia.setSecureScreen(true)

            Galvolia.setAccessToken(user.token)
            Galvolia.setDatabase("mydb", 0)
            Galvolia.start()
            mRemoteUser = remoteUser
            mProfile = GalvoliaProfile()
            mProfile!!.address = remoteUser.address
            mProfile!!.setName(remoteUser.name)
            mProfile!!.save()
            GalvoliaCall.getInstance().init(applicationContext)
        // The UI properties come from a fresh CallProperties. They become the defaults only
        // through setDefaultUiProperties below.
        val cProperties: GalvoliaCall.CallProperties = GalvoliaCall.getInstance().createCallProperties(true)
        val ui: GalvoliaCall.UiProperties = cProperties.ui
        ui.title = "TalkNew"
        ui.userImage = image.drawingCache
        GalvoliaCall.getInstance().setDefaultUiProperties(ui);
            Galvolia.setAppInForeground(this, 0, true)
            // Places the audio call to the profile saved just above, with false as the third
            // argument.
            onAudioCall(null)

    }


    /**
     * Posts the call record: login_id, the peer id shown in textView52, starttime, endtime, review
     * and description. When user_id differs from id or the network is down, nothing is sent and
     * regsave stays "", so a later status callback tries again.
     */
    fun Register() {
        if (user_id == id){
            if (CheckNetwork.isInternetAvailable(this)) {
                Log.e("Params", "login_id: $login_id"+"user_id: "+textView52.text+"start_time: "+starttime+"end_time: "+endtime+"review: "+review+"description: "+description)
                overall_loading.visibility = View.VISIBLE
                // Set before the request is queued, so status callbacks that arrive while it is
                // pending skip Register.
                regsave = "saving"
                val call = userService!!.add_call(login_id,textView52.text.toString(),starttime,endtime,review,description)
                call!!.enqueue(object : Callback<MessageModel_Resp?> {
                    @RequiresApi(Build.VERSION_CODES.KITKAT)
                    override fun onResponse(
                        call: Call<MessageModel_Resp?>,
                        response: Response<MessageModel_Resp?>
                    ) {
                        Log.e("Responseval", response.toString())
                        if (response.isSuccessful) {
                            val resp = response.body()
                            Log.e(".status", resp!!.status.toString())
                            // On Success it closes the review sheet if it is open, keeps the
                            // returned call_id under "saveid", and opens the call history when
                            // from is set.
                            if (resp.status.toString() == "Success") {
                                try {
                                    if (mBottomSheetDialog2!!.isShowing){
                                        mBottomSheetDialog2!!.dismiss()
                                    }
                                }catch (e2:Exception){}
                                overall_loading.visibility = View.GONE
                                regsave = "saved"
                                callsave_id = resp.resparr.call_id
                                Utils.saveData("saveid",callsave_id,activity)
                                if (review.isNotEmpty()){

                                    Toast.makeText(applicationContext,"Review Submitted", Toast.LENGTH_SHORT).show()
                                }
                                if (from.isNotEmpty()){
                                    startActivity(Intent(activity,CallHistoryList::class.java))
                                    finish()
                                }

                            } else {
                                overall_loading.visibility = View.GONE
                                regsave = ""
                                if (from.isNotEmpty()){
                                    finish()
                                }
                                Toast.makeText(applicationContext, resp.message, Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            if (from.isNotEmpty()){
                                finish()
                            }
                            overall_loading.visibility = View.GONE
                            regsave = ""
                        }
                    }
                    // A transport failure is handled like a rejected save: the latch is cleared
                    // and the screen closes if from is set.
                    override fun onFailure(call: Call<MessageModel_Resp?>, t: Throwable) {
                        overall_loading.visibility = View.GONE
                        regsave = ""
                        if (from.isNotEmpty()){
                            finish()
                        }
                        Log.e("throw", t.toString())
                    }
                })
            }
        }

    }
    /**
     * Sends a mate request from login_id to user_id, which is the replacement peer after
     * getsearch. On Success the add-mate button turns into a white "Request sent" label.
     */
    fun Addmate() {

        if (CheckNetwork.isInternetAvailable(this)) {
            Log.e("Params", "login_id: $login_id"+"user_id: $user_id")
            overall_loading.visibility = View.VISIBLE
            // Nothing is sent and no loader appears when the network check fails.
            val call = userService!!.request_talkmate(login_id,user_id)
            call!!.enqueue(object : Callback<MessageModel?> {
                @RequiresApi(Build.VERSION_CODES.KITKAT)
                override fun onResponse(
                    call: Call<MessageModel?>,
                    response: Response<MessageModel?>
                ) {
                    Log.e("Responseval", response.toString())
                    if (response.isSuccessful) {
                        val resp = response.body()
                        Log.e(".status", resp!!.status.toString())
                        if (resp.status.toString() == "Success") {

                            overall_loading.visibility = View.GONE

                            Toast.makeText(applicationContext, resp.message, Toast.LENGTH_SHORT).show()
                            addmate!!.background = resources.getDrawable(R.drawable.button_background_review)

                            addmate!!.setTextColor(Color.parseColor("#ffffff"))
                            addmate!!.text = "Request sent"
                        } else {
                            overall_loading.visibility = View.GONE
                            Toast.makeText(applicationContext, resp.message, Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        overall_loading.visibility = View.GONE
                        Toast.makeText(activity, "S", Toast.LENGTH_SHORT).show()
                    }
                }
                override fun onFailure(call: Call<MessageModel?>, t: Throwable) {
                    overall_loading.visibility = View.GONE
                }
            })
        }
    }
    @SuppressLint("SimpleDateFormat", "UseCompatLoadingForDrawables", "SetTextI18n")
    private fun showBottomSheetDialog() {
        try {
            if (mBehavior!!.state == BottomSheetBehavior.STATE_EXPANDED) {
                mBehavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
            }
            mBottomSheetDialog = BottomSheetDialog(this)
            val view = layoutInflater.inflate(R.layout.sheet_floating, null)
            val tv_name = view.findViewById<TextView>(R.id.name)
            tv_name.text = name.text.toString()

            val tv_address = view.findViewById<TextView>(R.id.brief)
            tv_address.text = dsc
            val tv_making = view.findViewById<TextView>(R.id.description)
            tv_making.text = "Would you like to add this person as a friend?"
            // hide() only hides the window and does not dismiss it, so the dismiss listener below
            // does not clear the field.
            view.findViewById<View>(R.id.bt_close).setOnClickListener { mBottomSheetDialog!!.hide() }
            view.findViewById<View>(R.id.submit_rating).setOnClickListener { mBottomSheetDialog!!.hide()
                showBottomSheetDialog1()   }
            view.findViewById<View>(R.id.submit_rating1).setOnClickListener { mBottomSheetDialog!!.hide()
                showBottomSheetDialog2()  }

            mBottomSheetDialog!!.setContentView(view)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBottomSheetDialog!!.window!!.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

            }
            (view.parent as View).setBackgroundColor(resources.getColor(android.R.color.transparent))

            mBottomSheetDialog!!.show()
            // Clears the field when the dialog is dismissed, such as by a swipe or a tap outside.
            // A later call builds a new dialog in any case.
            mBottomSheetDialog!!.setOnDismissListener { mBottomSheetDialog = null }
        } catch (E: Exception) {
        }
    }
    @SuppressLint("UseCompatLoadingForDrawables")
    private fun showBottomSheetDialog1() {

        if (mBehavior!!.state == BottomSheetBehavior.STATE_EXPANDED) {
            mBehavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        mBottomSheetDialog1 = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.sheet_add_mate, null)
        val tv_name = view.findViewById<TextView>(R.id.name)
        tv_name.text = name.text.toString()
        val tv_address = view.findViewById<TextView>(R.id.brief)
        tv_address.text = dsc
        val tv_making = view.findViewById<TextView>(R.id.description)
        tv_making.text = "Would you like to add this person as a friend?"
        view.findViewById<View>(R.id.bt_close).setOnClickListener { mBottomSheetDialog1!!.hide() }
        addmate = view.findViewById<AppCompatButton>(R.id.submit_rating)

        addmate!!.setOnClickListener { Addmate() }


        mBottomSheetDialog1!!.setContentView(view)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBottomSheetDialog1!!.window!!.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        }
        (view.parent as View).setBackgroundColor(resources.getColor(android.R.color.transparent))

        mBottomSheetDialog1!!.show()
        mBottomSheetDialog1!!.setOnDismissListener { mBottomSheetDialog1 = null }
    }
    @SuppressLint("UseCompatLoadingForDrawables", "ClickableViewAccessibility", "SetTextI18n")
    private fun showBottomSheetDialog2() {
        try {
            if (mBehavior!!.state == BottomSheetBehavior.STATE_EXPANDED) {
                mBehavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
            }
            mBottomSheetDialog2 = BottomSheetDialog(this)
            val view = layoutInflater.inflate(R.layout.dialog_add_review, null)
            val tv_name = view.findViewById<TextView>(R.id.name)
            tv_name.text = name.text.toString()
            view.findViewById<View>(R.id.bt_submit).setOnClickListener {
                if (description.isEmpty()){
                    Toast.makeText(applicationContext,"Please fill description text",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            val cat1 = view.findViewById<TextView>(R.id.cat1)
            val cat2 = view.findViewById<TextView>(R.id.cat2)
            val cat3 = view.findViewById<AppCompatButton>(R.id.cat3)
            val dislikelin = view.findViewById<LinearLayout>(R.id.dislikelin)
            val radioButton = view.findViewById<RadioButton>(R.id.radioButton)
            val radioButton1 = view.findViewById<RadioButton>(R.id.radioButton1)
            val radioButton2 = view.findViewById<RadioButton>(R.id.radioButton2)
            val radioButton4 = view.findViewById<RadioButton>(R.id.radioButton4)
            val radioButton5 = view.findViewById<RadioButton>(R.id.radioButton5)

            // The last reason reads as the opposite of the saved gender filter. It is hidden when
            // the filter is neither "Male" nor "Female".
            if (Utils.loadData("filter_text",activity,"").toString() == "Male"){
                radioButton5.setText("The person is not Male")
            }else if (Utils.loadData("filter_text",activity,"").toString() == "Female"){
                radioButton5.setText("The person is not Female")
            }else{
                radioButton5.visibility = View.GONE
            }
            // Thumbs up: fills this button, outlines the other, hides the dislike reasons and sets
            // description to "Liked".
            cat1.setOnClickListener {
                cat2.background = resources.getDrawable(R.drawable.stroke_background_review)
                cat1.background = resources.getDrawable(R.drawable.stroke_background_fill)
                cat1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_thumb_up_24,0,0,0)
                cat2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_thumb_down_alt_24_red,0,0,0)
                cat1.setTextColor(Color.parseColor("#ffffff"))
                cat3.setTextColor(Color.parseColor("#ec1f24"))
                cat2.setTextColor(Color.parseColor("#ec1f24"))
                review = cat1.text.toString()
                dislikelin.visibility = View.GONE
                description = "Liked"
            }
            // Thumbs down: fills this button and shows the dislike reasons. review takes this
            // button's label, and description waits for a reason.
            cat2.setOnClickListener {
                cat2.background = resources.getDrawable(R.drawable.stroke_background_fill)
                cat1.background = resources.getDrawable(R.drawable.stroke_background_review)
                cat2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_thumb_down_alt_24,0,0,0)
                cat1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_thumb_up_24_red,0,0,0)
                cat1.setTextColor(Color.parseColor("#ec1f24"))
                cat3.setTextColor(Color.parseColor("#ec1f24"))
                cat2.setTextColor(Color.parseColor("#ffffff"))
                review = cat2.text.toString()
                dislikelin.visibility = View.VISIBLE

                // The reason buttons are wired on each thumbs-down tap. setOnClickListener
                // replaces the earlier listener, so repeated taps do not stack handlers.
                radioButton.setOnClickListener {
                    // The buttons are not in one RadioGroup, so each listener unchecks the other
                    // four by hand, keeping one reason checked. The checked label becomes
                    // description.
                    if (radioButton.isChecked){
                        radioButton1.isChecked = false
                        radioButton2.isChecked = false
                        radioButton4.isChecked = false
                        radioButton5.isChecked = false
                        description = radioButton.text.toString()
                    }

                }
                radioButton1.setOnClickListener {
                    if (radioButton1.isChecked){
                        radioButton.isChecked = false
                        radioButton2.isChecked = false
                        radioButton4.isChecked = false
                        radioButton5.isChecked = false
                        description = radioButton1.text.toString()
                    }

                }
                radioButton2.setOnClickListener {
                    if (radioButton2.isChecked){
                        radioButton1.isChecked = false
                        radioButton.isChecked = false
                        radioButton4.isChecked = false
                        radioButton5.isChecked = false
                        description = radioButton2.text.toString()
                    }

                }
                radioButton4.setOnClickListener {
                    if (radioButton4.isChecked){
                        radioButton.isChecked = false
                        radioButton2.isChecked = false
                        radioButton1.isChecked = false
                        radioButton5.isChecked = false
                        description = radioButton4.text.toString()
                    }

                }
                radioButton5.setOnClickListener {
                    if (radioButton5.isChecked){
                        radioButton.isChecked = false
                        radioButton2.isChecked = false
                        radioButton1.isChecked = false
                        radioButton4.isChecked = false
                        description = radioButton5.text.toString()
                    }

                }
            }


            mBottomSheetDialog2!!.setContentView(view)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBottomSheetDialog2!!.window!!.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

            }
            (view.parent as View).setBackgroundColor(resources.getColor(android.R.color.transparent))

            mBottomSheetDialog2!!.show()
            // bt_cancel only hides the sheet, so the mBottomSheetDialog2 field keeps this
            // instance.
            view.findViewById<View>(R.id.bt_cancel).setOnClickListener { mBottomSheetDialog2!!.hide()

            }
        } catch (E: Exception) {
        }
    }
    /**
     * Another review dialog on the same layout that takes the description from the et_post text
     * field.
     */
    private fun showCustomDialog() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_add_review)
        dialog.setCancelable(true)
        val layoutParams = WindowManager.LayoutParams()
        layoutParams.copyFrom(dialog.window!!.attributes)
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT



        val et_post = dialog.findViewById<EditText>(R.id.et_post)
        val rating_bar = dialog.findViewById<AppCompatRatingBar>(R.id.rating_bar)

        val bt_submit = dialog.findViewById<AppCompatButton>(R.id.bt_submit)
        bt_submit.setOnClickListener {
            // Trims characters at or below a space from both ends, so "  ok\n" becomes "ok".
            description = et_post.text.toString().trim { it <= ' ' }
            if (description.isEmpty()){
                Toast.makeText(applicationContext,"Please fill description text",
                    Toast.LENGTH_SHORT
                ).show()
            }
            dialog.dismiss()
            Toast.makeText(applicationContext,"Submitted",
                Toast.LENGTH_SHORT).show()
        }

        dialog.show()
        // Applied after show, using a copy of the window's attributes with width and height set to
        // WRAP_CONTENT.
        dialog.window!!.attributes = layoutParams
    }

    /**
     * Follows the original peer (id, not user_id) as the saved user. On Success it restyles the
     * button and calls getsingleuser to refresh the counts and flags.
     */
    fun Following() {

        overall_loading.visibility = View.VISIBLE
        val userid = Utils.loadData("userid",this@CallPage_Individual,"").toString()
        if (CheckNetwork.isInternetAvailable(this@CallPage_Individual)) {
            val call =
                userService!!.add_following(userid, id.toString())
            call!!.enqueue(object : Callback<MessageModel?> {
                @RequiresApi(Build.VERSION_CODES.KITKAT)
                override fun onResponse(
                    call: Call<MessageModel?>,
                    response: Response<MessageModel?>
                ) {
                    Log.e("Responseval", response.toString())
                    if (response.isSuccessful) {
                        val resp = response.body()
                        Log.e(".status", resp!!.status.toString())
                        if (resp.status.toString() == "Success") {
                            followingbutton.text = "FOLLOWING"
                            followingbutton.setTextColor(Color.parseColor("#ffffff"))
                            followingbutton.background = resources.getDrawable(R.drawable.button_background_blue)
                            overall_loading.visibility = View.GONE
                            getsingleuser()
                        } else {
                            overall_loading.visibility = View.GONE
                            Toast.makeText(applicationContext, resp.message, Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        Toast.makeText(applicationContext,
                            "Try again later, Check Your Network Connection",
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                }

                override fun onFailure(call: Call<MessageModel?>, t: Throwable) {
                    overall_loading.visibility = View.GONE
                }
            })
        }
    }
    /**
     * Fetches the peer's stage, counts and flags, and reads only the first entry of the returned
     * list. A flag value of "1" switches the follow button to FOLLOWING and the add-mate button to
     * ADDED.
     */
    fun getsingleuser() {
        overall_loading.visibility = View.VISIBLE
        val userid = Utils.loadData("userid",this@CallPage_Individual,"")
        Log.e("userid", userid.toString())
        Log.e("id", id.toString())
        val call = userService!!.single_user(id.toString(),userid.toString())
        call.enqueue(object : Callback<FYiListModels?> {
            @RequiresApi(Build.VERSION_CODES.KITKAT)
            override fun onResponse(
                call: Call<FYiListModels?>,
                response: Response<FYiListModels?>
            ) {
                Log.e("cdc response", response.toString())
                if (response.isSuccessful) {
                    val modelsList = response.body()
                    println(modelsList)
                    if (modelsList!!.status == "Success") {
                        val resparr = modelsList.message!!
                        stage = resparr[0].stage
                        followers_count = resparr[0].followers_count
                        following_count = resparr[0].following_count
                        following_flag = resparr[0].following_flag
                        takemate_flag = resparr[0].takemate_flag
                        stageval.text = stage.toString()
                        followval.text = followers_count.toString()
                        followingvalue.text = following_count.toString()
                        if (following_flag=="1"){
                            followingbutton.text = "FOLLOWING"
                            followingbutton.setTextColor(Color.parseColor("#ffffff"))
                            followingbutton.background = resources.getDrawable(R.drawable.button_background_blue)
                        }
                        if (takemate_flag=="1"){

                            addmate!!.setTextColor(Color.parseColor("#ffffff"))
                            addmate!!.background = resources.getDrawable(R.drawable.button_background_blue)
                            addmate!!.text = "ADDED"
                        }
                        overall_loading.visibility = View.GONE
                    }
                } else {
                    overall_loading.visibility = View.GONE
                }
            }

            override fun onFailure(call: Call<FYiListModels?>, t: Throwable) {
                Log.e("CS Fail response", t.toString())
                overall_loading.visibility = View.GONE
                if (t.toString().contains("time")) {
                } else {

                }
            }
        })
    }


    /**
     * Builds an enter or return container transform over the content view. All container colors
     * are white and the length is duration (400 ms).
     */
    private fun buildContainerTransform(entering: Boolean): MaterialContainerTransform {
        val transform = MaterialContainerTransform()
        transform.transitionDirection = if (entering) MaterialContainerTransform.TRANSITION_DIRECTION_ENTER else MaterialContainerTransform.TRANSITION_DIRECTION_RETURN
        transform.setAllContainerColors(Color.parseColor("#ffffff"))
        transform.addTarget(android.R.id.content)
        transform.setDuration(duration)
        return transform
    }

    override fun GalvoliaCall_OnAudioDeviceChanged(cp: GalvoliaCall.CallProperties?, audioDeviceCurrent: GalvoliaCall.AudioDevice?, audioDeviceNew: GalvoliaCall.AudioDevice?) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnVideoSourceChanged(cp: GalvoliaCall.CallProperties?, newVideoSource: Int, audioDeviceNew: Int) {
        TODO("Not yet implemented")
    }

    private fun initToolbar() {
        supportActionBar!!.setTitle("Connect Mates")
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        return true
    }

    /**
     * The up arrow goes through onBackPressed's call-aware logic and then falls through to the
     * default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun GalvoliaCall_OnVideo(cp: GalvoliaCall.CallProperties?, p: GalvoliaCall.VideoProperties?, flags: Boolean) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnUpdateUserInterface(cp: GalvoliaCall.CallProperties?, status: Int, ui: Boolean, video: Boolean) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnOrientationChanged(cp: GalvoliaCall.CallProperties?, landscape: Boolean, initial: Boolean) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnBatteryStatus(cp: GalvoliaCall.CallProperties?, charging: Boolean, low: Boolean) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnDTMF(cp: GalvoliaCall.CallProperties?, event: Int) {
        TODO("Not yet implemented")
    }

    /**
     * The listener is a shared static field, so it is set again on every resume. The receiver is
     * registered here and unregistered in onPause, and the two must stay paired because
     * unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    override fun onResume() {
        super.onResume()
        ConnectivityReceiver.connectivityReceiverListener = this@CallPage_Individual
        // Register connection status listener
        registerReceiver(
            connectivityReceiver,
            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        )
    }

    override fun onPause() {
        super.onPause()
        unregisterReceiver(connectivityReceiver)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A screen that is gone neither dials nor follows call statuses.
        handler.removeCallbacksAndMessages(null)
        // Detaches the listener that addListener attached in galvoliaInit or galvoliaInit_call.
        Galvolia.removeListener(this)
    }

    /**
     * Offline: each event builds a new blocking dialog, and only the latest one is held in dialog.
     * Online: if that dialog is showing, the screen restarts.
     */
    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        if (isConnected){
            try {
                if (dialog.isShowing){
                    finish()
                    // The restart keeps this screen's intent, so the new instance calls the same
                    // peer with its name, token and mail.
                    startActivity(intent)
                    dialog.dismiss()
                }
            }catch (e :Exception){}

        }
        else{
            showCustomDialog1()

        }
    }

    /**
     * With a call in progress, the first back press moves the call to the background and stays
     * here. A later press opens BottomNavigationLight without finishing. With no call, or on any
     * exception, the screen finishes.
     */
    override fun onBackPressed() {
        try {
            if (GalvoliaCall.getInstance().isCallInProgress){
                if (!(GalvoliaCall.getInstance().getActiveCall().callProperties.runInBackground)) {
                    GalvoliaCall.getInstance().getActiveCall().callProperties.runInBackground = true
                }else{
                    startActivity(Intent(this,BottomNavigationLight::class.java))
                }
            }else{
                finish()
            }
        }catch (e:Exception){
            finish()
        }

    }

    /**
     * Asks the server for someone other than the busy ids and, when the list is not empty,
     * switches the screen to the first result and redials after 4000 ms. After this, user_id
     * differs from id unless the same person comes back, and Register posts only while they match.
     */
    fun getsearch(gender: String){
        name.text = galvolia_name.toString() + " is busy"
        overall_loading.visibility = View.VISIBLE
        val userid = Utils.loadData("userid",activity,"")
        // Turns the list's toString into a comma-separated string, so [a, b] becomes "a, b".
        val busyIds = busyid_arr.toString().removePrefix("[").removeSuffix("]")

        Log.e("userid", userid.toString())
        Log.e("params", "userid: $userid"+" gender: $busyIds")
        val call = userService!!.call_busy(userid.toString(),busyIds)
        call.enqueue(object : Callback<FYiListModels?> {
            @RequiresApi(Build.VERSION_CODES.KITKAT)
            override fun onResponse(
                call: Call<FYiListModels?>,
                response: Response<FYiListModels?>
            ) {
                if (response.isSuccessful) {
                    val modelsList = response.body()
                   println(modelsList)
                    if (modelsList!!.status == "Success") {
                        overall_loading.visibility = View.GONE
                        val resparr = modelsList.message!!
                        if (!resparr.isEmpty()){
                            try {
                                name.text = resparr[0].name
                                user_id = resparr[0].user_id
                                try {
                                    Glide.with(activity).load(resparr[0].image).into(image)
                                }catch (e2:Exception){}
                                countrynam.text = resparr[0].country
                                email = resparr[0].email
                                mes_token = resparr[0].galvolia_token
                                mes_id = resparr[0].galvolia_id
                                // Both identities are rebuilt, so the delayed dial reaches the new
                                // peer's mail address. mes_pic keeps the first peer's image.
                                mUser1 = DemoUser(Utils.loadData("galvolia_token",activity,"").toString(),Utils.loadData("name",activity,"").toString(),Utils.loadData("mail1",activity,"").toString(),Utils.loadData("image",activity,"").toString())

                                mUser2 = DemoUser(mes_token,name.text.toString(),email,mes_pic)
                                handler.postDelayed({

                                    onLoginUser1_call(null)
                                }, 4000)
                            }catch (e2:Exception){}
                        }else{
                            overall_loading.visibility = View.GONE
                        }
                    } else {
                        overall_loading.visibility = View.GONE

                    }
                } else {

                    overall_loading.visibility = View.GONE
                    Toast.makeText(activity,response.toString(),Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<FYiListModels?>, t: Throwable) {
                Log.e("Fail",t.toString())
                overall_loading.visibility = View.VISIBLE
                if (t.toString().contains("time")) {

                } else {

                }
            }
        })
    }
    @SuppressLint("InflateParams", "CutPasteId")
    private fun showCustomDialog1() {
        dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_warning)
        dialog.setCancelable(false)
        val layoutParams = WindowManager.LayoutParams()
        layoutParams.copyFrom(dialog.window!!.attributes)
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT





        val bt_close = dialog.findViewById<AppCompatButton>(R.id.bt_close)

        // Leaves this screen for BottomNavigationLight. The call screen is not restarted.
        bt_close.setOnClickListener {
            finish()
            startActivity(Intent(this,BottomNavigationLight::class.java))
            dialog.dismiss()
        }
        dialog.show()
        dialog.window!!.attributes = layoutParams
    }
}

/*
 * Runs an outgoing audio call screen on the Galvolia call library. onCreate builds the local
 * identity from stored preferences and the remote identity from the launching intent, then posts a
 * dial that runs two seconds later. Galvolia status callbacks then drive the screen through shared
 * fields. Before connect, a busy status runs a server search whose first row rewrites user_id, id,
 * textView52 and mUser2 and posts another dial. After connect, starttime, endtime and regsave
 * decide when Register posts the record. Bottom sheets collect a like or dislike review and an
 * add-mate request, and a connectivity receiver that is active between onResume and onPause
 * restarts or leaves the page when the network changes.
 */
package com.syvevel.talkmate

import android.Manifest.permission
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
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
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.syvevel.talkmate.Model.FYiListModels
import com.syvevel.talkmate.Model.FYiListModels.RowsObj
import com.syvevel.talkmate.Model.MessageModel
import com.syvevel.talkmate.Model.MessageModel_Resp
import com.syvevel.talkmate.remote.ApiUtils
import com.syvevel.talkmate.remote.UserService
import com.syvevel.talkmate.utils.CheckNetwork
import com.syvevel.talkmate.utils.Utils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.transition.platform.MaterialContainerTransform
import com.galvolia.api.Galvolia
import com.galvolia.api.GalvoliaMessage
import com.galvolia.api.GalvoliaProfile
import com.galvolia.calls.api.GalvoliaCall
import com.galvolia.calls.api.GalvoliaCallActivity
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Places a Galvolia audio call to the user from the extras. If that user does not connect, it asks
 * the server for another user and redials. After connect, it posts the call record through
 * add_call.
 */
class CallPage : AppCompatActivity(), Galvolia.ConnectionListener, Galvolia.MessageListener, Galvolia.CallListener,
    GalvoliaCall.InProgressListener,
    ConnectivityReceiver.ConnectivityReceiverListener {
    private var listView: ListView? = null
    private var adapter: ArrayAdapter<*>? = null
    private val items = ArrayList<String>()
    /**
     * Remote Galvolia profile, set by galvoliaInit or galvoliaInit_call; onLaunchMessagingUi
     * dereferences it with !!, so it must not be called before one of them has run.
     */
    var mProfile: GalvoliaProfile? = null
    var mesicount = 0
    /**
     * Holds 0 until a status 64 arrives and 64 afterwards; only the connected branch of
     * Galvolia_onCallStatus reads it.
     */
    var hangupStatus = 0

    /**
     * Only setGroupId changes it; getProfile returns a group profile when it is positive and the
     * self profile otherwise, so the default 0 means self.
     */
    private var mGroupId: Long = 0

    /**
     * Local identity rebuilt from the same preference keys in onCreate and after every non-empty
     * search result; galvoliaInit_call passes its token to setAccessToken.
     */
    lateinit var mUser1: DemoUser
    /**
     * The delayed dial reads this field when it fires, not when it is posted, so a search that
     * replaces it before a pending dial runs changes who that dial calls.
     */
    lateinit var mUser2: DemoUser
    /**
     * Written by both init methods with the side being addressed.
     */
    var mRemoteUser: DemoUser? = null

    /**
     * Identity for one side of a call. On this page, address is the Galvolia address, filled with an
     * email.
     */
    class DemoUser(var token: String, var name: String, var address: String, var picpath: String)
    /**
     * First callee's picture extra; a value without an http prefix is appended to a fixed media
     * host path in onCreate.
     */
    var imageurl: String = ""
    var imageurl1: String = ""
    var imageurl2: String = ""
    var names: String = ""
    /**
     * Description extra, shown in countrynam and in the brief line of the first two sheets; the
     * string template turns a missing extra into the text null.
     */
    var dsc: String = ""
    var stage: String = ""
    var gender: String = ""
    /**
     * Callee id for the profile screen, add_following and single_user; onCreate and every search
     * result set it to the same value as user_id.
     */
    var id: String = ""
    var id1: String = ""
    var id2: String = ""
    /**
     * Name extra of the first callee; getsearch puts it in the busy text and nothing reassigns it
     * afterwards.
     */
    var galvolia_name: String = ""
    var galvolia_name1: String = ""
    var galvolia_name2: String = ""

    /**
     * Filled by getsingleuser from single_user; the text 1 restyles the follow button as
     * FOLLOWING.
     */
    var following_flag: String = ""
    /**
     * Filled by getsingleuser; the text 1 restyles the add-mate button as ADDED.
     */
    var takemate_flag: String = ""
    var durations: String = ""
    var calls: String = ""
    var native: String = ""
    /**
     * Remote Galvolia address; it becomes mUser2.address, and each search overwrites it with the
     * result row's email.
     */
    var email: String = ""
    var email1: String = ""
    var email2: String = ""

    /**
     * Empty, saving or saved. Register sets saving before it enqueues, a Success sets saved, and
     * every other outcome clears it.
     */
    var regsave: String = ""
    /**
     * call_id from a successful add_call response, also saved under the preference key saveid.
     */
    var callsave_id: String = ""

    /**
     * Follower and following counts from single_user, shown in followval and followingvalue.
     */
    var followers_count: String = ""
    var following_count: String = ""
    /**
     * Retrofit service taken from ApiUtils at the start of onCreate; every network method
     * dereferences it with !!.
     */
    var userService: UserService? = null
    /**
     * Alias for this page, used as the context for preferences, Glide, toasts and intents,
     * including inside anonymous callbacks.
     */
    var activity = this
    /**
     * Extra read in onCreate. When it is non-empty, every outcome of Register closes the page, and
     * a Success opens CallHistoryList first.
     */
    var from: String = ""

    /**
     * Remote Galvolia token that becomes mUser2.token; each search result replaces it with that
     * row's galvolia_token.
     */
    var mes_token = ""
    var mes_id = ""
    /**
     * Ids collected at each pre-connect status 67; getsearch joins them into one comma-separated
     * text for call_busy.
     */
    var busyid_arr = ArrayList<String>()
    /** Runs the delayed dials. onDestroy drops those still waiting. */
    val handler = Handler()
    var mes_token1 = ""
    var mes_id1 = ""
    /**
     * Filter extras that getfilter passes unchanged to search_user; toString turns a missing extra
     * into the text null.
     */
    var gendernew: String = ""
    var cntrynew: String = ""
    var stagenew: String = ""
    val RequestPermissionCode = 7
    var mes_token2 = ""
    var mes_id2 = ""
    var perms = arrayOf(permission.CALL_PHONE)
    /**
     * Picture extra used as the remote picpath; searches rebuild mUser2 with this value and do not
     * change it.
     */
    var mes_pic: String = ""
    /**
     * False until a status 5 arrives, then true for the rest of the page; it selects which half of
     * Galvolia_onCallStatus runs.
     */
    var connected = false
    /**
     * Stamped when status 5 arrives and empty until then; Register sends it together with endtime.
     */
    var starttime: String = ""
    var endtime: String = ""
    /**
     * Stored userid, read first in onCreate; it is the caller's id in add_call and
     * request_talkmate.
     */
    var login_id: String = ""
    /**
     * Current callee id. Register does not read this field: it reads textView52, which status 5
     * and each search result set to this value.
     */
    var user_id: String = ""
    /**
     * Text of the chosen thumb in the review sheet, sent to add_call; when it is non-empty a
     * successful save shows Review Submitted.
     */
    var review: String = ""
    /**
     * Liked, the text of the chosen reason, or the text typed in showCustomDialog; add_call sends
     * it as description.
     */
    var description: String = ""
    var descriptiontext: EditText? = null
    /**
     * The overall_loading view; getfilter toggles it through this field, while the other methods
     * look the same view up by id.
     */
    lateinit var loading: RelativeLayout
    private var txt_no_item: TextView? = null
    /**
     * Submit button of the add-mate sheet, assigned only in showBottomSheetDialog1; Addmate and
     * getsingleuser dereference it with !!, so it must be set before they run.
     */
    var addmate: AppCompatButton? = null
    private var mBottomSheetDialog: BottomSheetDialog? = null
    private var mBottomSheetDialog1: BottomSheetDialog? = null
    /**
     * Review sheet; Register dismisses it after a successful save when it is still showing.
     */
    private var mBottomSheetDialog2: BottomSheetDialog? = null
    /**
     * Behaviour of the bottom_sheet frame; each sheet method collapses it first if it is expanded.
     */
    private var mBehavior: BottomSheetBehavior<*>? = null

    /**
     * Runs in this order: service, layout, from extra, callee extras, filter extras, both
     * identities, then the delayed dial and the button wiring. The dial must be posted after
     * mUser2 exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        userService = ApiUtils.getUserService()
            setContentView(R.layout.activity_single_call)
            loading = findViewById(R.id.overall_loading)
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                checkSelfPermission(permission.CALL_PHONE)
            }

        // With no extras the !! throws and from stays empty, so Register's outcome never closes
        // the page.
        try {
            val bundle = intent.extras!!
            from = bundle.getString("from").toString()
        } catch (e: Exception) {
            from = ""
        }


        mBehavior = BottomSheetBehavior.from<FrameLayout>(findViewById(R.id.bottom_sheet))


        try {
            // login_id is read before the extras so that it is set even when the !! below throws
            // and the rest of this block is skipped.
            login_id = Utils.loadData("userid", activity, "").toString()
            val bundle = intent.extras!!
            galvolia_name = bundle.getString("name").toString()
            findViewById<TextView>(R.id.name).setText(galvolia_name)

            imageurl = bundle.getString("imageurl").toString()
            // The lists that call back pass the callee as "id"; a match from Home leaves it in calluser_id.
            id = bundle.getString("id") ?: Utils.loadData("calluser_id", activity, "").toString()
            // user_id starts equal to id, and every later change sets both together.
            user_id = id
            Log.e("idval", id)
            Log.e("uid", user_id)
            dsc = "${bundle.getString("dsc")}"
            email = bundle.getString("mail").toString()
            findViewById<TextView>(R.id.countrynam).setText(dsc)

            mes_token = bundle.getString("mes_token").toString()
            mes_id = bundle.getString("mes_id").toString()

            mes_pic = bundle.getString("imageurl").toString()
            gender = "${bundle.getString("gender")}"
            findViewById<TextView>(R.id.gendername).setText(gender)
            // An http or https URL loads as it is; any other value is treated as a path on the
            // media host. The placeholder shows until the load ends.
            if (imageurl.startsWith("http")) {
                Picasso.get().load(imageurl).placeholder(R.drawable.talkmate_placeholder).into(findViewById<CircleImageView>(R.id.image))
            } else {
                Picasso.get().load("https://media-host.example/public/$imageurl").placeholder(R.drawable.talkmate_placeholder).into(findViewById<CircleImageView>(R.id.image))
            }
        } catch (e: Exception) {
        }

        try {
            // getStringExtra returns null for a missing key and toString turns that into the text
            // null, so these catches do not fire for a missing key.
            gendernew = intent.getStringExtra("gendernew").toString()
        } catch (e: Exception) {
        }
        try {
            cntrynew = intent.getStringExtra("cntrynew").toString()
        } catch (e: Exception) {
        }
        try {
            stagenew = intent.getStringExtra("stagenew").toString()
        } catch (e: Exception) {
        }


        // Local side: Galvolia token, name, address and picture, all from stored preferences.
        mUser1 = DemoUser(
            Utils.loadData("galvolia_token", activity, "").toString(),
            Utils.loadData("name", activity, "").toString(),
            Utils.loadData("mail1", activity, "").toString(),
            Utils.loadData("image", activity, "").toString()
        )
        // The remote side's Galvolia address is its email extra. mUser2 has to be built before the
        // delayed dial reads it.
        mUser2 = DemoUser(mes_token, findViewById<TextView>(R.id.name).getText().toString(), email, mes_pic)
        // The dial runs two seconds later on this thread's looper; onDestroy drops it if the page
        // closes first.
        handler.postDelayed(({ onLoginUser1_call(null) }), 2000)

        findViewById<FloatingActionButton>(R.id.hangup).setOnClickListener(View.OnClickListener { view ->
            try {
                // If there is no active call, the exception path below still removes the listener
                // and closes the page.
                GalvoliaCall.getInstance().getActiveCall().hangup()
                Galvolia.removeListener(this);
                finish()
            } catch (e: Exception) {
                finish()
                Galvolia.removeListener(this);
            }
        })

        findViewById<Button>(R.id.connect).setOnClickListener(View.OnClickListener { view ->

            val intent_f = Intent(applicationContext, SingleProfile::class.java)
            intent_f.putExtra("from","follow")
            intent_f.putExtra("name",findViewById<TextView>(R.id.name).getText().toString())
            intent_f.putExtra("imageurl",imageurl)
            intent_f.putExtra("dsc", email)
            intent_f.putExtra("id",id)
            startActivity(intent_f)
        })
        // Reopens the Galvolia call UI for the call already running.
        findViewById<TextView>(R.id.textView48).setOnClickListener(View.OnClickListener { view ->
            GalvoliaCall.getInstance().callUiForExistingCall(activity)
        })
        initToolbar()


    }


    /**
     * True only when CALL_PHONE is granted for the given context.
     */
    fun CheckingPermissionIsEnabledOrNot(context: Activity): Boolean {
        val CallPermissionResult = ContextCompat.checkSelfPermission(context, permission.CALL_PHONE)
        return CallPermissionResult == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Requests CALL_PHONE with request code 1, the code onRequestPermissionsResult matches, and
     * only when it is not yet granted.
     */
    private fun RequestMultiplePermission(context: Activity) {
        if (ActivityCompat.checkSelfPermission(this, permission.CALL_PHONE) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(permission.CALL_PHONE),
                1
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // For request code 1 with a non-empty result, it reads whether the first permission
            // was granted.
            1 -> if (grantResults.size > 0) {
                val callPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED
            }
        }
    }


    /**
     * Logs in as the local side and opens a new message to the remote side.
     */
    fun onLoginUser1(view: View?) {
        galvoliaInit(mUser1, mUser2)
    }

    fun onLoginUser1_call(view: View?) {
        // Dials the current mUser2 as mUser1, then saves the shown callee name, which searches
        // update, under savename.
        galvoliaInit_call(mUser1, mUser2)
        Utils.saveData("savename", findViewById<TextView>(R.id.name).getText().toString(), activity)
    }

    fun onLoginUser2(view: View?) {
        // Swaps the roles: logs in with the remote token and messages the local side.
        galvoliaInit(mUser2, mUser1)
    }

    fun onLaunchMessagingUi(view: View?) {
        mProfile!!.newMessage()
    }

    /**
     * Hands the prepared properties to the call library, which opens its call UI.
     */
    fun onAudioCall(cp: GalvoliaCall.CallProperties) {
        GalvoliaCall.getInstance().callUi(cp)
    }

    /**
     * A positive id makes getProfile return that group's profile.
     */
    fun setGroupId(groupid: Long) {
        mGroupId = groupid
    }

    fun getProfile(): GalvoliaProfile? {
        return if (mGroupId > 0) {
            Galvolia.getProfile(mGroupId)
        } else Galvolia.getSelfProfile()
    }

    /**
     * Logs in as user and opens a new message to remoteUser. Galvolia is initialised, listened to,
     * given the token and database, and started before the profile is built.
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
        mProfile!!.address = remoteUser.address
        mProfile!!.setName(remoteUser.name)
        mProfile!!.save()
        GalvoliaCall.getInstance().init(applicationContext)
        Galvolia.setAppInForeground(this, 0, true)
        onLaunchMessagingUi(null)
    }

    /**
     * Runs the same login steps as galvoliaInit, then starts an audio-only call. remoteUser has to
     * be non-null. Its profile is looked up by address and renamed before it becomes cp.user.
     */
    private fun galvoliaInit_call(user: DemoUser, remoteUser: DemoUser?) {
        Galvolia.getInstance().init(applicationContext)
        Galvolia.addListener(this)
        Galvolia.setSecureScreen(true)
        Galvolia.setAccessToken(user.token)
        Galvolia.setDatabase("mydb", 0)
        Galvolia.start()
        mRemoteUser = remoteUser
        mProfile = Galvolia.getProfile(remoteUser!!.address)
        mProfile!!.address = remoteUser.address
        mProfile!!.setName(remoteUser.name)
        mProfile!!.save()
        GalvoliaCall.getInstance().init(applicationContext)
        val cp = GalvoliaCall.getInstance().createCallProperties(true)
        Galvolia.setAppInForeground(this, 0, true)
        // audio-only call to the remote user
        cp.user = mProfile
        cp.video.enabled = false
        cp.audio.enabled = true
        cp.audio.speaker = false
        cp.ui.title = "Talknew"
        cp.ui.backgroundColor = -15584172
        onAudioCall(cp)
    }

    /**
     * Shows the connected look only when the active call already reports connected. An exception,
     * for example with no active call, is absorbed, and the method returns true either way.
     */
    override fun Galvolia_onCall(callId: Long, peerId: Long, profile: GalvoliaProfile?, video: Int): Boolean {
        try {
            if (GalvoliaCall.getInstance().getActiveCall().isCallConnected()) {
                ///call answered

                System.out.println("userProfiletrue")


                findViewById<TextView>(R.id.connecting).setText("Connected")
                findViewById<TextView>(R.id.connecting).setTextColor(Color.parseColor("#43A047"))
                findViewById<FloatingActionButton>(R.id.hangup).visibility =
                    View.GONE

            }


        } catch (e: Exception) {
        }

        return true
    }

    /**
     * Drives the call flow from status events. Before connect, a status 67 puts the current
     * user_id into busyid_arr and starts a search for another user. Status 5 marks the call
     * connected and stamps starttime. After connect, any status that arrives once a status 64 has
     * been seen stamps endtime and posts the call record. Status 98 marks the user offline and
     * closes the page. All of this is wrapped so that a missing active call or view never escapes
     * the listener.
     */
    override fun Galvolia_onCallStatus(
        callId: Long,
        peerId: Long,
        status: Int,
        flags: Long,
        duration: Long,
        threshold: Long,
        tokenEvent: String?
    ): Boolean {



        try {

            if (status == 64) {
                // hangupStatus latches. Once a status 64 is seen it stays 64 for the rest of
                // the page, so every later status after connect enters the record branch below.
                hangupStatus = status
            }
            // The pre-connect branch acts only on status 67; other statuses go on to the status 5
            // and 98 checks below.
            if (!connected) {
                if (status == 67) {
                    findViewById<TextView>(R.id.connecting).setText("Connecting next user...")
                    // The same id is added again if status 67 repeats. The list goes to call_busy as
                    // it is.
                    busyid_arr.add(user_id)

                    // A stored planid selects the filtered search with the intent's filter extras;
                    // with no planid, call_busy gets the busy ids. Example: no planid and
                    // busyid_arr holding 12 sends 12 to call_busy.
                    if (Utils.loadData("planid", activity, "").toString().length > 0) {

                        getfilter(gendernew, cntrynew, stagenew)
                    }
                    else{


                        getsearch(login_id)
                    }
                    // The reopen-call text is hidden while another user is sought; a later status
                    // 5 shows it again.
                    findViewById<TextView>(R.id.textView48).visibility = View.GONE
                }
            } else {
                if (hangupStatus == 64) {
                    // Example: after status 5, a status 64 latches and posts the record in the
                    // same call with endtime stamped then; a later status only re-stamps endtime
                    // while regsave is saving or saved. If 64 came before connect, the first
                    // status after 5 posts instead.
                    findViewById<TextView>(R.id.connecting).setText("Connected")
                    findViewById<TextView>(R.id.connecting).setTextColor(Color.parseColor("#43A047"))
                    findViewById<FloatingActionButton>(R.id.hangup).visibility =
                        View.GONE
                    findViewById<TextView>(R.id.textView48).visibility =
                        View.GONE

                    val cal = Calendar.getInstance()
                    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    // endtime is year-first (yyyy-MM-dd), as starttime is. Both are sent to
                    // add_call as they are.
                    endtime = sdf.format(cal.time).toString()

                    // Register is skipped while regsave is set: Register sets it when it posts the
                    // record, and a failed save clears it again, so a later status posts it again.
                    if (regsave.length == 0) {
                        // With an empty callee id nothing is posted and regsave stays empty, so a
                        // later status tries again.
                        if (user_id.length > 0) {
                            Register()
                        }
                    }


                }
            }
            // This check comes after the branch above, so the status 5 that sets connected is not
            // itself handled as post-connect, and it cannot post a record.
            if (status == 5) {

                try {

                    System.out.println("userProfile1true")
                    System.out.println("userProfile_cut$status")
                    System.out.println("userProfile1" + GalvoliaCall.getInstance().activeCall.answerTime)
                    findViewById<TextView>(R.id.connecting).setText("Connected")
                    findViewById<TextView>(R.id.connecting).setTextColor(
                        Color.parseColor(
                            "#43A047"
                        )
                    )
                    findViewById<FloatingActionButton>(R.id.hangup).visibility =
                        View.GONE
                    // From here on status 67 no longer starts a new search, and the record branch
                    // above becomes reachable.
                    connected = true
                    Log.e("user_id", user_id)
                    // textView52 now holds the id that Register sends as user_id.
                    findViewById<TextView>(R.id.textView52).setText(user_id)
                    val cal = Calendar.getInstance()
                    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    starttime = sdf.format(cal.time).toString()
                    System.out.println("datetime$starttime")

                    findViewById<TextView>(R.id.textView48).visibility = View.VISIBLE
                } catch (e: Exception) {
                }

            }
            Log.e("nonetwork", status.toString())

            // Status 98 runs Update_CAll whether or not the call has connected.
            if (status == 98) {
                Update_CAll()
            }
        } catch (e: Exception) {
        }
        return true
    }

    override fun Galvolia_onConnectionStatus(status: Int) {
        Log.e("Connection Status", status.toString())
    }

    /**
     * Message events are ignored on this page.
     */
    override fun Galvolia_onMessage(message: GalvoliaMessage) {}

    override fun Galvolia_onMessageStatus(message: GalvoliaMessage) {}

    override fun Galvolia_onMessageUpdate(message: GalvoliaMessage) {}

    /**
     * Prints the server code and its payloads; no state changes here.
     */
    override fun Galvolia_onCallServer(code: Int, jsonMessage: String?, data: String?, ip: String?) {
        System.out.println("serv_i$code")
        System.out.println("serv_s$jsonMessage")
        System.out.println("serv_s1$data")
        System.out.println("serv_s2$ip")

    }
    override fun GalvoliaCall_OnSetCall(
        p0: GalvoliaCallActivity?,
        p1: GalvoliaCall.Call?
    ) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnMute(
        p0: GalvoliaCall.CallProperties?,
        p1: Boolean,
        p2: Boolean,
        p3: Boolean
    ) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnPlayInCallSound(
        p0: GalvoliaCall.CallProperties?,
        p1: Int,
        p2: Boolean
    ): Boolean {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnStatus(
        p0: GalvoliaCall.CallProperties?,
        p1: Int,
        p2: Boolean
    ) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnAudioDeviceChanged(
        p0: GalvoliaCall.CallProperties?,
        p1: GalvoliaCall.AudioDevice?,
        p2: GalvoliaCall.AudioDevice?
    ) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnVideoSourceChanged(
        p0: GalvoliaCall.CallProperties?,
        p1: Int,
        p2: Int
    ) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnVideo(
        p0: GalvoliaCall.CallProperties?,
        p1: GalvoliaCall.VideoProperties?,
        p2: Boolean
    ) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnUpdateUserInterface(
        p0: GalvoliaCall.CallProperties?,
        p1: Int,
        p2: Boolean,
        p3: Boolean
    ) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnOrientationChanged(
        p0: GalvoliaCall.CallProperties?,
        p1: Boolean,
        p2: Boolean
    ) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnBatteryStatus(
        p0: GalvoliaCall.CallProperties?,
        p1: Boolean,
        p2: Boolean
    ) {
        TODO("Not yet implemented")
    }

    /**
     * Left empty, so the library's hangup callback changes no state on this page.
     */
    override fun GalvoliaCall_OnHangup(p0: GalvoliaCall.CallProperties?, p1: Int) {
    }

    override fun GalvoliaCall_OnDTMF(p0: GalvoliaCall.CallProperties?, p1: Int) {
        TODO("Not yet implemented")
    }

    /**
     * Every resume registers the page's ConnectivityReceiver, which onPause unregisters, and points
     * the static listener at this page.
     */
    protected override fun onResume() {
        super.onResume()
        // register connection status listener
        ConnectivityReceiver.connectivityReceiverListener = this
        registerReceiver(
            connectivityReceiver,
            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        )
    }

    /**
     * Unregisters the receiver registered in onResume, so each registration has exactly one
     * unregister.
     */
    override fun onPause() {
        super.onPause()
        unregisterReceiver(connectivityReceiver)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A page that is gone neither dials nor follows call statuses.
        handler.removeCallbacksAndMessages(null)
        Galvolia.removeListener(this)
    }

    /**
     * When the network returns while the warning dialog is up, the page restarts with its own
     * intent, so the new page calls the same user. Reading dialog before showCustomDialog1 has
     * ever run throws, and the catch absorbs that.
     */
    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        if (isConnected) {
            try {
                if (dialog != null && dialog.isShowing()) {
                    finish()
                    startActivity(intent)
                    dialog.dismiss()
                }
            } catch (e: Exception) {
            }

        } else {

            showCustomDialog1()
        }
    }

    /**
     * With a call in progress, the first back press turns on runInBackground and stays on the
     * page. A later press, finding it already on, opens BottomNavigationLight without finishing.
     * With no call, or if the library throws, the page closes.
     */
    override fun onBackPressed() {

        try {
            if (GalvoliaCall.getInstance().isCallInProgress()) {
                if (!GalvoliaCall.getInstance().activeCall.callProperties.runInBackground) GalvoliaCall.getInstance().activeCall.callProperties.runInBackground =
                    true else {
                    startActivity(Intent(activity, BottomNavigationLight::class.java))
                }
            } else {
                finish()
            }
        } catch (e: Exception) {
            finish()
        }
    }

    /**
     * Posts the call record only when CheckNetwork reports internet. Otherwise it returns with
     * regsave unchanged, so the next qualifying status tries again.
     */
    fun Register() {
        if (CheckNetwork.isInternetAvailable(this)) {
            Log.e(
                "Params", "login_id: " + login_id +
                        "user_id: " + findViewById<TextView>(R.id.textView52).getText() +
                        "start_time: " + starttime +
                        "end_time: " + endtime +
                        "review: " + review +
                        "description: " + description
            )
            findViewById<RelativeLayout>(R.id.overall_loading).setVisibility(View.VISIBLE)
            // Set before enqueue so that statuses arriving while the request runs do not post a
            // second record.
            regsave = "saving"
            val uploadModelCall = userService!!.add_call(
                login_id,
                findViewById<TextView>(R.id.textView52).getText().toString(),
                starttime,
                endtime,
                review,
                description
            )
            uploadModelCall.enqueue(object : Callback<MessageModel_Resp?> {
                override fun onResponse(call: Call<MessageModel_Resp?>, response: Response<MessageModel_Resp?>) {
                    Log.e("Responseval", response.toString())
                    if (response.isSuccessful) {
                        val uploadModel = response.body()!!
                        Log.e(".status", uploadModel.status.toString())
                        // Only the status text Success counts as saved; any other status clears
                        // regsave and shows the server's message.
                        if (uploadModel.status.toString() == "Success") {
                            try {
                                if (mBottomSheetDialog2!!.isShowing) {
                                    mBottomSheetDialog2!!.dismiss()
                                }
                            } catch (e: Exception) {
                            }
                            findViewById<RelativeLayout>(R.id.overall_loading).setVisibility(View.GONE)
                            regsave = "saved"
                            // The returned call_id is kept in callsave_id and saved under saveid.
                            callsave_id = uploadModel.resparr.call_id
                            Utils.saveData("saveid", callsave_id, activity)
                            if (review.length != 0) {
                                Toast.makeText(applicationContext, "Review Submitted", Toast.LENGTH_SHORT).show()
                            }
                            // A non-empty from leads to CallHistoryList and closes this page; with
                            // an empty from the page stays.
                            if (from.length != 0 && from.length > 0) {
                                startActivity(Intent(activity, CallHistoryList::class.java))
                                finish()
                            }
                        } else {
                            findViewById<RelativeLayout>(R.id.overall_loading).setVisibility(View.GONE)
                            regsave = ""
                            if (from.length != 0 && from.length > 0) {
                                finish()
                            }
                            Toast.makeText(applicationContext, uploadModel.message, Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        findViewById<RelativeLayout>(R.id.overall_loading).setVisibility(View.GONE)
                        regsave = ""
                        if (from.length != 0 && from.length > 0) {
                            finish()
                        }
                    }
                }

                // A transport failure clears regsave like a rejected save, so the next status in
                // the connected branch posts again.
                override fun onFailure(call: Call<MessageModel_Resp?>, t: Throwable) {
                    findViewById<RelativeLayout>(R.id.overall_loading).setVisibility(View.GONE)
                    regsave = ""
                    if (from.length != 0 && from.length > 0) {
                        finish()
                    }
                    Log.e("throw", t.toString())
                }
            })

        }
    }

    /**
     * Sends request_talkmate for login_id and the current user_id. On Success the add-mate button
     * reads Request sent; it is reached from that button's click.
     */
    fun Addmate() {
        if (CheckNetwork.isInternetAvailable(activity)) {
            Log.e(
                "Params", "login_id: " + login_id +
                        "user_id: " + user_id
            )
            findViewById<RelativeLayout>(R.id.overall_loading).setVisibility(View.VISIBLE)
            val uploadModelCall = userService!!.request_talkmate(login_id, user_id)
            uploadModelCall.enqueue(object : Callback<MessageModel?> {
                override fun onResponse(call: Call<MessageModel?>, response: Response<MessageModel?>) {
                    Log.e("Responseval", response.toString())
                    if (response.isSuccessful) {
                        val uploadModel = response.body()!!
                        Log.e(".status", uploadModel.status.toString())
                        if (uploadModel.status.toString() == "Success") {
                            findViewById<RelativeLayout>(R.id.overall_loading).setVisibility(View.GONE)


                            Toast.makeText(applicationContext, uploadModel.message, Toast.LENGTH_SHORT)
                                .show()
                            // addmate is set because this runs from the add-mate sheet's button,
                            // which showBottomSheetDialog1 assigns.
                            addmate!!.setBackground(resources.getDrawable(R.drawable.button_background_review))
                            addmate!!.setTextColor(Color.parseColor("#ffffff"))
                            addmate!!.setText("Request sent")

                        } else {
                            findViewById<RelativeLayout>(R.id.overall_loading).setVisibility(View.GONE)

                            Toast.makeText(applicationContext, uploadModel.message, Toast.LENGTH_SHORT).show()

                        }
                    } else {
                        findViewById<RelativeLayout>(R.id.overall_loading).setVisibility(View.GONE)

                        Toast.makeText(this@CallPage, "S", Toast.LENGTH_SHORT).show()

                    }
                }


                override fun onFailure(call: Call<MessageModel?>, t: Throwable) {
                    findViewById<RelativeLayout>(R.id.overall_loading).setVisibility(View.GONE)

                }
            })

        }
    }

    /**
     * Opens the floating sheet whose two buttons lead to the add-mate sheet and the review sheet.
     * An exception while building it is absorbed and no sheet is shown.
     */
    private fun showBottomSheetDialog() {
        try {
            if (mBehavior!!.state == BottomSheetBehavior.STATE_EXPANDED) mBehavior!!.state =
                BottomSheetBehavior.STATE_COLLAPSED
            mBottomSheetDialog = BottomSheetDialog(this)
            val view = layoutInflater.inflate(R.layout.sheet_floating, null)
            val showmobile = view.findViewById<TextView>(R.id.showmobile)
            showmobile.setText(findViewById<TextView>(R.id.name).getText().toString())
            val show = view.findViewById<TextView>(R.id.brief)
            show.setText(dsc)

            val description = view.findViewById<TextView>(R.id.description)
            description.setText("Would you like to add this person as a friend?")
            //action quit
            view.findViewById<View>(R.id.bt_close).setOnClickListener { mBottomSheetDialog!!.hide() }
            //action submit
            view.findViewById<View>(R.id.submit_rating).setOnClickListener {
                mBottomSheetDialog!!.hide()
                showBottomSheetDialog1()
            }
            view.findViewById<View>(R.id.submit_rating1).setOnClickListener {
                mBottomSheetDialog!!.hide()
                showBottomSheetDialog2()
            }
            mBottomSheetDialog!!.setContentView(view)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBottomSheetDialog!!.window!!.addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                )
            }
            (view.parent as View).setBackgroundColor(resources.getColor(android.R.color.transparent))

            mBottomSheetDialog!!.show()
            // The field is cleared only on a real dismiss, such as a swipe or an outside tap.
            mBottomSheetDialog!!.setOnDismissListener { mBottomSheetDialog = null }
        } catch (e: Exception) {
        }
    }

    /**
     * Builds the add-mate sheet; unlike the other two sheet methods it has no try, so an exception
     * here reaches the click that opened it.
     */
    private fun showBottomSheetDialog1() {
        if (mBehavior!!.state == BottomSheetBehavior.STATE_EXPANDED) mBehavior!!.state =
            BottomSheetBehavior.STATE_COLLAPSED
        mBottomSheetDialog1 = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.sheet_add_mate, null)
        val showmobile = view.findViewById<TextView>(R.id.showmobile)
        showmobile.setText(findViewById<TextView>(R.id.name).getText().toString())
        val show = view.findViewById<TextView>(R.id.brief)
        show.setText(dsc)

        val description = view.findViewById<TextView>(R.id.description)
        description.setText("Would you like to add this person as a friend?")
        //action quit
        view.findViewById<View>(R.id.bt_close).setOnClickListener { mBottomSheetDialog1!!.hide() }
        //action submit
        addmate = view.findViewById<View>(R.id.submit_rating) as AppCompatButton
        addmate!!.setOnClickListener {

            Addmate()
        }
        mBottomSheetDialog1!!.setContentView(view)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBottomSheetDialog1!!.window!!.addFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            )
        }
        (view.parent as View).setBackgroundColor(resources.getColor(android.R.color.transparent))

        mBottomSheetDialog1!!.show()
        mBottomSheetDialog1!!.setOnDismissListener { mBottomSheetDialog1 = null }
    }

    /**
     * Builds the review sheet. review and description keep their earlier values across openings,
     * and Register, not this sheet, sends them.
     */
    private fun showBottomSheetDialog2() {
        try {
            if (mBehavior!!.state == BottomSheetBehavior.STATE_EXPANDED) mBehavior!!.state =
                BottomSheetBehavior.STATE_COLLAPSED
            mBottomSheetDialog2 = BottomSheetDialog(this)
            val view = layoutInflater.inflate(R.layout.dialog_add_review, null)

            val showmobile = view.findViewById<TextView>(R.id.showmobile)
            showmobile.setText(findViewById<TextView>(R.id.name).getText().toString())
            //action submit
            view.findViewById<View>(R.id.bt_submit).setOnClickListener {
                // description here is the page's field, so the warning depends on whether a thumb
                // or a reason has set it; the button does nothing else.
                if (description.length == 0) {
                    Toast.makeText(applicationContext, "Please fill description text", Toast.LENGTH_SHORT).show()
                }
            }
            val cat1 = view.findViewById<TextView>(R.id.cat1)
            val cat2 = view.findViewById<TextView>(R.id.cat2)
            val cat3 = view.findViewById<AppCompatButton>(R.id.cat3)
            val dislikecat = view.findViewById<LinearLayout>(R.id.dislikelin)
            val radioop1 = view.findViewById<RadioButton>(R.id.radioButton)
            val radioop2 = view.findViewById<RadioButton>(R.id.radioButton1)
            val radioop3 = view.findViewById<RadioButton>(R.id.radioButton2)
            val radioop4 = view.findViewById<RadioButton>(R.id.radioButton4)
            val radioop5 = view.findViewById<RadioButton>(R.id.radioButton5)
            // A stored filter_text of Male or Female gives the fifth reason a matching text; any
            // other value hides that option.
            if (Utils.loadData("filter_text", activity, "").toString() == "Male") {
                radioop5.setText("The person is not Male")
            } else if (Utils.loadData("filter_text", activity, "").toString() == "Female") {
                radioop5.setText("The person is not Female")
            } else {
                radioop5.setVisibility(View.GONE)
            }

            // Like: review takes cat1's text, description becomes Liked and the reasons are
            // hidden.
            cat1.setOnClickListener(View.OnClickListener {
                cat2.setBackground(getResources().getDrawable(R.drawable.stroke_background_review))
                cat1.setBackground(getResources().getDrawable(R.drawable.stroke_background_fill))
                cat1.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_baseline_thumb_up_24,
                    0,
                    0,
                    0
                ) // For Left

                cat2.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_baseline_thumb_down_alt_24_red,
                    0,
                    0,
                    0
                ) // For Left

                cat1.setTextColor(Color.parseColor("#ffffff"))
                cat3.setTextColor(Color.parseColor("#ec1f24"))
                cat2.setTextColor(Color.parseColor("#ec1f24"))
                review = cat1.getText().toString()
                dislikecat.visibility = View.GONE
                description = "Liked"
            })
            // Dislike: review takes cat2's text and the reasons show; description keeps its
            // earlier value, even Liked, until a reason is clicked.
            cat2.setOnClickListener(View.OnClickListener {
                cat2.setBackground(getResources().getDrawable(R.drawable.stroke_background_fill))
                cat1.setBackground(getResources().getDrawable(R.drawable.stroke_background_review))
                cat2.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_baseline_thumb_down_alt_24,
                    0,
                    0,
                    0
                ) // For Left

                cat1.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_baseline_thumb_up_24_red,
                    0,
                    0,
                    0
                ) // For Left

                cat1.setTextColor(Color.parseColor("#ec1f24"))
                cat3.setTextColor(Color.parseColor("#ec1f24"))
                cat2.setTextColor(Color.parseColor("#ffffff"))
                review = cat2.getText().toString()
                dislikecat.visibility = View.VISIBLE
                // These listeners are set again on every cat2 click, replacing the earlier ones.
                // Each clears the other four buttons, so only one reason is checked and kept in
                // description.
                radioop1.setOnClickListener {
                    if (radioop1.isChecked) {
                        radioop2.setChecked(false)
                        radioop3.setChecked(false)
                        radioop4.setChecked(false)
                        radioop5.setChecked(false)
                        description = radioop1.getText().toString()
                    }
                }
                radioop2.setOnClickListener {
                    if (radioop2.isChecked) {
                        radioop1.setChecked(false)
                        radioop3.setChecked(false)
                        radioop4.setChecked(false)
                        radioop5.setChecked(false)
                        description = radioop2.getText().toString()
                    }
                }
                radioop3.setOnClickListener {
                    if (radioop3.isChecked) {
                        radioop2.setChecked(false)
                        radioop1.setChecked(false)
                        radioop4.setChecked(false)
                        radioop5.setChecked(false)
                        description = radioop3.getText().toString()
                    }
                }
                radioop4.setOnClickListener {
                    if (radioop4.isChecked) {
                        radioop1.setChecked(false)
                        radioop3.setChecked(false)
                        radioop2.setChecked(false)
                        radioop5.setChecked(false)
                        description = radioop4.getText().toString()
                    }
                }
                radioop5.setOnClickListener {
                    if (radioop5.isChecked) {
                        radioop1.setChecked(false)
                        radioop3.setChecked(false)
                        radioop2.setChecked(false)
                        radioop4.setChecked(false)
                        description = radioop5.getText().toString()
                    }
                }


            })
            mBottomSheetDialog2!!.setContentView(view)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBottomSheetDialog2!!.window!!.addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                )
            }
            (view.parent as View).setBackgroundColor(resources.getColor(android.R.color.transparent))

            mBottomSheetDialog2!!.show()
            //action quit
            view.findViewById<View>(R.id.bt_cancel).setOnClickListener { mBottomSheetDialog2!!.hide() }

        } catch (e: Exception) {
        }
    }

    /**
     * Replaced by a new dialog each time showCustomDialog1 runs.
     */
    lateinit var dialog: Dialog
    /**
     * One receiver per page, registered in onResume and unregistered in onPause.
     */
    private val connectivityReceiver = ConnectivityReceiver()


    ///////对话框
    private fun showCustomDialog() {
        // This local dialog shadows the field, so onNetworkConnectionChanged never sees it.
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_add_review)
        dialog.setCancelable(true)
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(dialog.window!!.attributes)
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        val et_post = dialog.findViewById<View>(R.id.et_post) as EditText
        val rating_bar = dialog.findViewById<View>(R.id.rating_bar) as AppCompatRatingBar
        val bt_submit = dialog.findViewById<View>(R.id.bt_submit) as AppCompatButton
        bt_submit.setOnClickListener {
            // The trim drops leading and trailing characters up to the space code, control
            // characters included; for example, two spaces, ok and a tab give ok.
            val reviewText = et_post.text.toString().trim { it <= ' ' }
            description = reviewText
            if (description.length == 0) {
                Toast.makeText(applicationContext, "Please fill description text", Toast.LENGTH_SHORT).show()
            }
            // After an empty-text warning the dialog still closes and shows Submitted, with
            // description left empty.
            dialog.dismiss()
            Toast.makeText(applicationContext, "Submitted", Toast.LENGTH_SHORT).show()
        }
        dialog.show()
        // The wrap-content size is applied after show.
        dialog.window!!.attributes = lp
    }

    /**
     * Posts add_following for the stored userid and the current id. On Success the follow button
     * reads FOLLOWING and getsingleuser reloads the counts.
     */
    fun Following() {
        findViewById<RelativeLayout>(R.id.overall_loading).setVisibility(View.VISIBLE)

        val userid = Utils.loadData("userid", activity, "").toString()
        if (CheckNetwork.isInternetAvailable(activity)) {
            val uploadModelCall = userService!!.add_following(userid, id)
            uploadModelCall.enqueue(object : Callback<MessageModel?> {
                override fun onResponse(call: Call<MessageModel?>, response: Response<MessageModel?>) {
                    Log.e("Responseval", response.toString())
                    if (response.isSuccessful) {
                        val uploadModel = response.body()!!
                        Log.e(".status", uploadModel.status.toString())
                        if (uploadModel.status.toString() == "Success") {
                            findViewById<Button>(R.id.followingbutton).setText("FOLLOWING")
                            findViewById<Button>(R.id.followingbutton)
                                .setTextColor(Color.parseColor("#ffffff"))
                            findViewById<Button>(R.id.followingbutton)
                                .setBackground(resources.getDrawable(R.drawable.button_background_blue))
                            findViewById<RelativeLayout>(R.id.overall_loading)
                                .setVisibility(View.GONE)

                            getsingleuser()
                        } else {
                            findViewById<RelativeLayout>(R.id.overall_loading)
                                .setVisibility(View.GONE)
                            Toast.makeText(applicationContext, uploadModel.message, Toast.LENGTH_SHORT)
                                .show()
                        }
                    } else {
                        Toast.makeText(
                            applicationContext,
                            "Try again later, Check Your Network Connection",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                override fun onFailure(call: Call<MessageModel?>, t: Throwable) {
                    findViewById<RelativeLayout>(R.id.overall_loading).setVisibility(View.GONE)
                }
            })

        }
    }

    /**
     * Loads the callee's stage, counts and flags from the first row of single_user for the current
     * id, as seen by the stored userid.
     */
    fun getsingleuser() {
        findViewById<RelativeLayout>(R.id.overall_loading).setVisibility(View.VISIBLE)
        val userid: Any = Utils.loadData("userid", activity, "")
        Log.e("userid", userid.toString())
        Log.e("id", id.toString())
        userService!!.single_user(id.toString(), userid.toString()).enqueue(object : Callback<FYiListModels?> {
            override fun onResponse(call: Call<FYiListModels?>?, response: Response<FYiListModels?>) {
                Log.e("cdc response", response.toString())
                if (response.isSuccessful) {
                    val models = response.body()
                    System.out.println(models)
                    if (models!!.status == "Success") {
                        val rowsObj: ArrayList<RowsObj> = models.message!!
                        // Only the first row is read; a Success with an empty list throws inside
                        // this callback.
                        stage = rowsObj[0].stage
                        followers_count = rowsObj[0].followers_count
                        following_count = rowsObj[0].following_count
                        following_flag = rowsObj[0].following_flag
                        takemate_flag = rowsObj[0].takemate_flag

                        findViewById<TextView>(R.id.stageval).setText(stage)
                        findViewById<TextView>(R.id.followval).setText(followers_count)
                        findViewById<TextView>(R.id.followingvalue).setText(following_count)
                        if (following_flag == "1") {

                            findViewById<Button>(R.id.followingbutton)
                                .setText("FOLLOWING")
                            findViewById<Button>(R.id.followingbutton)
                                .setTextColor(Color.parseColor("#ffffff"))
                            findViewById<Button>(R.id.followingbutton)
                                .setBackground(resources.getDrawable(R.drawable.button_background_blue))

                        }
                        // addmate exists only once the add-mate sheet has been opened.
                        if (takemate_flag == "1") {


                            addmate!!.setTextColor(Color.parseColor("#ffffff"))
                            addmate!!.setBackground(resources.getDrawable(R.drawable.button_background_blue))
                            addmate!!.setText("ADDED")

                        }
                        findViewById<RelativeLayout>(R.id.overall_loading)
                            .setVisibility(View.GONE)
                    }
                } else {
                    findViewById<RelativeLayout>(R.id.overall_loading).setVisibility(View.GONE)
                }
            }

            override fun onFailure(call: Call<FYiListModels?>?, t: Throwable) {
                Log.e("CS Fail response", t.toString())
                findViewById<RelativeLayout>(R.id.overall_loading).setVisibility(View.GONE)
                if (t.toString().contains("time")) {
                }
            }
        })
    }

    /**
     * Reports user_id offline. Only a Success response hangs up, removes the listener and closes
     * the page; every other outcome just hides the loading view.
     */
    fun Update_CAll() {
        if (CheckNetwork.isInternetAvailable(activity)) {
            findViewById<RelativeLayout>(R.id.overall_loading).setVisibility(View.VISIBLE)
            val userid: Any = Utils.loadData("userid", activity, "")
            Log.e(
                "Params", "login_id: " + userid +
                        "user_id: " + review
            )
            val uploadModelCall = userService!!.offline(user_id)
            uploadModelCall.enqueue(object : Callback<MessageModel?> {
                override fun onResponse(call: Call<MessageModel?>, response: Response<MessageModel?>) {
                    Log.e("Responseval", response.toString())
                    if (response.isSuccessful) {
                        val uploadModel = response.body()!!
                        Log.e(".status", uploadModel.status.toString())
                        if (uploadModel.status.toString() == "Success") {
                            findViewById<RelativeLayout>(R.id.overall_loading).setVisibility(View.GONE)

                            try {
                                GalvoliaCall.getInstance().getActiveCall().hangup()
                                Galvolia.removeListener(this@CallPage)
                                finish()
                            } catch (e: Exception) {
                                finish()
                                Galvolia.removeListener(this@CallPage)

                            }
                        } else {
                            findViewById<RelativeLayout>(R.id.overall_loading).setVisibility(View.GONE)
                        }
                    } else {
                        findViewById<RelativeLayout>(R.id.overall_loading).setVisibility(View.GONE)
                    }
                }

                override fun onFailure(call: Call<MessageModel?>, t: Throwable) {
                    findViewById<RelativeLayout>(R.id.overall_loading).setVisibility(View.GONE)
                }
            })

        }
    }

    /**
     * Length of the container transform, in milliseconds.
     */
    private var duration: Long = 400L

    /**
     * Builds a white container transform on the content view, running in the enter direction when
     * entering is true and in the return direction otherwise.
     */
    private fun buildContainerTransform(entering: Boolean): MaterialContainerTransform {
        val transform = MaterialContainerTransform()

        // Keep track of whether we're operating in a forward or backward direction
        transform.setTransitionDirection(if (entering) MaterialContainerTransform.TRANSITION_DIRECTION_ENTER else MaterialContainerTransform.TRANSITION_DIRECTION_RETURN)

        transform.setAllContainerColors(Color.parseColor("#ffffff"))

        // Set the view that the container transform should target
        transform.addTarget(android.R.id.content)
        transform.setDuration(duration)
        return transform
    }

    /**
     * Needs an action bar from the theme; the !! throws without one.
     */
    private fun initToolbar() {
        getSupportActionBar()!!.setTitle("Connect Mates")
        getSupportActionBar()!!.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home arrow runs the same path as back, so a running call is moved to the background
        // instead of being ended.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Returns true without inflating a menu, so the bar shows no items.
        return true
    }

    /**
     * Asks call_busy for a user outside busyid_arr. On a non-empty Success, the first row becomes
     * the callee and a new dial runs four seconds later.
     */
    fun getsearch(gender: String) {
        // galvolia_name is set in onCreate from the launching intent, and the searches never change
        // it, so this text names the first user dialled.
        findViewById<TextView>(R.id.name).setText(galvolia_name+" is busy")
        findViewById<RelativeLayout>(R.id.overall_loading).setVisibility(View.VISIBLE)
        val userid: Any = Utils.loadData("userid", activity, "")
        var busyIds = StringBuilder("")
        if (busyid_arr.size > 0) {
            // Example: busyid_arr holding 12 and 31 gives the text [12, 31], and the trim below
            // gives 12, 31; an empty list leaves the text empty.
            busyIds = StringBuilder("${busyid_arr.toTypedArray().contentToString()}")
        }
        val busyIdsText = busyIds.toString().removePrefix("[").removeSuffix("]")
        Log.e("userid", userid.toString())
        Log.e("params", "userid: $userid gender: $busyIdsText")
        userService!!.call_busy(userid.toString(), busyIdsText).enqueue(object : Callback<FYiListModels?> {
            override fun onResponse(call: Call<FYiListModels?>?, response: Response<FYiListModels?>) {
                if (response.isSuccessful) {
                    val models = response.body()
                    System.out.println(models)
                    if (models!!.status == "Success") {
                        findViewById<RelativeLayout>(R.id.overall_loading).setVisibility(View.GONE)
                        val rowsObj: ArrayList<RowsObj> = models.message!!

                        // An empty list ends the search with the busy text still showing, and no
                        // further dial is posted.
                        if (rowsObj.isNotEmpty()) {
                            try {
                                findViewById<TextView>(R.id.name).setText(rowsObj[0].name)
                                // user_id, id and textView52 change together, so Register and the
                                // profile calls name the new callee.
                                user_id = rowsObj[0].user_id
                                id = rowsObj[0].user_id
                                findViewById<TextView>(R.id.textView52).setText(user_id)

                                try {
                                    Glide.with(activity).load(rowsObj[0].image)
                                        .into(findViewById<CircleImageView>(R.id.image))
                                } catch (e: Exception) {
                                }
                                findViewById<TextView>(R.id.countrynam).setText(rowsObj[0].country)
                                email = rowsObj[0].email
                                mes_token = rowsObj[0].galvolia_token
                                mes_id = rowsObj[0].galvolia_id

                                // mUser1 is rebuilt from the same preferences; mUser2 takes the
                                // new token, the shown name and the row's email.
                                mUser1 = DemoUser(
                                    token = Utils.loadData("galvolia_token", activity, "").toString(),
                                    name = Utils.loadData("name", activity, "").toString(),
                                    address = Utils.loadData("mail1", activity, "").toString(),
                                    picpath = Utils.loadData("image", activity, "").toString()
                                )
                                mUser2 = DemoUser(mes_token, findViewById<TextView>(R.id.name).getText().toString(), email, mes_pic)

                                // The new dial runs four seconds later; onDestroy drops it if the
                                // page closes first.
                                handler.postDelayed(({ onLoginUser1_call(null) }), 4000)
                            } catch (e: Exception) {
                            }
                        } else {

                            findViewById<RelativeLayout>(R.id.overall_loading).setVisibility(View.GONE)

                        }


                    } else {
                        findViewById<RelativeLayout>(R.id.overall_loading).setVisibility(View.GONE)
                    }
                } else {


                    findViewById<RelativeLayout>(R.id.overall_loading).setVisibility(View.GONE)

                    // The raw response text is shown as a toast.
                    Toast.makeText(activity, response.toString(), Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<FYiListModels?>?, t: Throwable) {
                Log.e("Fail", t.toString())
                findViewById<RelativeLayout>(R.id.overall_loading).setVisibility(View.GONE)
                if (t.toString().contains("time")) {
                }
            }
        })
    }

    /**
     * Works like getsearch but calls search_user with the intent's filter extras and does not send
     * busyid_arr. On a non-empty Success the first row becomes the callee and a dial runs four
     * seconds later.
     */
    fun getfilter(gender: String, cntry: String, stage: String) {
        loading.visibility = View.VISIBLE
        val userid: Any = Utils.loadData("userid", activity, "")
        Log.e("userid", userid.toString())
        Log.e("params", "userid: $userid gender: $gender type: $cntry stage: $stage")
        userService!!.search_user(userid.toString(), gender, cntry, stage).enqueue(object : Callback<FYiListModels?> {
            override fun onResponse(call: Call<FYiListModels?>?, response: Response<FYiListModels?>) {
                if (response.isSuccessful) {
                    val models = response.body()
                    System.out.println(models)
                    if (models!!.status == "Success") {
                        // The loading view is hidden before the result is read, as in getsearch.
                        loading.visibility = View.GONE
                        val rowsObj: ArrayList<RowsObj> = models.message!!


                        if (rowsObj.isNotEmpty()) {
                            try {

                                findViewById<TextView>(R.id.name).setText(rowsObj[0].name)
                                user_id = rowsObj[0].user_id
                                id = rowsObj[0].user_id
                                findViewById<TextView>(R.id.textView52).setText(user_id)
                                try {
                                    Glide.with(activity).load(rowsObj[0].image)
                                        .into(findViewById<CircleImageView>(R.id.image))
                                } catch (e: Exception) {
                                }
                                findViewById<TextView>(R.id.countrynam).setText(rowsObj[0].country)
                                email = rowsObj[0].email
                                mes_token = rowsObj[0].galvolia_token
                                mes_id = rowsObj[0].galvolia_id

                                mUser1 = DemoUser(
                                    token = Utils.loadData("galvolia_token", activity, "").toString(),
                                    name = Utils.loadData("name", activity, "").toString(),
                                    address = Utils.loadData("mail1", activity, "").toString(),
                                    picpath = Utils.loadData("image", activity, "").toString()
                                )
                                mUser2 = DemoUser(mes_token, findViewById<TextView>(R.id.name).getText().toString(), email, mes_pic)
                                handler.postDelayed(({ onLoginUser1_call(null) }), 4000)
                            } catch (e: Exception) {
                            }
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

            override fun onFailure(call: Call<FYiListModels?>?, t: Throwable) {
                loading.visibility = View.GONE
                if (t.toString().contains("time")) {
                }
            }
        })
    }

    /**
     * Non-cancelable warning shown while the network is down. Its close button leaves for
     * BottomNavigationLight, and a reconnect while it shows restarts the page.
     */
    private fun showCustomDialog1() {
        dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_warning)

        dialog.setCancelable(false)
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(dialog.window!!.attributes)
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        val bt_close = dialog.findViewById<View>(R.id.bt_close) as AppCompatButton
        bt_close.setOnClickListener(View.OnClickListener {
            finish()
            startActivity(Intent(this, BottomNavigationLight::class.java))
            dialog.dismiss()
        })
        dialog.show()
        // The wrap-content size is applied only after show, as in showCustomDialog.
        dialog.window!!.attributes = lp
    }

}

/*
 * Shows another user's profile and lets the signed-in user follow or unfollow them, send, cancel
 * or end a mate request, open a Galvolia chat with them, or start a call. onCreate fills the
 * screen and a set of string fields from intent extras, then onResume calls getsingleuser, which
 * replaces those fields and views with the server's record for the user. The click handlers read
 * those shared fields (id, email, dnd, deactivate, totalcoins) and the current button labels, so
 * the labels act as the follow and mate state. Network results arrive in Retrofit callbacks that
 * update the views and may refresh the profile again. Of the Galvolia call callbacks, only the
 * hang-up handler does anything beyond the signatures, by opening a review dialog.
 */
package com.syvevel.talkmate

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatRatingBar

import com.syvevel.talkmate.Model.FYiListModels
import com.syvevel.talkmate.Model.MessageModel
import com.syvevel.talkmate.Model.MessageModel_Resp
import com.syvevel.talkmate.remote.ApiUtils
import com.syvevel.talkmate.remote.UserService
import com.syvevel.talkmate.utils.CheckNetwork
import com.syvevel.talkmate.utils.Tools
import com.syvevel.talkmate.utils.Utils
import com.syvevel.talkmate.utils.dialogs
import com.google.android.material.transition.platform.MaterialContainerTransform
import com.google.android.material.transition.platform.MaterialContainerTransformSharedElementCallback
import com.galvolia.api.Galvolia
import com.galvolia.api.GalvoliaMessage
import com.galvolia.api.GalvoliaProfile
import com.galvolia.calls.api.GalvoliaCall
import com.galvolia.calls.api.GalvoliaCallActivity
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The activity registers itself as a Galvolia listener in galvoliaInit and galvoliaInit_call, so
 * the Galvolia_ callbacks below are delivered to it only after one of those has run.
 */
class SingleProfile : AppCompatActivity(), Galvolia.ConnectionListener,
    Galvolia.MessageListener, Galvolia.CallListener, GalvoliaCall.InProgressListener,
    ConnectivityReceiver.ConnectivityReceiverListener {
    lateinit var dialog: Dialog
    /**
     * Unfriend dismisses this if it is showing; that access is inside a try, so if it was never
     * assigned, the lateinit error is caught and the button reset after it still runs.
     */
    lateinit var dialog1: Dialog
    /**
     * The signed-in side of a chat, built in onCreate from saved values.
     */
    lateinit var mUser1: DemoUser
    /**
     * The viewed user's side of a chat; getsingleuser later overwrites its address and name with
     * the server's values.
     */
    lateinit var mUser2: DemoUser
    /**
     * This is set only by galvoliaInit and galvoliaInit_call. onLaunchMessagingUi, onAudioCall and
     * onVideoCall all need it to be non-null.
     */
    var mProfile: GalvoliaProfile? = null
    /**
     * Set by galvoliaInit and galvoliaInit_call to whichever DemoUser was passed as the remote
     * side.
     */
    var mRemoteUser: DemoUser? = null

    private var adapter: ArrayAdapter<*>? = null
    private var imageextra: String? = null
    /**
     * Transition length in milliseconds; onCreate must read it from the intent before
     * buildContainerTransform runs, or the default of 400 is used.
     */
    private var duration = 400L
    private var listView: ListView? = null
    private var txt_no_item: TextView? = null
    /**
     * Assigned once in onCreate; every network method dereferences it with !!, so none of them may
     * run before onCreate.
     */
    var userService: UserService? = null
    private val items = ArrayList<String>()
    var mUserProfile: GalvoliaProfile?=null
    /**
     * Order matters here: the window feature and transitions are set before setContentView, the
     * extras are read and the name view is filled before mUser2 is built, and the click handlers
     * then read fields that getsingleuser will later replace.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Read first because buildContainerTransform, called a few lines down, copies this value
        // into both transitions.
        duration = intent.getLongExtra("EXTRA_DURATION", 400L)
        imageextra = intent.getStringExtra("EXTRA_IMAGE")
        userService = ApiUtils.getUserService()
        // Android requires requestFeature to be called before setContentView; calling it later
        // throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
            findViewById<View>(android.R.id.content).transitionName = "EXTRA_VIEW"
            setEnterSharedElementCallback(MaterialContainerTransformSharedElementCallback())
            window.sharedElementEnterTransition = buildContainerTransform(true)
            window.sharedElementReturnTransition = buildContainerTransform(false)
        }
        setContentView(R.layout.activity_single_profile)

        // If the intent has no extras bundle, !! throws and the empty catch leaves from and id as
        // "". A missing single key makes getString return null, and toString on that null gives
        // the text "null".
        try {
            from=intent.extras!!.getString("from").toString()
            id= intent!!.extras!!.getString("id").toString()

        }
        catch (e: Exception){}
        // A throw anywhere in this block stops all later assignments, leaving those fields at
        // their declared "" values; getsingleuser in onResume fills most of them again.
        try {
            var name=intent.extras!!.getString("name")
            findViewById<TextView>(R.id.name).setText(name)
            imageurl=intent.extras!!.getString("imageurl").toString()
            // Same value the first block already read; it is read again here so this block stands
            // on its own.
            id= intent.extras!!.getString("id").toString()
            dsc=intent.extras!!.getString("dsc").toString()
            email=intent.extras!!.getString("mail").toString()
            println("emailval"+email)
            mes_token=intent.extras!!.getString("mes_token").toString()
            mes_id=intent.extras!!.getString("mes_id").toString()
            native=intent.extras!!.getString("native").toString()
            stage=intent.extras!!.getString("stage").toString()
            following_flag=intent.extras!!.getString("following_flag").toString()
            takemate_flag=intent.extras!!.getString("takemate_flag").toString()
            durations=intent.extras!!.getString("duration").toString()
            calls=intent.extras!!.getString("calls").toString()
            followers_count=intent.extras!!.getString("followers_count").toString()
            following_count=intent.extras!!.getString("following_count").toString()
            // The picture used for mUser2 comes from the same extra as imageurl.
            mes_pic=intent.extras!!.getString("imageurl").toString()
            // The server sends either a full URL or a bare path. For a bare path such as
            // avatars/7.png, the path is appended to the server's public folder base before
            // Picasso loads it; the placeholder shows until the load completes.
            if (imageurl.startsWith("http")){
                Picasso.get().load(imageurl).placeholder(R.drawable.talkmate_placeholder).into(findViewById<CircleImageView>(R.id.image))
            }
            else{
                Picasso.get().load("https://app.example/public/"+imageurl).placeholder(R.drawable.talkmate_placeholder).into(findViewById<CircleImageView>(R.id.image))
            }

        }
        catch (e: Exception){}
        // Built from values saved under the keys galvolia_token, name, mail1 and image, so this
        // side uses the signed-in user's access token.
        mUser1 = DemoUser(Utils.loadData("galvolia_token", activity, "").toString(), Utils.loadData("name", activity, "").toString(), Utils.loadData("mail1", activity, "").toString(),Utils.loadData("image", activity, "").toString())
        // This must run after the name is shown above, since the remote user's name is read back
        // from that view. Its address is the viewed user's email. getsingleuser replaces both with
        // the server's.
        mUser2 = DemoUser(mes_token, findViewById<TextView>(R.id.name).text.toString(), email,mes_pic)

        // Each of these lambdas reads id when tapped, not when set up, so after getsingleuser they
        // pass the server's user_id.
        findViewById<LinearLayout>(R.id.followlin).setOnClickListener { startActivity(Intent(this, FollowersList::class.java).putExtra("id", id))}
        findViewById<LinearLayout>(R.id.followinglin).setOnClickListener { startActivity(Intent(this, FollowingList::class.java).putExtra("id", id))}
        // Name and stage are read from the views at tap time, so they follow whatever
        // getsingleuser last showed.
        findViewById<LinearLayout>(R.id.voice).setOnClickListener { startActivity(Intent(this, PodcastActivity::class.java).putExtra("id", id)
            .putExtra("name",findViewById<TextView>(R.id.name).text.toString().trim()).putExtra("stage",findViewById<TextView>(R.id.stageval).text.toString().trim()).putExtra("image",imageurl))}
        findViewById<LinearLayout>(R.id.langlay).setOnClickListener { startActivity(Intent(this, Languages_Activity::class.java).putExtra("from","1").putExtra("id", id).putExtra("native",native))}
        findViewById<LinearLayout>(R.id.interestlay).setOnClickListener { startActivity(Intent(this, Interests::class.java).putExtra("from","1").putExtra("id", id)) }

        // The label is the state. FOLLOW sends a follow through Following(); UNFOLLOW sends an
        // unfollow inline. Any other label, such as the FOLLOWING that Following() sets, does
        // nothing until getsingleuser sets the label again.
        findViewById<Button>(R.id.followingbutton).setOnClickListener {
            if (findViewById<Button>(R.id.followingbutton).text=="FOLLOW"){
                Following()
            }
            else if(findViewById<Button>(R.id.followingbutton).text=="UNFOLLOW"){

                findViewById<RelativeLayout>(R.id.overall_loading).visibility=View.VISIBLE
                // The signed-in user's id, saved under "userid".
                var loginid=Utils.loadData("userid",activity,"")
                Log.e("paranfollow",loginid.toString()+","+ id)
                // The third argument tells the server which relation to remove.
                userService!!.unfollow(loginid.toString(), id, "following").enqueue(object : Callback<MessageModel_Resp> {
                    override fun onResponse(call: Call<MessageModel_Resp>, response: Response<MessageModel_Resp>) {
                        Log.e("Responseval", response.toString())
                        if (response.isSuccessful) {
                            val model = response.body()!!
                            Log.e(".status", model.status.toString())
                            // Only the literal status "Success" counts as done; any other status
                            // just hides the spinner.
                            if (model.status.toString() == "Success") {
                                findViewById<RelativeLayout>(R.id.overall_loading).visibility = View.GONE
                                try {
                                    // The count returned by the server is saved under
                                    // "followers_count" only when it is non-empty, so an empty
                                    // reply keeps the earlier saved value.
                                    val count = model.resparr.count
                                    println("newimage" + count)
                                    if (count.length > 0) {
                                        Utils.saveData("followers_count", count, activity)
                                    }



                                    // Resetting the label to FOLLOW routes the next tap back to
                                    // Following().
                                    findViewById<Button>(R.id.followingbutton).text = "FOLLOW"
                                    findViewById<Button>(R.id.followingbutton).setTextColor(Color.parseColor("#ec1f24"))
                                    findViewById<Button>(R.id.followingbutton).background= resources.getDrawable(R.drawable.stroke_background_blue)

                                    Toast.makeText(applicationContext, "Removed from followers", Toast.LENGTH_SHORT).show()

                                    // Reloads the record so the counts and labels match the server
                                    // after the change.
                                    getsingleuser()


                                } catch (e: Exception) {

                                }
                            } else {
                                findViewById<RelativeLayout>(R.id.overall_loading).visibility = View.GONE

                            }
                        } else {
                            findViewById<RelativeLayout>(R.id.overall_loading).visibility = View.GONE
                            Toast.makeText(activity, "Try again later, Check Your Network Connection",Toast.LENGTH_SHORT).show()

                        }
                    }

                    override fun onFailure(call: Call<MessageModel_Resp>, t: Throwable) {
                        Log.e("excepimage", t.toString())
                        findViewById<RelativeLayout>(R.id.overall_loading).visibility = View.GONE
                        Toast.makeText(activity, "Try again later, Check Your Network Connection",Toast.LENGTH_SHORT).show()
                    }
                })
            }
        }
        // Mate state is also kept in the label: ADD MATE sends a request, while both UNFRIEND and
        // CANCEL REQUEST go to Unfriend, so one server call both withdraws a pending request and
        // ends a mate link.
        findViewById<Button>(R.id.addmate).setOnClickListener {

            if (findViewById<Button>(R.id.addmate).text=="ADD MATE"){
                Addmate()

            }

            else if (findViewById<Button>(R.id.addmate).text=="UNFRIEND"||findViewById<Button>(R.id.addmate).text=="CANCEL REQUEST"){
                Unfriend()
            }

        }
        // Must run after setContentView so the support action bar exists.
        initToolbar()


        // deactivate is "1" for a deactivated user, which shows the popup, and "0" opens
        // messaging. Any other value, including "" before getsingleuser has answered, makes the
        // tap do nothing.
        findViewById<ImageButton>(R.id.chaticon).setOnClickListener {
            if(deactivate=="1"){
                dialogs().dndpopup(dnd,activity,deactivate,findViewById<TextView>(R.id.name).text.toString())
            }
            else if(deactivate=="0"){
                onLoginUser1(null)
                // Hides the unread badge that getsingleuser shows when the count is above zero.
                findViewById<Button>(R.id.count).visibility=View.INVISIBLE
            }
        }
        // A call starts only when dnd and deactivate are both exactly "0" and totalcoins is at
        // least 10. For example, with dnd "0", deactivate "0" and totalcoins "9" the buy-coins
        // dialog appears; with dnd "" the inner else shows the popup.
        findViewById<ImageButton>(R.id.callicon).setOnClickListener {
            if(dnd!="1"&&deactivate!="1") {
                if (dnd == "0" && deactivate == "0") {
                    if(totalcoins.toInt()>=10) {
                        onLoginUser1_call(null)
                    }
                    else{
                        // Offers a route to Coins_details instead of the call; Cancel only closes
                        // the dialog.
                        val builder = AlertDialog.Builder(activity)
                        builder.setTitle("Can't Talk?")
                        builder.setMessage("Needs minimum 10 Coins. Please add...")
                        builder.setPositiveButton("Buy Coins"){dialog, which ->
                            startActivity(Intent(activity, Coins_details::class.java))
                        }

                        builder.setNegativeButton("Cancel"){dialog,which ->
                            dialog.dismiss()
                        }
                        val alertDialog: AlertDialog = builder.create()
                        alertDialog.show()
                    }
                } else {
                    dialogs().dndpopup(dnd,activity,deactivate,findViewById<TextView>(R.id.name).text.toString())
                }
            }
            else{
                dialogs().dndpopup(dnd,activity,deactivate,findViewById<TextView>(R.id.name).text.toString())

            }
        }
        // This view is visible only while onResume finds a call in progress, and tapping it
        // reopens Galvolia's screen for that call.
        findViewById<TextView>(R.id.textView48).setOnClickListener {
            GalvoliaCall.getInstance().callUiForExistingCall(activity)
        }
    }



    /**
     * Starts Galvolia as the signed-in user with the viewed user as the remote side; galvoliaInit
     * ends by opening the messaging UI.
     */
    fun onLoginUser1(view: View?) {
        galvoliaInit(mUser1, mUser2)
    }
    fun onLoginUser1_call(view: View?) {
        // This opens the app's own call screen with the viewed user's details; Galvolia is not set
        // up here.
        call(0, mes_id, email, mes_token,findViewById<TextView>(R.id.name).text.toString())

    }
    /**
     * Opens CallPage_Individual with the viewed user's details. "ind_id" comes from the id field,
     * not from these parameters. "from" is put twice; Intent extras are keyed by name, so the
     * receiver sees "friend".
     */
    fun call(
            pos: Int,
            mesid: String,
            mail: String,
            token: String,
            name: String
    ) {
        val intent = Intent(activity, CallPage_Individual::class.java)
        intent.putExtra("name", name)
        intent.putExtra("ind_id", id)
        intent.putExtra("from", "filter")
        intent.putExtra("imageurl", imageurl)
        intent.putExtra("dsc", dsc)
        intent.putExtra("mail", mail)
        intent.putExtra("mes_token", token)
        intent.putExtra("mes_id", mesid)
        intent.putExtra("from","friend")
        startActivity(intent)
    }

    /**
     * Same start-up with the roles swapped: Galvolia gets mUser2's token, and mUser1 becomes the
     * remote profile.
     */
    fun onLoginUser2(view: View?) {
        galvoliaInit(mUser2, mUser1)
    }


    fun onLaunchMessagingUi(view: View?) {
        mProfile!!.newMessage()
    }


    /**
     * The last argument chooses the call type: false here for audio, true in onVideoCall for
     * video.
     */
    fun onAudioCall(view: View?) {
        GalvoliaCall.getInstance().callUi(this, mProfile!!, false)
    }

    fun onVideoCall(view: View?) {
        GalvoliaCall.getInstance().callUi(this, mProfile!!, true)
    }




    /**
     * Always returns true. The check only logs when the active call is connected; any exception,
     * such as no active call, is swallowed.
     */
    override fun Galvolia_onCall(callid: Long, token: Long, userProfile: GalvoliaProfile, video: Int): Boolean {

        try {
            if ( GalvoliaCall.getInstance().activeCall.isCallConnected){
                println("userProfiletrue")
            }
        } catch (e: Exception) {

        }
        return true
    }
    /**
     * Same pattern as Galvolia_onCall, also logging the call's answer time when connected; always
     * returns true.
     */
    override fun Galvolia_onCallStatus(p0: Long, p1: Long, p2: Int, p3: Long, p4: Long, p5: Long, p6: String): Boolean {
        try {
           if ( GalvoliaCall.getInstance().activeCall.isCallConnected){
               println("userProfile1true")
               println("userProfile1"+ GalvoliaCall.getInstance().activeCall.answerTime)
           }
        } catch (e: Exception) {

        }
        return true
    }

    override fun Galvolia_onConnectionStatus(status: Int) {
        Log.e("Connection Status", status.toString())
    }

    /**
     * Start-up sequence: init the SDK, register this activity, set the token and database, start,
     * then build and save a profile for the remote user, init calling, mark the app as in the
     * foreground, and open messaging. It runs in full on each chat tap.
     */
    private fun galvoliaInit(user: DemoUser, remoteUser: DemoUser) {
        Galvolia.getInstance().init(applicationContext)
        Galvolia.addListener(this)

        // Set token and start
        Galvolia.setSecureScreen(true)
        // The local identity comes from the first argument's token, so the argument order decides
        // who is signed in.
        Galvolia.setAccessToken(user.token)
        Galvolia.setDatabase("mydb", 0)
        Galvolia.start()
        mRemoteUser = remoteUser

        // Create profile for the remote user
        mProfile = GalvoliaProfile()
        // The remote profile's address is the remote DemoUser's address, an email in this screen,
        // so the conversation is keyed by it.
        mProfile!!.address = remoteUser.address
        mProfile!!.setName(remoteUser.name)
        // Saved before onLaunchMessagingUi reads mProfile at the end of this method.
        mProfile!!.save()

        // Galvolia Call Init
        GalvoliaCall.getInstance().init(applicationContext)

        // set in foreground
        Galvolia.setAppInForeground(this, 0, true)

        // use Galvolia Ui
         onLaunchMessagingUi(null)
    }
    /**
     * This does the same start-up as galvoliaInit, then sets default call UI properties and opens an
     * audio call instead of messaging.
     */
    private fun galvoliaInit_call(user: DemoUser, remoteUser: DemoUser) {
        Galvolia.getInstance().init(applicationContext)
        Galvolia.addListener(this)

        // Set token and start
        Galvolia.setSecureScreen(true)
        Galvolia.setAccessToken(user.token)
        Galvolia.setDatabase("mydb", 0)
        Galvolia.start()
        mRemoteUser = remoteUser

        // Create profile for the remote user
        mProfile = GalvoliaProfile()
        mProfile!!.address = remoteUser.address
        mProfile!!.setName(remoteUser.name)
        mProfile!!.save()

        // Galvolia Call Init
        GalvoliaCall.getInstance().init(applicationContext)
        // Call UI defaults are set before onAudioCall below, so the call screen opened there uses
        // this title and picture.
        val ui= GalvoliaCall.getInstance().createCallProperties(true).ui
        ui.title = "Talknew"
        // The picture is the profile image view's drawing cache at this moment.
        ui.userImage = findViewById<CircleImageView>(R.id.image).drawingCache
        GalvoliaCall.getInstance().setDefaultUiProperties(ui)


        // set in foreground
        Galvolia.setAppInForeground(this, 0, true)

        // use Galvolia Ui
        onAudioCall(null)
    }
    /**
     * A dialog with review text and a rating bar. It is cancelable and sized to wrap its content;
     * the GalvoliaCall_OnHangup callback opens it.
     */
    private fun showCustomDialog() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_add_review)
        dialog.setCancelable(true)
        val lp = WindowManager.LayoutParams()
        // lp starts as a copy of the dialog window's attributes, so only width and height change;
        // it is applied after show() below.
        lp.copyFrom(dialog.window!!.attributes)
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT //Controlling width
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT //Controlling height

        val et_post = dialog.findViewById(R.id.et_post) as EditText
        val rating_bar = dialog.findViewById(R.id.rating_bar) as AppCompatRatingBar

        val bt_cancel = dialog.findViewById(R.id.bt_cancel) as AppCompatButton
        bt_cancel.setOnClickListener { dialog.dismiss() }

        val bt_submit = dialog.findViewById(R.id.bt_submit) as AppCompatButton
        bt_submit.setOnClickListener {
            // The trim drops every character at or below a space, so input like "  \n" becomes
            // empty and is rejected with a toast.
            val review = et_post.text.toString().trim { it <= ' ' }
            if (review.isEmpty()) {
                Toast.makeText(applicationContext, "Please fill review text", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

           dialog.dismiss()
            Toast.makeText(applicationContext, "Submitted", Toast.LENGTH_SHORT).show()
        }
        dialog.show()
        dialog.window!!.attributes = lp

    }
    /**
     * Shows the spinner, then sends a follow request if a connection is present. Success sets the
     * label to FOLLOWING and reloads the profile. Each outcome hides the spinner, and a network
     * failure does so without a message.
     */
    fun Following(){
        findViewById<RelativeLayout>(R.id.overall_loading).visibility=View.VISIBLE
        var loginid=Utils.loadData("userid",this,"").toString()
        if (CheckNetwork.isInternetAvailable(this)) //returns true if internet available
        {
            userService!!.add_following(loginid,
                    id
            ).enqueue(object : Callback<MessageModel> {
                override fun onResponse(call: Call<MessageModel>, response: Response<MessageModel>) {
                    Log.e("Responseval", response.toString())
                    if (response.isSuccessful) {
                        val model = response.body()!!
                        Log.e(".status", model.status.toString())
                        if (model.status.toString() == "Success") {
                            findViewById<Button>(R.id.followingbutton).setText("FOLLOWING")
                            findViewById<Button>(R.id.followingbutton).setTextColor(Color.parseColor("#ffffff"))
                            findViewById<Button>(R.id.followingbutton).background= resources.getDrawable(R.drawable.stroke_background_fillred)
                            findViewById<RelativeLayout>(R.id.overall_loading).visibility = View.GONE
                            // The connection is checked again before the follow-up reload, since
                            // time has passed while the request was running.
                            if (CheckNetwork.isInternetAvailable(activity)) //returns true if internet available
                            {
                                getsingleuser()
                            } else {
                                Tools.toast("Please turn on your internet", activity)
                            }
                        } else {
                            findViewById<RelativeLayout>(R.id.overall_loading).visibility = View.GONE
                            Toast.makeText(applicationContext, model.message, Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        findViewById<RelativeLayout>(R.id.overall_loading).visibility = View.GONE
                        Toast.makeText(applicationContext, "Try again later, Check Your Network Connection",Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onFailure(call: Call<MessageModel>, t: Throwable) {
                    findViewById<RelativeLayout>(R.id.overall_loading).visibility=View.GONE
                }
            })
        } else {
            findViewById<RelativeLayout>(R.id.overall_loading).visibility=View.GONE
            Tools.toast("Please turn on your internet", this)
        }
    }
    /**
     * Sends a mate request only when online and when the saved "coins" value is at least 2. When
     * offline, a tap does nothing at all, and no spinner is shown.
     */
    fun Addmate(){
        if (CheckNetwork.isInternetAvailable(this)) //returns true if internet available
        {
            // For example, a saved value of "1" gives the insufficient-coins toast, while "2"
            // sends the request.
            if (Utils.loadData("coins",activity,"").toString().toInt()>=2) {
                var loginid = Utils.loadData("userid", this, "").toString()
                Log.e("Params", "login_id: " + loginid + "user_id: " + id)
                findViewById<RelativeLayout>(R.id.overall_loading).visibility =View.VISIBLE
                userService!!.request_talkmate(loginid, id).enqueue(object : Callback<MessageModel> {
                    override fun onResponse(call: Call<MessageModel>, response: Response<MessageModel>) {
                        Log.e("Responseval", response.toString())
                        if (response.isSuccessful) {
                            val model = response.body()!!
                            Log.e(".status", model.status.toString())
                            if (model.status.toString() == "Success") {
                                findViewById<RelativeLayout>(R.id.overall_loading).visibility = View.GONE
                                Toast.makeText(applicationContext, model.message, Toast.LENGTH_SHORT).show()
                                findViewById<Button>(R.id.addmate).background= resources.getDrawable(R.drawable.stroke_background_fillred)
                                findViewById<Button>(R.id.addmate).setTextColor(Color.parseColor("#ffffff"))
                                // This label routes the next tap to Unfriend, which withdraws the
                                // request.
                                findViewById<Button>(R.id.addmate).text = "CANCEL REQUEST"
                                findViewById<TextView>(R.id.textView50).setVisibility(View.INVISIBLE)

                            } else {
                                findViewById<RelativeLayout>(R.id.overall_loading).visibility = View.GONE
                                Toast.makeText(applicationContext, model.message, Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            findViewById<RelativeLayout>(R.id.overall_loading).visibility = View.GONE
                            Toast.makeText(activity, "Try again later, Check Your Network Connection",Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onFailure(call: Call<MessageModel>, t: Throwable) {
                        findViewById<RelativeLayout>(R.id.overall_loading).visibility = View.GONE
                    }
                })
            }
            else{
                Toast.makeText(activity, "You don't have sufficient coins",Toast.LENGTH_SHORT).show()
            }
        }
    }
    /**
     * The spinner is shown before the connection check, so the offline branch below must hide it
     * again.
     */
    fun Unfriend(){
        findViewById<RelativeLayout>(R.id.overall_loading).visibility=View.VISIBLE

        if (CheckNetwork.isInternetAvailable(this)) //returns true if internet available
        {
            var loginid=Utils.loadData("userid",this,"").toString()
            Log.e("Params","login_id: "+loginid + "user_id: "+ id)
            findViewById<RelativeLayout>(R.id.overall_loading).visibility=View.VISIBLE
            userService!!.unfriend_talkmate(loginid,id
            ).enqueue(object : Callback<MessageModel> {
                override fun onResponse(call: Call<MessageModel>, response: Response<MessageModel>) {
                    Log.e("Responseval", response.toString())
                    if (response.isSuccessful) {
                        val model = response.body()!!
                        Log.e(".status", model.status.toString())
                        if (model.status.toString() == "Success") {
                            findViewById<RelativeLayout>(R.id.overall_loading).visibility = View.GONE
                            Toast.makeText(applicationContext, model.message, Toast.LENGTH_SHORT).show()
                            try {
                                if (dialog1.isShowing) {
                                    dialog1.dismiss()
                                }
                            } catch (e: Exception) {
                            }
                            // Resets the screen to the not-mate state: ADD MATE label, hint shown,
                            // and chat, call and unread badge hidden, the opposite of
                            // getsingleuser's takemate_flag "1" branch.
                            findViewById<Button>(R.id.addmate).setTextColor(Color.parseColor("#ec1f24"))
                            findViewById<Button>(R.id.addmate).background= resources.getDrawable(R.drawable.stroke_background_blue)
                            findViewById<Button>(R.id.addmate).text = "ADD MATE"
                            findViewById<TextView>(R.id.textView50).setVisibility(View.VISIBLE)
                            findViewById<ImageButton>(R.id.callicon).visibility=View.INVISIBLE
                            findViewById<ImageButton>(R.id.chaticon).visibility=View.INVISIBLE
                            findViewById<Button>(R.id.count).visibility=View.INVISIBLE

                        } else {
                            findViewById<RelativeLayout>(R.id.overall_loading).visibility = View.GONE
                            Toast.makeText(applicationContext, model.message, Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        findViewById<RelativeLayout>(R.id.overall_loading).visibility = View.GONE
                        Toast.makeText(activity, "Try again later, Check Your Network Connection",Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onFailure(call: Call<MessageModel>, t: Throwable) {
                    findViewById<RelativeLayout>(R.id.overall_loading).visibility = View.GONE
                }
            })
        } else {
            findViewById<RelativeLayout>(R.id.overall_loading).visibility = View.GONE
            Tools.toast("Please turn on your internet", this)
        }
    }
    /**
     * Builds the Material container transform for entering or returning, aimed at the content view
     * that onCreate names "EXTRA_VIEW" and timed by the duration field.
     */
    private fun buildContainerTransform(entering: Boolean): MaterialContainerTransform {
        val transform = MaterialContainerTransform()
        transform.transitionDirection = if (entering)
            MaterialContainerTransform.TRANSITION_DIRECTION_ENTER
        else MaterialContainerTransform.TRANSITION_DIRECTION_RETURN
        transform.setAllContainerColors(Color.parseColor("#ffffff"))
        transform.addTarget(android.R.id.content)
        transform.duration = duration
        return transform
    }


    /**
     * supportActionBar is dereferenced with !!, so the activity theme must provide an action bar.
     */
    private fun initToolbar() {

        supportActionBar!!.title = "Profile"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

    }
    /**
     * Everything below through "from" holds strings from the intent or the server. Handlers
     * compare them as text, for example dnd and deactivate against "0" and "1".
     */
    var mes_token = ""
    var mes_id = ""
    var mes_pic=""
    var imageurl=""
    var dsc = ""
    var email="";
    var followers_count="";
    var following_count=""
    /**
     * The viewed user's id; follow, mate and navigation calls send it, and getsingleuser may
     * replace it from "from" or from the server's user_id.
     */
    var id = ""
    var names=""
    var following_flag=""
    var takemate_flag=""
    var durations=""
    var stage = ""
    var calls = ""
    var native = ""
    var dnd = ""
    /**
     * Filled from the server's login_coins and parsed to Int only in the call handler, where it is
     * compared with 10.
     */
    var totalcoins = ""
    var deactivate = ""
    /**
     * A reference to this activity for use inside callbacks and dialogs, where plain "this" would
     * mean the callback object.
     */
    var activity: SingleProfile = this
    /**
     * The "from" extra; getsingleuser uses it in place of id when it contains either of its two
     * markers.
     */
    var from=""

    /**
     * Home leads to onBackPressed, which finishes the activity.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Returns true without inflating a menu, so the bar shows no menu items.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun Galvolia_onCallServer(err: Int, ip: String, hosts: String, profiles: String) {

    }

    override fun GalvoliaCall_OnSetCall(p0: GalvoliaCallActivity?, p1: GalvoliaCall.Call?) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnMute(p0: GalvoliaCall.CallProperties?, p1: Boolean, p2: Boolean, p3: Boolean) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnPlayInCallSound(p0: GalvoliaCall.CallProperties?, p1: Int, p2: Boolean): Boolean {
        TODO("Not yet implemented")
    }

    /**
     * Opens the review dialog once a call is hung up.
     */
    override fun GalvoliaCall_OnHangup(p0: GalvoliaCall.CallProperties?, p1: Int) {
        showCustomDialog()
    }

    override fun GalvoliaCall_OnStatus(p0: GalvoliaCall.CallProperties?, p1: Int, p2: Boolean) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnAudioDeviceChanged(p0: GalvoliaCall.CallProperties?, p1: GalvoliaCall.AudioDevice?, p2: GalvoliaCall.AudioDevice?) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnVideoSourceChanged(p0: GalvoliaCall.CallProperties?, p1: Int, p2: Int) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnVideo(p0: GalvoliaCall.CallProperties?, p1: GalvoliaCall.VideoProperties?, p2: Boolean) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnUpdateUserInterface(p0: GalvoliaCall.CallProperties?, p1: Int, p2: Boolean, p3: Boolean) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnOrientationChanged(p0: GalvoliaCall.CallProperties?, p1: Boolean, p2: Boolean) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnBatteryStatus(p0: GalvoliaCall.CallProperties?, p1: Boolean, p2: Boolean) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnDTMF(p0: GalvoliaCall.CallProperties?, p1: Int) {
        TODO("Not yet implemented")
    }

    /**
     * Runs after onCreate and on every return to the screen, so the data from the extras is soon
     * replaced by a fresh server read, and the call bar matches whether a Galvolia call is active.
     */
    override fun onResume() {
        super.onResume()
        try {
            if (CheckNetwork.isInternetAvailable(this)) //returns true if internet available
            {
                getsingleuser()
            } else {
                Tools.toast("Please turn on your internet", this)
            }


            // Shows both the return-to-call text and its bar only while a call is in progress and
            // hides both otherwise; the try also covers an exception thrown by the SDK here.
            if(GalvoliaCall.getInstance().isCallInProgress) {
                findViewById<TextView>(R.id.textView48).setVisibility(View.VISIBLE)
                findViewById<LinearLayout>(R.id.calllin).setVisibility(View.VISIBLE)
                GalvoliaCall.getInstance().activeCall.isIncoming
            }
            else{
                findViewById<TextView>(R.id.textView48).setVisibility(View.GONE)
                findViewById<LinearLayout>(R.id.calllin).setVisibility(View.GONE)
            }
        }
        catch (e:java.lang.Exception){

        }
    }

    /**
     * Fetches the viewed user's record for the signed-in user and applies only the first row:
     * fields, mUser2, labels, icons and counts. A status other than "Success" opens the blocked
     * dialog, and a failed HTTP reply or a network error only hides the spinner.
     */
    fun getsingleuser() {
        findViewById<RelativeLayout>(R.id.overall_loading).visibility=View.VISIBLE


        val loginid=Utils.loadData("userid",this,"")
        Log.e("userid",loginid.toString())
        Log.e("id", id)


        // When "from" contains one of the two markers, it replaces id for this request. A missing
        // extra makes from "null", which has length 4 but contains neither marker, so id stays as
        // it was.
        if(from.length>0) {
            if (from.contains("TN")||from.contains("@gmail.com")){
                id=from
                println("id"+id)
            }


        }

        userService!!.single_user(id, loginid.toString()).enqueue(object : Callback<FYiListModels> {
            override fun onResponse(call: Call<FYiListModels>, response: Response<FYiListModels>) {
                Log.e("cdc response", response.toString())
                if (response.isSuccessful) {
                    var models = response.body()
                    println(models)
                    if (models!!.status == "Success") {
                        var rows = models.message
                        val called=rows!![0].called
                        email=rows[0].email
                        // Updating mUser2 here means a later chat tap addresses Galvolia to the
                        // server's email, not to the one from the extras.
                        mUser2.address = email
                        dnd=rows[0].dnd
                        deactivate=rows[0].deactive
                        // From here on, the server's user_id is the id that every follow, mate and
                        // navigation action sends.
                        id=rows[0].user_id
                        totalcoins=rows[0].login_coins
                        try {
                            imageurl=rows[0].image
                        }
                        catch (e: Exception){

                        }
                        val name=rows[0].name
                        mUser2.name = name
                        println("emailval"+email)
                        stage=rows[0].stage

                        followers_count=rows[0].followers_count
                        following_count=rows[0].following_count
                        following_flag=rows[0].following_flag
                        takemate_flag=rows[0].takemate_flag
                        findViewById<TextView>(R.id.name).text=name
                        findViewById<TextView>(R.id.countrynam).text=rows[0].country
                        dsc=rows[0].country
                        if (imageurl.startsWith("http")){
                            Picasso.get().load(imageurl).placeholder(R.drawable.talkmate_placeholder).into(findViewById<CircleImageView>(R.id.image))

                        }
                        else{
                            Picasso.get().load("https://app.example/public/"+imageurl).placeholder(R.drawable.talkmate_placeholder).into(findViewById<CircleImageView>(R.id.image))

                        }
                        findViewById<Button>(R.id.addmate).visibility=View.VISIBLE
                        findViewById<TextView>(R.id.stageval).text=stage
                        findViewById<TextView>(R.id.followval).text=followers_count
                        findViewById<TextView>(R.id.followingvalue).text=following_count
                        findViewById<TextView>(R.id.totmins).text=rows[0].duration+" mins"
                        findViewById<TextView>(R.id.totalcalls).text=rows[0].calls
                        // Viewing one's own profile hides the follow and mate controls.
                        if (id==Utils.loadData("userid",activity,"").toString()){
                            findViewById<Button>(R.id.followingbutton).visibility=View.GONE
                            findViewById<Button>(R.id.addmate).visibility=View.GONE
                            findViewById<TextView>(R.id.textView50).setVisibility(View.INVISIBLE)
                        }
                        // Only "1" changes the follow label here, to UNFOLLOW; any other value
                        // leaves the label as it already was.
                        if (following_flag=="1"){
                            findViewById<Button>(R.id.followingbutton).setText("UNFOLLOW")
                            findViewById<Button>(R.id.followingbutton).setTextColor(Color.parseColor("#ffffff"))
                            findViewById<Button>(R.id.followingbutton).background= resources.getDrawable(R.drawable.stroke_background_fillred)

                        }

                        // "1" means mates: the label becomes UNFRIEND and chat and call appear.
                        // "2" means a pending request: the label becomes CANCEL REQUEST. Any other
                        // value leaves the mate controls unchanged.
                        if (takemate_flag=="1") {
                            findViewById<Button>(R.id.addmate).setTextColor(Color.parseColor("#ffffff"))
                            findViewById<Button>(R.id.addmate).background= resources.getDrawable(R.drawable.stroke_background_fillred)
                            findViewById<Button>(R.id.addmate).text = "UNFRIEND"
                            findViewById<TextView>(R.id.textView50).setVisibility(View.INVISIBLE)
                            findViewById<ImageButton>(R.id.chaticon).visibility=View.VISIBLE
                            findViewById<ImageButton>(R.id.callicon).visibility=View.VISIBLE
                            // The unread count is parsed as a number: "3" shows the badge with 3,
                            // while "0" leaves the badge as it was.
                            if (rows[0].unread.toString().toInt()>0) {
                                findViewById<Button>(R.id.count).visibility=View.VISIBLE

                                findViewById<Button>(R.id.count).text=rows[0].unread

                            }
                        }
                        else if (takemate_flag=="2"){
                            findViewById<Button>(R.id.addmate).setTextColor(Color.parseColor("#ffffff"))
                            findViewById<Button>(R.id.addmate).background= resources.getDrawable(R.drawable.stroke_background_fillred)
                            findViewById<Button>(R.id.addmate).text = "CANCEL REQUEST"
                            findViewById<TextView>(R.id.textView50).setVisibility(View.INVISIBLE)
                        }
                        // Suspended and deactivated accounts each get a dialog that cannot be
                        // dismissed by the back key and whose button closes this screen; if both
                        // flags are "1", both dialogs open.
                        if (rows[0].suspend.length>0){
                           if( rows[0].suspend=="1"){
                               showCustomDialogsus()
                           }
                        }
                        if (rows[0].deactive.length>0){
                            if( rows[0].deactive=="1"){
                                showCustomDialogdeact()
                            }
                        }

                        findViewById<RelativeLayout>(R.id.overall_loading).visibility=View.GONE
                    } else {
                        // Any status other than "Success" is treated as a blocked account.
                        showCustomDialogblock()
                    }
                } else {
                    findViewById<RelativeLayout>(R.id.overall_loading).visibility = View.GONE

                }
            }

            override fun onFailure(call: Call<FYiListModels>, t: Throwable) {
                Log.e("CS Fail response", t.toString())
                findViewById<RelativeLayout>(R.id.overall_loading).visibility = View.GONE
                if (t.toString().contains("time"))
                {

                }
                else{

                }
            }
        })
    }
    /**
     * Not cancelable, so the only way out is the button, which also finishes the activity.
     */
    private fun showCustomDialogdeact() {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_deactive)
        dialog.setCancelable(false)
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(dialog.window!!.attributes)
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT //Controlling width
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT //Controlling height


        val tvTitle = dialog.findViewById(R.id.title) as TextView
        // The title uses the name currently shown, which getsingleuser has just set.
        tvTitle.text=findViewById<TextView>(R.id.name).text.toString()+" Account is deactivated."
        val tvContent = dialog.findViewById(R.id.content) as TextView
        tvContent.text ="Unable to do any actions with this user.\n Try after some time."
        val bt_close = dialog.findViewById(R.id.bt_close) as AppCompatButton
        bt_close.text = "Okay"
        bt_close.setOnClickListener {
            dialog.dismiss()
            finish()
        }

        dialog.show()
        dialog.window!!.attributes = lp
    }
    /**
     * Same as the deactivated dialog but with the suspended layout and title.
     */
    private fun showCustomDialogsus() {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_suspend)
        dialog.setCancelable(false)
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(dialog.window!!.attributes)
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT //Controlling width
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT //Controlling height


        val tvTitle = dialog.findViewById(R.id.title) as TextView
        tvTitle.text=findViewById<TextView>(R.id.name).text.toString()+" Account is suspended."
        val tvContent = dialog.findViewById(R.id.content) as TextView
        tvContent.text ="Unable to do any actions with this user.\n Try after some time."
        val bt_close = dialog.findViewById(R.id.bt_close) as AppCompatButton
        bt_close.text = "Okay"
        bt_close.setOnClickListener {
            dialog.dismiss()
            finish()
        }

        dialog.show()
        dialog.window!!.attributes = lp
    }
    /**
     * Same pattern for a blocked account; its button keeps the label from the layout.
     */
    private fun showCustomDialogblock() {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_block)
        dialog.setCancelable(false)
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(dialog.window!!.attributes)
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT //Controlling width
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT //Controlling height


        val tvTitle = dialog.findViewById(R.id.title) as TextView
        tvTitle.text=findViewById<TextView>(R.id.name).text.toString()+" Account is blocked."
        val tvContent = dialog.findViewById(R.id.content) as TextView
        tvContent.text ="Unable to do any actions with this user.\n Try after some time."
        val bt_close = dialog.findViewById(R.id.bt_close) as AppCompatButton
        bt_close.setOnClickListener {
            dialog.dismiss()
            finish()
        }

        dialog.show()
        dialog.window!!.attributes = lp
    }
    override fun Galvolia_onMessage(message: GalvoliaMessage) {

    }

    override fun Galvolia_onMessageUpdate(message: GalvoliaMessage) {

    }

    override fun Galvolia_onMessageStatus(message: GalvoliaMessage) {

    }

    override fun onNetworkConnectionChanged(isConnected: Boolean) {

    }
    /**
     * This is a plain holder for one side of a Galvolia session: access token, display name, address
     * (an email in this screen) and picture.
     */
    class DemoUser {
        var token: String
        var name: String
        var address: String
        /**
         * Picture path or URL; for mUser2 this is the imageurl extra.
         */
        var mespic:String

        /**
         * Copies all four values; the fields stay mutable so getsingleuser can later change name
         * and address.
         */
        constructor(token: String, name: String, address: String, mespic: String) {
            this.token = token
            this.name = name
            this.address = address
            this.mespic = mespic
        }

    }

    /**
     * Every branch finishes the activity; the only difference is a "Call in progress" toast when a
     * Galvolia call is active. An exception from the SDK check also ends in finish().
     */
    override fun onBackPressed() {
        try {
            if (GalvoliaCall.getInstance().isCallInProgress) {
                Tools.toast("Call in progress...", activity)

                finish()
            }
            else
            { finish()}
        } catch (e: Exception) {
            finish()
        }
    }
}

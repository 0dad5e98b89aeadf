/*
 * Shows the referral list for the user id saved in local storage, lets the user search it, open a
 * person's profile, start a chat or call, and leave a like or dislike review. onCreate wires the
 * views and sends the first list request through loadlanguage(). That request and loadsearch()
 * both pass this activity as the Retrofit callback, so every list result lands in
 * onResponse()/onFailure(), and the `search` field decides whether results fill the main list or a
 * separate search list. The review path runs review() to showBottomSheetDialog2() to
 * Update_CAll(), which restarts the activity after a successful save. A connectivity receiver
 * lives from onResume to onPause; losing the network puts up a blocking dialog, and regaining it
 * while that dialog is open restarts the activity.
 */
package com.syvevel.talkmate

import android.app.Dialog
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.syvevel.talkmate.Adapters.Refferal_AdapterListAnimation
import com.syvevel.talkmate.Model.FYiListModels
import com.syvevel.talkmate.Model.MessageModel
import com.syvevel.talkmate.Model.People
import com.syvevel.talkmate.remote.ApiUtils
import com.syvevel.talkmate.remote.UserService
import com.syvevel.talkmate.utils.CheckNetwork
import com.syvevel.talkmate.utils.LineItemDecoration
import com.syvevel.talkmate.utils.Utils
import com.facebook.shimmer.ShimmerFrameLayout
import com.galvolia.api.Galvolia
import com.galvolia.api.GalvoliaMessage
import com.galvolia.api.GalvoliaProfile
import com.galvolia.calls.api.GalvoliaCall
import com.galvolia.calls.api.GalvoliaCallActivity

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RefferalList : AppCompatActivity(), Galvolia.ConnectionListener,
    Galvolia.MessageListener, Galvolia.CallListener, GalvoliaCall.InProgressListener, Callback<FYiListModels?>,
    ConnectivityReceiver.ConnectivityReceiverListener {
    /**
     * Self reference used as the Context for storage and toasts and as the Callback handed to
     * enqueue(), which routes list replies to onResponse()/onFailure() below.
     */
    var activity: RefferalList = this
    /**
     * Passed to every Refferal_AdapterListAnimation built here. Changing it affects only adapters
     * created afterwards, and the view has already-built adapters. The default 2 is the value
     * showSingleChoiceDialog() maps from "Fade In".
     */
    private var animation_type = 2
    /**
     * Assigned in onCreate before loadlanguage() runs. Every request dereferences it with !!, so
     * no request may start before onCreate.
     */
    var userService: UserService? = null
    /**
     * Both DemoUser fields are set together in chat(). mUser1 is built from stored preferences and
     * mUser2 from the row's arguments; reading either before chat() throws.
     */
    lateinit var mUser2: DemoUser
    /**
     * Set by galvoliaInit()/galvoliaInit_call(). onAudioCall() reads mProfile, so it stays null
     * until one of those has run.
     */
    var mRemoteUser: DemoUser? = null
    var mProfile: GalvoliaProfile? = null
    lateinit var mUser1: DemoUser
    /**
     * Backing list for the main adapter. loadlanguage() clears it before each request and
     * onResponse() appends to it, so a reload replaces the rows instead of adding to them.
     * Example: 5 old rows are cleared, the reply has 3 people, and the list ends with 3.
     */
    private val items: MutableList<People> = ArrayList()
    private lateinit var searchView: EditText
    /**
     * Holds the lost-connection dialog built by showCustomDialog(). Until that runs, reading it
     * throws, and onNetworkConnectionChanged() relies on its try/catch to absorb that.
     */
    lateinit var dialog: Dialog
    /**
     * Registered in onResume and unregistered in onPause, so it only reports while the screen is
     * in the foreground.
     */
    private val connectivityReceiver = ConnectivityReceiver()
    private var recyclerView: RecyclerView? = null
    /**
     * Empty string means main-list mode; any other value means the last reply came from a search.
     * onResponse() and onFailure() branch on it, and it also decides whether the empty-state view
     * may appear.
     */
    var search = ""
    /**
     * review and description hold the dialog choices until submit. Each new dialog starts them
     * empty.
     */
    var review = ""
    var description = ""
    var mes_token = ""
    var mes_id = ""
    private var parent_view: View? = null
    /**
     * The review dialog. showBottomSheetDialog2() replaces it with a fresh Dialog on each open. It
     * is null until the first review, which onBackPressed() handles through its catch.
     */
    private var mBottomSheetDialog2: Dialog? = null
    /**
     * mAdapter wraps `items` in recyclerView. mAdapter1 wraps the latest search results in
     * searchlist and is rebuilt on each search reply.
     */
    private var mAdapter: Refferal_AdapterListAnimation? = null
    /**
     * Its visibility works as the mode flag: setAdapter() hides it and the search branch of
     * onResponse() shows it, and call() reads it to pick the list a row position belongs to.
     */
    private var searchlist: RecyclerView? = null
    private var mAdapter1: Refferal_AdapterListAnimation? = null

    override fun GalvoliaCall_OnSetCall(
        callActivity: GalvoliaCallActivity?,
        call: GalvoliaCall.Call?
    ) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnMute(
        callProperties: GalvoliaCall.CallProperties?,
        audioMuted: Boolean,
        videoMuted: Boolean,
        remote: Boolean
    ) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnPlayInCallSound(
        callProperties: GalvoliaCall.CallProperties?,
        type: Int,
        play: Boolean
    ): Boolean {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnStatus(
        callProperties: GalvoliaCall.CallProperties?,
        status: Int,
        video: Boolean
    ) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnAudioDeviceChanged(
        callProperties: GalvoliaCall.CallProperties?,
        active: GalvoliaCall.AudioDevice?,
        inactive: GalvoliaCall.AudioDevice?
    ) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnVideoSourceChanged(
        callProperties: GalvoliaCall.CallProperties?,
        source: Int,
        index: Int
    ) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnVideo(
        callProperties: GalvoliaCall.CallProperties?,
        videoProperties: GalvoliaCall.VideoProperties?,
        remote: Boolean
    ) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnUpdateUserInterface(
        callProperties: GalvoliaCall.CallProperties?,
        state: Int,
        video: Boolean,
        enable: Boolean
    ) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnOrientationChanged(
        callProperties: GalvoliaCall.CallProperties?,
        landscape: Boolean,
        remote: Boolean
    ) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnBatteryStatus(
        callProperties: GalvoliaCall.CallProperties?,
        low: Boolean,
        remote: Boolean
    ) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnDTMF(callProperties: GalvoliaCall.CallProperties?, digit: Int) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnHangup(callProperties: GalvoliaCall.CallProperties?, reason: Int) {

    }

    override fun Galvolia_onConnectionStatus(i: Int) {

    }

    /**
     * Returns true whatever the call state; the connected check only logs, and an exception from
     * reading the active call is dropped.
     */
    override fun Galvolia_onCall(
        callId: Long,
        from: Long,
        profile: GalvoliaProfile?,
        flags: Int
    ): Boolean {
        try {
            if (GalvoliaCall.getInstance().activeCall.isCallConnected) {
                System.out.println("userProfiletrue")
            }
        } catch (e: Exception) {
        }
        return true
    }

    override fun Galvolia_onCallServer(
        type: Int,
        url: String?,
        username: String?,
        credential: String?
    ) {

    }

    override fun Galvolia_onMessageStatus(galvoliaMessage: GalvoliaMessage) {

    }

    /**
     * Same pattern as Galvolia_onCall: it returns true and only logs when the active call is
     * connected, with its answer time.
     */
    override fun Galvolia_onCallStatus(
        callId: Long,
        from: Long,
        status: Int,
        flags: Long,
        info: Long,
        resolution: Long,
        desc: String?
    ): Boolean {
        try {
            if (GalvoliaCall.getInstance().activeCall.isCallConnected) {

                System.out.println("userProfile1" + "true")

                System.out.println("userProfile1" + GalvoliaCall.getInstance().activeCall.answerTime)
            }
        } catch (e: Exception) {
        }
        return true
    }

    override fun Galvolia_onMessageUpdate(galvoliaMessage: GalvoliaMessage) {
        TODO("Not yet implemented")
    }

    override fun Galvolia_onMessage(galvoliaMessage: GalvoliaMessage) {

    }

    /**
     * Single handler for both list requests. It branches on three levels: HTTP success, then a
     * status string of "Success", then whether `message` holds entries. Within a successful
     * non-empty reply, `search` picks the main list or the search list. Each outcome stops and
     * hides the shimmer placeholder started in initComponent().
     */
    override fun onResponse(
        call: Call<FYiListModels?>,
        response: Response<FYiListModels?>
    ) {
        Log.e("Responseval", response.toString())
        if (response.isSuccessful) {
            val model = response.body()!!
            Log.e(".status", model.status.toString())
            val people: MutableList<People> = ArrayList()
            // The status is compared as an exact string, so any other value, including a different
            // letter case, goes to the else branch below.
            if (model.status.toString() == "Success") {
                findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).setVisibility(
                    View.GONE
                )
                findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()
                Log.e("name", model.toString())
                val searchItems: MutableList<People> = ArrayList()
                val listNew = model.message!!
                println("Anotherresponse" + listNew.size)
                // Each server entry is copied into a People row. user_id, name, email, image and
                // country map to the fields the adapters and click handlers read.
                if (listNew.isNotEmpty()) {
                    if (listNew.size > 0) {
                        for (i in 0 until listNew.size) {
                            // Both id and mesid take user_id, and dsc and email take the email. The
                            // click handlers can therefore read either id field.
                            var person = People()
                            person.id = listNew[i].user_id
                            person.mesid = listNew[i].user_id
                            person.name = listNew[i].name
                            person.dsc = listNew[i].email
                            person.email = listNew[i].email
                            person.imageurl = listNew[i].image
                            person.stage = listNew[i].country
                            people.add(person)
                        }
                    }
                    // Main-list mode. The rows are appended to `items`, which loadlanguage()
                    // emptied before sending, and setAdapter() rebuilds the adapter and shows
                    // recyclerView.
                    if (search == "") {
                        items.addAll(people)

                        setAdapter()
                    } else if (search != "") {
                        // Search mode. The empty-state view is hidden and the main list is swapped
                        // out for searchlist, which holds only this reply's rows.
                        findViewById<ConstraintLayout>(R.id.notalkmates).visibility =
                            View.GONE

                        searchItems.addAll(people)
                        recyclerView!!.visibility = View.GONE

                        searchlist!!.visibility = View.VISIBLE
                        // Search results get their own adapter over a local list. items is left
                        // untouched; call() reads the list the pressed row is in.
                        mAdapter1 =
                            Refferal_AdapterListAnimation(this, searchItems, animation_type)
                        searchlist!!.layoutManager = LinearLayoutManager(this)
                        searchlist!!.addItemDecoration(
                            LineItemDecoration(
                                this,
                                LinearLayoutManager.VERTICAL
                            )
                        )
                        searchlist!!.adapter = mAdapter1
                        // The click handler indexes searchItems, the list this adapter was built
                        // on, so positions match the rows on screen.
                        mAdapter1!!.setOnItemClickListener(object : Refferal_AdapterListAnimation.OnItemClickListener {
                            override fun onItemClick(
                                view: View?,
                                obj: People?,
                                position: Int
                            ) {
                                startActivity(
                                    Intent(
                                        getApplicationContext(),
                                        SingleProfile::class.java
                                    ).putExtra("from", "follow").putExtra(
                                        "name",
                                        searchItems.get(position).name
                                    ).putExtra("imageurl", searchItems.get(position).imageurl)
                                        .putExtra("dsc", searchItems.get(position).email)
                                        .putExtra("id", searchItems.get(position).mesid)

                                )
                            }
                        })
                    }
                } else {
                    if (search == "") {
                        findViewById<ConstraintLayout>(R.id.notalkmates).visibility =
                            View.VISIBLE
                        findViewById<ImageView>(R.id.noimagecall).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.notext).visibility = View.VISIBLE
                    }
                    Toast.makeText(
                        activity,
                        "No data found.",
                        Toast.LENGTH_SHORT
                    ).show()
                }



            } else {
                findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).setVisibility(
                    View.GONE
                )
                findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()
                if (search == "") {
                    findViewById<ConstraintLayout>(R.id.notalkmates).visibility =
                        View.VISIBLE
                    findViewById<ImageView>(R.id.noimagecall).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.notext).visibility = View.VISIBLE
                }
            }
        } else {
            if (search == "") {
                findViewById<ConstraintLayout>(R.id.notalkmates).visibility =
                    View.VISIBLE
                findViewById<ImageView>(R.id.noimagecall).visibility = View.VISIBLE
                findViewById<TextView>(R.id.notext).visibility = View.VISIBLE
            }
            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).setVisibility(View.GONE)
            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()
            Toast.makeText(
                activity,
                "Try again later, Check Your Network Connection", Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Transport failure (no reply). The shimmer stops and, in main-list mode, the empty state
     * shows; no toast is raised here.
     */
    override fun onFailure(call: Call<FYiListModels?>, t: Throwable) {
        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).setVisibility(View.GONE)
        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()
        if (search == "") {
            findViewById<ConstraintLayout>(R.id.notalkmates).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.noimagecall).visibility = View.VISIBLE
            findViewById<TextView>(R.id.notext).visibility = View.VISIBLE
        }
    }

    /**
     * Token, display name and address for one side of a Galvolia conversation. galvoliaInit() uses
     * the local token for setAccessToken and the remote address and name for the profile.
     */
    class DemoUser(var token: String, var name: String, var address: String)

    /**
     * Builds the local user from the stored "galvolia_token", "name" and "mail" values (empty
     * string when absent) and the remote user from the row's token, name and mail, then opens the
     * chat through galvoliaInit().
     */
    fun chat(
        pos: Int,
        mesid: String,
        mail: String,
        token: String,
        name: String,
    ) {
        mUser1 = DemoUser(
            Utils.loadData("galvolia_token", activity, "").toString(),
            Utils.loadData("name", activity, "").toString(),
            Utils.loadData("mail", activity, "").toString()
        )
        /**
         * The mail argument becomes the remote user's address, which galvoliaInit() uses for the
         * profile.
         */
        mUser2 = DemoUser(token, name, mail)
        galvoliaInit(mUser1, mUser2)
    }

    /**
     * Starts CallPage. The name, mail, token and mesid come from the arguments, while id, imageurl
     * and dsc are read from the adapter's list at pos.
     */
    fun call(
        pos: Int,
        mesid: String,
        mail: String,
        token: String,
        name: String,
    ) {
        var intent = Intent(activity, CallPage::class.java)
        intent.putExtra("name", name)
        // pos indexes the list the row was pressed in: the search results while they are shown.
        val items = (if (searchlist!!.visibility == View.VISIBLE) mAdapter1 else mAdapter)!!.items
        intent.putExtra("id", items.get(pos).id)
        intent.putExtra("from", "filter")
        intent.putExtra("imageurl", items.get(pos).imageurl)
        intent.putExtra("dsc", items.get(pos).dsc)
        intent.putExtra("mail", mail)
        intent.putExtra("mes_token", token)
        intent.putExtra("mes_id", mesid)
        // Intent extras keep the last value written per key, so CallPage receives "friend" for
        // "from", not the earlier "filter".
        intent.putExtra("from", "friend")
        startActivity(intent)

    }

    /**
     * Switches to main-list mode: it hides the empty state and searchlist, shows recyclerView, and
     * puts a new adapter over `items`. It runs after each successful non-empty full-list reply.
     */
    private fun setAdapter() {
        findViewById<ConstraintLayout>(R.id.notalkmates).visibility = View.GONE
        recyclerView!!.visibility = View.VISIBLE
        searchlist!!.visibility = View.GONE
        mAdapter = Refferal_AdapterListAnimation(this, items, animation_type)
        recyclerView!!.layoutManager = LinearLayoutManager(this)
        recyclerView!!.addItemDecoration(
            LineItemDecoration(
                this,
                LinearLayoutManager.VERTICAL
            )
        )
        recyclerView!!.adapter = mAdapter
        // Opens SingleProfile with "from" = "follow". The "id" extra is mesid, which onResponse()
        // fills with the same user_id as `id`.
        mAdapter!!.setOnItemClickListener(object : Refferal_AdapterListAnimation.OnItemClickListener {
            override fun onItemClick(
                view: View?,
                obj: People?,
                position: Int
            ) {
                startActivity(
                    Intent(
                        applicationContext,
                        SingleProfile::class.java
                    ).putExtra("from", "follow").putExtra(
                        "name",
                        items.get(position).name
                    ).putExtra("imageurl", items.get(position).imageurl)
                        .putExtra("dsc", items.get(position).email)
                        .putExtra("id", items.get(position).mesid)

                )
            }
        })
    }

    /**
     * The order matters. userService must be set before loadlanguage() dereferences it, and
     * initComponent() must set recyclerView and searchlist before onResponse() uses them. That
     * holds because Retrofit delivers the reply on the main thread after onCreate returns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_referallist_animation)
        parent_view = findViewById(android.R.id.content)
        searchView = findViewById(R.id.search)
        searchView.setHint("Search referrals")
        userService = ApiUtils.getUserService()
        loadlanguage()

        // Typing alone sends nothing. Only clearing the field (length 0) resets `search` and
        // reloads the full list, which also clears `items` first.
        searchView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(arg0: Editable) {
                // Reload the full list once the search text is cleared
                if (arg0.length == 0) {
                    search = ""
                    loadlanguage()
                }
            }
        })
        initToolbar()
        initComponent()
        // The keyboard's search action sends the trimmed text, so "  ann " is searched as "ann".
        // Returning true consumes the action; other actions return false and fall through to
        // default handling.
        searchView.setOnEditorActionListener({ v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                loadsearch(searchView.text.toString().trim())
                // `search` is assigned after loadsearch() enqueues the request, but the reply is
                // delivered later on the main thread, so onResponse() already sees the new value.
                search = searchView.text.toString().trim()
                return@setOnEditorActionListener true
            }
            false
        })
    }

    /**
     * Configures and starts the Galvolia client with the local user's token, then builds and saves
     * a profile from the remote user's address and name. It keeps that profile in mProfile so
     * onAudioCall() can reuse it, and opens a message to it. The profile is saved before
     * newMessage() is called on it.
     */
    private fun galvoliaInit(user: DemoUser, remoteUser: DemoUser) {

        Galvolia.getInstance().init(applicationContext)
        Galvolia.addListener<Galvolia.ConnectionListener>(this)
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
        // Opens the chat with the referred person.
        mProfile!!.newMessage()
    }

    private fun galvoliaInit_call(user: DemoUser, remoteUser: DemoUser) {

        Galvolia.getInstance().init(applicationContext)
        Galvolia.addListener<Galvolia.ConnectionListener>(this)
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
        // Same setup as galvoliaInit(), then opens the call screen for mProfile straight away.
        onAudioCall(null)
    }

    /**
     * Opens the call UI for whatever mProfile the last galvoliaInit()/galvoliaInit_call() stored.
     * It takes a View parameter so it can also serve as a layout click handler.
     */
    fun onAudioCall(view: View?) {
        GalvoliaCall.getInstance()
            .callUi(this, mProfile, false)
    }
    /**
     * supportActionBar!! requires a theme with an action bar. The up arrow it enables is handled
     * in onOptionsItemSelected() as android.R.id.home.
     */
    private fun initToolbar() {
        val actionBar = supportActionBar!!
        actionBar.title = "Referral List"
        actionBar.setDisplayHomeAsUpEnabled(true)

    }

    /**
     * Home finishes this screen; the item is still passed on to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }


    /**
     * Both lists get a vertical LinearLayoutManager up front. The shimmer runs as a placeholder
     * until onResponse() or onFailure() stops it.
     */
    private fun initComponent() {
        recyclerView = findViewById(R.id.recyclerView)
        recyclerView!!.layoutManager = LinearLayoutManager(this)
        recyclerView!!.setHasFixedSize(true)
        searchlist = findViewById(R.id.searchlist)
        searchlist!!.layoutManager = LinearLayoutManager(this)
        searchlist!!.setHasFixedSize(true)
        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).setVisibility(View.VISIBLE)
        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).startShimmer()

    }

    /**
     * Requests the full referral list. Without internet nothing is sent, so the shimmer keeps
     * running. The body is a JSON string of the stored user id and an empty search, for example
     * {"user_id":"42","search":""}. It clears `items` before the request so the reply replaces the
     * old rows.
     */
    fun loadlanguage() {
        if (CheckNetwork.isInternetAvailable(this)){
            try {
                items.clear()
                val paramObject = JSONObject()
                paramObject.put("user_id", Utils.loadData("userid", activity, "").toString());
                paramObject.put("search", "");
                println("user_id" + Utils.loadData("userid", activity, ""))
                val call: Call<FYiListModels?> =
                    userService!!.referral_list(paramObject.toString())
                // Passing `activity` routes the reply to this class's onResponse()/onFailure().
                call.enqueue(activity)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

    }




    /**
     * Same endpoint and body shape as loadlanguage(), but it sends the given term and leaves
     * `items` intact, so the main list is still there when the search is cleared.
     */
    fun loadsearch(search: String) {
        if (CheckNetwork.isInternetAvailable(this)){
            try {
                val paramObject = JSONObject()
                paramObject.put("user_id", Utils.loadData("userid", activity, "").toString());
                paramObject.put("search", search);
                println("user_id" + Utils.loadData("userid", activity, ""))
                println("search" + paramObject)
                val call: Call<FYiListModels?> =
                    userService!!.referral_list(paramObject.toString())
                call.enqueue(activity)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Entry point for a row's review action. id and type are carried through the dialog into
     * Update_CAll(), and name is shown as the dialog heading.
     */
    fun review(pos: Int,
               id: String,
               type: String,
               name: String,){
        showBottomSheetDialog2(id,type,name)
    }
    /**
     * Builds the review dialog. It resets review/description, fills the heading, and words the
     * fifth reason from the stored "filter_text". It wires like/dislike to set review and
     * description, and submit to send them once a choice exists.
     */
    private fun showBottomSheetDialog2(id: String,
                                       type: String,
                                       name: String,) {
        review = ""
        description = ""
        mBottomSheetDialog2 = Dialog(this)
        mBottomSheetDialog2!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mBottomSheetDialog2!!.setContentView(R.layout.dialog_add_review)
        mBottomSheetDialog2!!.setCancelable(true)
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(mBottomSheetDialog2!!.getWindow()!!.getAttributes())
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        val bt_cancel = mBottomSheetDialog2!!.findViewById<AppCompatButton>(R.id.bt_cancel)
        val bt_submit = mBottomSheetDialog2!!.findViewById<View>(R.id.bt_submit)
        var toast = mBottomSheetDialog2!!.findViewById<TextView>(R.id.toast)
        toast.text = name
        var like_button = mBottomSheetDialog2!!.findViewById<TextView>(R.id.cat1)
        var dislike_button = mBottomSheetDialog2!!.findViewById<TextView>(R.id.cat2)
        var question_button = mBottomSheetDialog2!!.findViewById<AppCompatButton>(R.id.cat3)
        var dislike_reasons = mBottomSheetDialog2!!.findViewById<LinearLayout>(R.id.dislikelin)
        var reason1 = mBottomSheetDialog2!!.findViewById<RadioButton>(R.id.radioButton)
        var reason2 = mBottomSheetDialog2!!.findViewById<RadioButton>(R.id.radioButton1)
        var reason3 = mBottomSheetDialog2!!.findViewById<RadioButton>(R.id.radioButton2)
        var reason4 = mBottomSheetDialog2!!.findViewById<RadioButton>(R.id.radioButton4)
        var reason5 = mBottomSheetDialog2!!.findViewById<RadioButton>(R.id.radioButton5)
        // Only "Male" or "Female" keep the fifth reason visible, with matching text; any other
        // stored value, including none, hides it.
        if (Utils.loadData("filter_text", activity, "").toString() == "Male"){
            reason5.text = "The person is not Male"
        }
        else if (Utils.loadData("filter_text", activity, "").toString() == "Female"){
            reason5.text = "The person is not Female"
        }
        else{
            reason5.visibility = View.GONE
        }

        // Like stores the button's label as review and "Liked" as description, and hides the
        // dislike reasons. The colours make this button the filled one.
        like_button.setOnClickListener {
            dislike_button.background =
                resources.getDrawable(R.drawable.stroke_background_review)
            like_button.background =
                resources.getDrawable(R.drawable.stroke_background_fill)
            like_button.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_baseline_thumb_up_24,
                0,
                0,
                0
            )
            dislike_button.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_baseline_thumb_down_alt_24_red,
                0,
                0,
                0
            )
            like_button.setTextColor(Color.parseColor("#ffffff"))
            question_button.setTextColor(Color.parseColor("#ec1f24"))
            dislike_button.setTextColor(Color.parseColor("#ec1f24"))
            review = like_button.text.toString()
            dislike_reasons.visibility = View.GONE
            description = "Liked"
        }
        // Dislike stores its label as review and "Unliked" as description until a reason is
        // chosen. It shows the reasons and sets their click handlers; setOnClickListener replaces
        // earlier handlers, so repeated taps do not stack them.
        dislike_button.setOnClickListener {
            dislike_button.background =
                resources.getDrawable(R.drawable.stroke_background_fill)
            like_button.background =
                resources.getDrawable(R.drawable.stroke_background_review)
            dislike_button.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_baseline_thumb_down_alt_24,
                0,
                0,
                0
            )
            like_button.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_baseline_thumb_up_24_red,
                0,
                0,
                0
            )
            like_button.setTextColor(Color.parseColor("#ec1f24"))
            question_button.setTextColor(Color.parseColor("#ec1f24"))
            dislike_button.setTextColor(Color.parseColor("#ffffff"))
            description = "Unliked"
            review = dislike_button.text.toString()
            dislike_reasons.visibility = View.VISIBLE
            // Each reason handler unchecks the other four, so these handlers leave at most one
            // reason checked and description holds its text. Example: dislike gives "Unliked",
            // picking reason2 sets its label, and a later like sets "Liked".
            reason1.setOnClickListener {
                if (reason1.isChecked()) {
                    reason2.setChecked(false)
                    reason3.setChecked(false)
                    reason4.setChecked(false)
                    reason5.setChecked(false)
                    description = reason1.text.toString()
                }
            }
            reason2.setOnClickListener {
                if (reason2.isChecked()) {
                    reason1.setChecked(false)
                    reason3.setChecked(false)
                    reason4.setChecked(false)
                    reason5.setChecked(false)
                    description = reason2.text.toString()
                }
            }
            reason3.setOnClickListener {
                if (reason3.isChecked()) {
                    reason1.setChecked(false)
                    reason2.setChecked(false)
                    reason4.setChecked(false)
                    reason5.setChecked(false)
                    description = reason3.text.toString()
                }
            }
            reason4.setOnClickListener {
                if (reason4.isChecked()) {
                    reason1.setChecked(false)
                    reason3.setChecked(false)
                    reason2.setChecked(false)
                    reason5.setChecked(false)
                    description = reason4.text.toString()
                }
            }
            reason5.setOnClickListener {
                if (reason5.isChecked()) {
                    reason1.setChecked(false)
                    reason3.setChecked(false)
                    reason2.setChecked(false)
                    reason4.setChecked(false)
                    description = reason5.text.toString()
                }
            }

        }
        bt_submit.setOnClickListener(View.OnClickListener {
            // description becomes "Liked" or "Unliked" as soon as a thumb is picked, so this
            // blocks only a submit with no choice made in this dialog.
            if (description.isEmpty()) {
                Toast.makeText(
                    applicationContext,
                    "Please fill description text",
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Update_CAll(id,type,review,description)
            }
        })
        // The translucent status flag applies from API 21 upward.
        if (Build.VERSION.SDK_INT >= 21) {
            mBottomSheetDialog2!!.getWindow()!!.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        mBottomSheetDialog2!!.show()
        bt_cancel.setOnClickListener { mBottomSheetDialog2!!.hide() }
        mBottomSheetDialog2!!.show()
        // The width and height copied into lp are set to WRAP_CONTENT and applied once the dialog
        // is showing.
        mBottomSheetDialog2!!.getWindow()!!.setAttributes(lp)
    }

    /**
     * Sends the review. type chooses which pair of fields carries it: "Incoming" fills thumps_up
     * and description_like, "Outgoing" fills thumps_down and description_dislike, and any other
     * type sends all four empty. Example: "Incoming", "Like", "Liked" gives update_call(id, "",
     * "Like", "", "Liked"). Without internet nothing is sent and the dialog stays open.
     */
    fun Update_CAll(id: String,
                    type: String,
                    review: String,
                    desc: String) {
        if (CheckNetwork.isInternetAvailable(this)) {
            var thumps_up =""
            var description_like =""
            var thumps_down =""
            var description_dislike =""
            if (type == "Incoming") {
                thumps_up =review
                description_like = desc
            } else if (type == "Outgoing") {
                thumps_down =review
                description_dislike = desc
            }
            Log.e("Params","login_id: "+id+"c_review: "+thumps_down)
            // The loading overlay shown here is hidden on every outcome below.
            findViewById<RelativeLayout>(R.id.overall_loading).setVisibility(View.VISIBLE)
            val call: Call<MessageModel?> = userService!!.update_call(id, thumps_down,thumps_up,description_dislike,description_like)
            call.enqueue(object : Callback<MessageModel?> {
                override fun onResponse(
                    call: Call<MessageModel?>,
                    response: Response<MessageModel?>
                ) {
                    Log.e("Responseval", response.toString())
                    if (response.isSuccessful) {
                        val model = response.body()
                        Log.e(".status", model!!.status.toString())
                        // On "Success" it clears the saved "saveid"/"savename" values, closes the
                        // dialog and toasts the server message. It then finishes and restarts this
                        // activity so the list reloads from the server.
                        if (model.status.toString() == "Success") {
                            Utils.saveData("saveid", "", activity)
                            Utils.saveData("savename", "", activity)
                            try {
                                if (mBottomSheetDialog2 != null && mBottomSheetDialog2!!.isShowing()) {
                                    mBottomSheetDialog2!!.hide()
                                }
                            } catch (e: Exception) {
                            }
                            findViewById<RelativeLayout>(R.id.overall_loading).setVisibility(
                                View.GONE
                            )
                            Toast.makeText(applicationContext, model.message, Toast.LENGTH_SHORT)
                                .show()
                            finish()
                            startActivity(Intent(activity, RefferalList::class.java))
                        } else {
                            try {
                                if (mBottomSheetDialog2 != null && mBottomSheetDialog2!!.isShowing()) {
                                    mBottomSheetDialog2!!.hide()
                                }
                            } catch (e: Exception) {
                            }
                            findViewById<RelativeLayout>(R.id.overall_loading).setVisibility(
                                View.GONE
                            )
                            Toast.makeText(applicationContext, model.message, Toast.LENGTH_SHORT)
                                .show()
                        }
                    } else {
                        try {
                            if (mBottomSheetDialog2 != null && mBottomSheetDialog2!!.isShowing()) {
                                mBottomSheetDialog2!!.hide()
                            }
                        } catch (e: Exception) {
                        }
                        findViewById<RelativeLayout>(R.id.overall_loading).setVisibility(
                            View.GONE
                        )
                        Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT)
                            .show()
                    }
                }

                // On transport failure the overlay and dialog close with no message.
                override fun onFailure(call: Call<MessageModel?>, t: Throwable) {
                    findViewById<RelativeLayout>(R.id.overall_loading).setVisibility(View.GONE)
                    try {
                        if (mBottomSheetDialog2 != null && mBottomSheetDialog2!!.isShowing()) {
                            mBottomSheetDialog2!!.hide()
                        }
                    } catch (e: Exception) {
                    }
                }
            })
        }
    }


    /**
     * Lets the user pick a list animation; the title is set to the chosen label. The labels map by
     * text, ignoring case: "Bottom Up" to 1, "Fade In" to 2, "Left to Right" to 3, "Right to Left"
     * to 4. -1 preselects nothing, and the dialog cannot be cancelled without a choice.
     */
    private fun showSingleChoiceDialog() {
        val singleItems = ANIMATION_TYPE
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Animation Type")
        builder.setCancelable(false)
        builder.setSingleChoiceItems(singleItems, -1) { dialog, which ->
            val selected = singleItems[which]
            if (selected.equals("Bottom Up", ignoreCase = true)) {
                animation_type = 1
            } else if (selected.equals("Fade In", ignoreCase = true)) {
                animation_type = 2
            } else if (selected.equals("Left to Right", ignoreCase = true)) {
                animation_type = 3
            } else if (selected.equals("Right to Left", ignoreCase = true)) {
                animation_type = 4
            }
            supportActionBar!!.title = selected
            dialog.dismiss()
        }
        builder.show()
    }

    /**
     * Points the receiver's static listener at this activity and registers for connectivity-change
     * broadcasts. onPause unregisters it, so registration lasts only while the activity is
     * resumed.
     */
    override fun onResume() {
        super.onResume()

        ConnectivityReceiver.connectivityReceiverListener = this

        registerReceiver(connectivityReceiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))

    }

    override fun onPause() {
        super.onPause()
        unregisterReceiver(connectivityReceiver)
    }

    /**
     * On reconnection, only an open lost-connection dialog triggers a restart of this activity to
     * reload data; otherwise nothing happens. On loss, a new warning dialog is shown.
     */
    override fun onNetworkConnectionChanged(isConnected: Boolean) {

        if (isConnected==true){
            try {
                if (dialog != null && dialog.isShowing) {
                    finish()
                    startActivity(Intent(this, RefferalList::class.java))

                    dialog.dismiss()
                }
            } catch (e: Exception) {
            }
        }
        else{
            showCustomDialog()
        }

    }
    /**
     * An open review dialog is dismissed first. Otherwise it returns to BottomNavigationLight.
     * Before any review has been opened, mBottomSheetDialog2 is null, the !! throws, and the catch
     * takes the same navigation.
     */
    override fun onBackPressed() {
        try {
            if (mBottomSheetDialog2!!.isShowing) {
                mBottomSheetDialog2!!.dismiss()
            } else {
                val intent = Intent(
                    activity,
                    BottomNavigationLight::class.java
                )
                // NEW_TASK with CLEAR_TASK empties the current task, so Back from
                // BottomNavigationLight does not come back here.
                intent.flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
                finish()
            }
        } catch (e: Exception) {
            val intent = Intent(activity, BottomNavigationLight::class.java)
            intent.flags =
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            finish()
        }

    }
    /**
     * Shows a non-cancellable warning and stores it in `dialog`, where
     * onNetworkConnectionChanged() checks it on reconnection. Its close button leaves for
     * BottomNavigationLight.
     */
    private fun showCustomDialog() {
        dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_warning)
        dialog.setCancelable(false)
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(dialog.window!!.attributes)
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        val bt_close = dialog.findViewById<AppCompatButton>(R.id.bt_close)
        bt_close.setOnClickListener {
            finish()
            startActivity(Intent(this, BottomNavigationLight::class.java))
            dialog.dismiss()
        }
        dialog.show()
        dialog.window!!.attributes = lp
    }
    /**
     * Labels offered by showSingleChoiceDialog(). The `which` index picks a label, and the label,
     * not the index, decides the animation_type value.
     */
    companion object {
        private val ANIMATION_TYPE = arrayOf(
            "Bottom Up",
            "Fade In",
            "Left to Right",
            "Right to Left"
        )
    }
}

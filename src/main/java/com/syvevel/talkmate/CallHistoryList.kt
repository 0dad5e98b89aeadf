/*
 * Displays the signed-in user's call history from the server, lets the user search it, review a
 * call, and open a Galvolia chat or call with another user. loadlanguage and loadsearch send the
 * same call_history request, and this activity is the Retrofit callback, so every result arrives
 * in onResponse. The `search` field then decides the path: an empty query refills `items` and
 * rebuilds the main list through setAdapter, and a non-empty one builds a separate adapter for the
 * search list. A connectivity receiver is registered in onResume and unregistered in onPause;
 * losing the network shows a blocking dialog, and regaining it while that dialog is up restarts
 * the activity. The review dialog fills `review` and `description`, and Update_CAll sends them and
 * restarts the activity when the server reports success.
 */
package com.syvevel.talkmate

import android.app.Dialog
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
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
import com.syvevel.talkmate.Adapters.Call_AdapterListAnimation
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
import com.galvolia.api.GalvoliaReadSession
import com.galvolia.calls.api.GalvoliaCall
import com.galvolia.calls.api.GalvoliaCallActivity
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Serves as its own Retrofit callback for the call-history request, so responses from both the
 * full load and the search end up in onResponse and onFailure. It also registers itself with
 * Galvolia as a listener and with ConnectivityReceiver as the static connectivity listener.
 */
class CallHistoryList : AppCompatActivity(), Galvolia.ConnectionListener, Galvolia.MessageListener,
    Galvolia.CallListener, GalvoliaCall.InProgressListener, Callback<FYiListModels>,
    ConnectivityReceiver.ConnectivityReceiverListener {
    /**
     * Assigned in onCreate before the first load; both history requests and update_call
     * dereference it with !!, so it must be set before any of them runs.
     */
    var userService: UserService? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Second RecyclerView, used only for search results; setAdapter and the search branch of
     * onResponse toggle it and recyclerView so that just one is visible.
     */
    private var searchlist: RecyclerView? = null

    /**
     * Adapter over `items` for the main list, recreated each time setAdapter runs.
     */
    private var mAdapter: Call_AdapterListAnimation? = null
    /**
     * Adapter for search results, recreated on every non-empty search response over a fresh list,
     * so it never shares `items`.
     */
    private var mAdapter1: Call_AdapterListAnimation? = null

    private var searchView: EditText? = null
    /**
     * Backs the main list adapter. The main click handler, and `call()` while the main list is
     * shown, index into it by position, so it must stay in adapter order.
     */
    private val items: MutableList<People> = ArrayList()

    private var parent_view: View? = null
    /**
     * Passed to each adapter when it is built; showSingleChoiceDialog maps the four choices to
     * 1–4, which only affects adapters created afterwards.
     */
    private var animation_type = 2
    /**
     * Alias for this, used as the Retrofit callback and as the context for Utils and Toasts.
     */
    var activity: CallHistoryList = this
    /**
     * Current query; empty means main-list mode. onResponse reads it when the result arrives to
     * choose where the rows go and whether to show the empty-state views.
     */
    var search = ""
    /**
     * Label of the like or dislike button last pressed in the review dialog; sent as the review
     * text by Update_CAll.
     */
    var review = ""
    /**
     * Set to "Liked", "Unliked" or a chosen reason label by the review dialog; submit refuses to
     * send while it is empty.
     */
    var description = ""

    /**
     * Local user for a chat, built in chat from stored preferences.
     */
    lateinit var mUser1: DemoUser
    /**
     * Remote user for a chat, built in chat from its arguments.
     */
    lateinit var mUser2: DemoUser
    var mRemoteUser: DemoUser? = null
    var mes_token = ""
    var mes_id = ""
    /**
     * Built by both init methods; onLaunchMessagingUi and onAudioCall dereference it with !!, so
     * one of those init methods has to run first.
     */
    var mProfile: GalvoliaProfile? = null
    var mReadSession: GalvoliaReadSession? = null
    /**
     * Message, connection and call-server events from Galvolia are received but ignored.
     */
    override fun Galvolia_onMessage(p0: GalvoliaMessage) {}
    override fun Galvolia_onMessageUpdate(p0: GalvoliaMessage) {}
    override fun Galvolia_onConnectionStatus(connectionStatus: Int) {}
    override fun Galvolia_onMessageStatus(p0: GalvoliaMessage) {}
    override fun Galvolia_onCallServer(code: Int, jsonMessage: String?, data: String?, ip: String?) {}
    /**
     * Any exception while looking up the active call is swallowed, and the method returns true
     * either way.
     */
    override fun Galvolia_onCall(callId: Long, peerId: Long, profile: GalvoliaProfile?, video: Int): Boolean {
        try {
            if(GalvoliaCall.getInstance().activeCall.isCallConnected()){
                println("userProfiletrue")
            }

        } catch (e: Exception) {
        }

        return true
    }

    /**
     * Hangup events are ignored.
     */
    override fun GalvoliaCall_OnHangup(
        callProperties: com.galvolia.calls.api.GalvoliaCall.CallProperties?,
        reason: Int
    ) {
    }


    /**
     * Same pattern as `Galvolia_onCall`: lookup errors are swallowed and the result is always true.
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
            if(GalvoliaCall.getInstance().activeCall.isCallConnected()){
                println("userProfile1true")

                println("userProfile1${GalvoliaCall.getInstance().activeCall.answerTime}")
            }

        } catch (e: Exception) {
        }
        return true
    }

    /**
     * Sets up Galvolia in order: init, register this as listener, secure screen, the local user's
     * token, database, then start. Next it builds and saves a profile for the remote user,
     * initialises the call module, marks the app foreground and opens a new message to that
     * profile. The profile must exist before onLaunchMessagingUi, which reads mProfile with !!.
     */
    private fun galvoliaInit(user: DemoUser, remoteUser: DemoUser) {

        Galvolia.getInstance().init(applicationContext)
        Galvolia.addListener(this)

        Galvolia.setSecureScreen(true)

        Galvolia.setAccessToken(user.token)

        Galvolia.setDatabase("mydb", 0)
        Galvolia.start()

        mRemoteUser = remoteUser

        // The remote user's address and name identify who the message goes to.
        mProfile = GalvoliaProfile()
        mProfile!!.address = remoteUser.address
        mProfile!!.setName(remoteUser.name)
        mProfile!!.save()

        GalvoliaCall.getInstance().init(applicationContext)

        Galvolia.setAppInForeground(this, 0, true)

        onLaunchMessagingUi(null)
    }


    /**
     * Same setup as `galvoliaInit`, but the profile is not saved and an audio call is started
     * instead of a message.
     */
    private fun galvoliaInit_call(user: DemoUser, remoteUser: DemoUser) {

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

        GalvoliaCall.getInstance().init(applicationContext)

        Galvolia.setAppInForeground(this, 0, true)

        // Needs mProfile, which was built just above.
        onAudioCall(null)
    }

    /**
     * The view argument is not read, so galvoliaInit can pass null.
     */
    fun onLaunchMessagingUi(view: View?) {
        mProfile!!.newMessage()
    }

    fun onAudioCall(view: View?) {
        // Opens the call screen for mProfile with this activity as the host.
        GalvoliaCall.getInstance().callUi(this, mProfile!!, false)
    }

    /**
     * Runs setup in this order: layout, search box, service, first history load, text watcher,
     * toolbar, then the RecyclerViews and shimmer. The load is only enqueued here; Retrofit
     * delivers its result on a later main-thread pass, after initComponent has assigned the views
     * that onResponse uses.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_friendlist_animation)
        parent_view = findViewById(android.R.id.content)
        searchView = findViewById<EditText>(R.id.search)
        searchView!!.setHint("Search calls")
        userService = ApiUtils.getUserService()
        loadlanguage()
        // Typing does not search. Only when the box is cleared to empty is the query reset and the
        // full history reloaded; searching waits for the keyboard action below.
        searchView!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                if (s.length == 0) {
                    search = ""
                    loadlanguage()
                }
            }
        })
        initToolbar()
        initComponent()
        // On the keyboard search action, the trimmed text is sent and also stored in `search`, so
        // onResponse routes the result to the search list. The assignment comes after the request,
        // but it still lands before the callback, which runs later on the main thread.
        searchView!!.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                loadsearch(searchView!!.text.toString().trim())
                search = searchView!!.text.toString().trim()
                return@setOnEditorActionListener true
            }
            false
        }
    }

    /**
     * Requests the full history: clears `items` so the response does not append to old rows, and
     * sends login_id from the stored "userid" with an empty search. Without a network nothing is
     * sent and the shimmer started in initComponent keeps running.
     */
    fun loadlanguage() {
        if (CheckNetwork.isInternetAvailable(this)) // To check whether internet connected or not
        {

            try {
                items.clear()
                val paramObject = JSONObject()
                paramObject.put(
                    "login_id",
                    (Utils.loadData("userid", activity, "")).toString()
                )
                paramObject.put("search", "")
                System.out.println("user_id" + Utils.loadData("userid", activity, ""))
                val call = userService!!.call_history(
                    paramObject.toString()
                )
                // The result is delivered to this activity's onResponse or onFailure.
                call.enqueue(activity)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Same request as loadlanguage, but it carries the query and leaves `items` untouched, because
     * the result goes to the separate search list.
     */
    fun loadsearch(search: String) {
        if (CheckNetwork.isInternetAvailable(this)) // To check whether internet connected or not
        {

            try {
                val paramObject = JSONObject()
                paramObject.put(
                    "login_id",
                    (Utils.loadData("userid", activity, "")).toString()
                )
                paramObject.put("search", search.toString())
                System.out.println("user_id" + Utils.loadData("userid", activity, ""))
                System.out.println("search$paramObject")
                val call = userService!!.call_history(
                    paramObject.toString()
                )
                call.enqueue(activity)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Handles both request kinds. HTTP success with status exactly "Success" and at least one row
     * fills a list and shows it. Success with no rows shows the empty state and a toast. Any other
     * status shows only the empty state. An HTTP error shows the empty state and a network toast.
     * The empty-state views appear only when `search` is empty, so a failed search keeps whatever
     * list is showing.
     */
    override fun onResponse(
        call: Call<FYiListModels>,
        response: retrofit2.Response<FYiListModels>
    ) {
        Log.e("Responseval", response.toString())
        if (response.isSuccessful) {

            val model = response.body()
            Log.e(".status", model!!.status.toString())

            val list: MutableList<People> = ArrayList()

            // The shimmer is hidden on every outcome of this method and in onFailure, so the
            // loading placeholder ends however the request ends.
            if ( model.status.toString() == "Success") {
                findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).setVisibility(View.GONE)
                findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()
                Log.e("name",model.toString())

                val itemsSearch: MutableList<People> = ArrayList()
                val rows = model.message;
                System.out.println("Anotherresponse" + rows.size);
                if (rows.isNotEmpty()) {

                    // Each server row becomes a People, and several fields are reused under other
                    // names: calls holds the datetime, dsc holds the call type, following_flag and
                    // takemate_flag hold the caller and receiver flags, and mesid holds the other
                    // user's id.
                    run {
                        for (i in rows.indices) {
                            val people = People()
                            people.id = rows[i].call_id
                            people.mesid = rows[i].user_id
                            people.name = rows[i].name
                            people.calls = rows[i].datetime
                            people.dsc = rows[i].type
                            people.following_flag = rows[i].caller_flag
                            people.takemate_flag = rows[i].receiver_flag
                            people.duration = rows[i].duration
                            people.imageurl = rows[i].image
                            people.email = rows[i].email
                            list.add(people)
                        }
                    }
                    // Example: the initial load returns 3 rows with `search` empty, so `items`
                    // (cleared by loadlanguage) receives those 3 and the main adapter is rebuilt
                    // over them. A query of "ann" instead sends the rows to a new search adapter
                    // and leaves `items` as it was.
                    if (search.length == 0) {
                        items.addAll(list)
                        setAdapter()
                    } else if (search.length > 0) {

                        findViewById<ConstraintLayout>(R.id.notalkmates).setVisibility(View.GONE)
                        itemsSearch.addAll(list)

                        recyclerView!!.visibility = View.GONE
                        searchlist!!.visibility = View.VISIBLE

                        // The click handler captures itemsSearch, so a position from this adapter
                        // indexes the search results rather than `items`.
                        mAdapter1 = Call_AdapterListAnimation(this@CallHistoryList, itemsSearch, animation_type)
                        searchlist!!.layoutManager = LinearLayoutManager(this@CallHistoryList)
                        searchlist!!.addItemDecoration(LineItemDecoration(this@CallHistoryList, LinearLayout.VERTICAL))
                        searchlist!!.adapter = mAdapter1
                        mAdapter1!!.setOnItemClickListener {  view, people, position ->
                            this@CallHistoryList.startActivity(Intent(this@CallHistoryList.applicationContext, SingleProfile::class.java).putExtra("from", "follow").putExtra("name", itemsSearch.get(position).name).putExtra("imageurl", itemsSearch.get(position).imageurl).putExtra("dsc", itemsSearch.get(position).email).putExtra("id",itemsSearch.get(position).mesid))
                        }
                    }
                } else {
                    // No rows: in main-list mode the empty-state image and text are shown; in both
                    // modes a toast reports that nothing was found.
                    if (search.length==0){
                        findViewById<ConstraintLayout>(R.id.notalkmates).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.noimagecall).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.notext1).visibility = View.VISIBLE
                    }
                    Toast.makeText(
                        activity,
                        "No data found.",
                        Toast.LENGTH_SHORT
                    ).show()

                }
            } else {
                // The server answered but not with "Success": the placeholder is hidden and, in
                // main-list mode, the empty state is shown, with no toast.
                findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).setVisibility(View.GONE)
                findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()
                if (search.length==0){
                    findViewById<ConstraintLayout>(R.id.notalkmates).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.noimagecall).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.notext1).visibility = View.VISIBLE
                }
            }
        } else {
            if (search.length==0){
                findViewById<ConstraintLayout>(R.id.notalkmates).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.noimagecall).visibility = View.VISIBLE
                findViewById<TextView>(R.id.notext1).visibility = View.VISIBLE
            }
            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).setVisibility(View.GONE)
            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()
            Toast.makeText(
                activity,
                "Try again later, Check Your Network Connection",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * A transport failure clears the placeholder and shows the empty state in main-list mode,
     * without a toast.
     */
    override fun onFailure(call: Call<FYiListModels>, t: Throwable) {
        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).setVisibility(View.GONE)
        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()
        if (search.length==0){
            findViewById<ConstraintLayout>(R.id.notalkmates).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.noimagecall).visibility = View.VISIBLE
            findViewById<TextView>(R.id.notext1).visibility = View.VISIBLE
        }
    }

    /**
     * Builds the local user from the stored "galvolia_token", "name" and "mail" preferences and
     * the remote user from the row's token, name and mail, then opens a Galvolia message to the
     * remote user.
     */
    fun chat(
        pos: Int,
        mesid: String,
        mail: String,
        token: String,
        name: String
    ) {
        // DemoUser takes token, name, address in that order, so the stored mail becomes the local
        // user's address.
        mUser1 = DemoUser(
            (Utils.loadData(
                "galvolia_token",
                activity,
                ""
            )).toString(),
            (Utils.loadData("name", activity, "")).toString(),
            (Utils.loadData(
                "mail",
                activity,
                ""
            )).toString()
        )
        // The row's mail becomes the remote profile address in galvoliaInit.
        mUser2 = DemoUser(token, name, mail)
        galvoliaInit(mUser1, mUser2)
    }

    //call: pos indexes the list the row was pressed in, the search results while they are shown
    fun call(
        pos: Int,
        mesid: String,
        mail: String,
        token: String,
        name: String
    ) {
        // Both adapters expose their backing list as items, so reading from the adapter of the
        // visible list makes pos pick the row that was pressed.
        val items = (if (searchlist!!.visibility == View.VISIBLE) mAdapter1 else mAdapter)!!.items
        val intent = Intent(
            activity,
            CallPage::class.java
        )
        intent.putExtra("name", name)
        // "id" is the other user's id taken from the row, while "mes_id" below carries the mesid
        // argument.
        intent.putExtra("id", items[pos].mesid)
        intent.putExtra("from", "filter")
        intent.putExtra("imageurl", items[pos].imageurl)
        intent.putExtra("dsc", items[pos].dsc)
        intent.putExtra("mail", mail)
        intent.putExtra(
            "mes_token",
            token
        )
        intent.putExtra(
            "mes_id",
            mesid
        )
        // Intent extras replace earlier values under the same key, so CallPage receives "friend"
        // as "from", not the "filter" set above.
        intent.putExtra("from", "friend")
        startActivity(intent)
    }

    /**
     * Needs a theme with an action bar because of the !!; the up arrow it enables is handled in
     * onOptionsItemSelected.
     */
    private fun initToolbar() {

        supportActionBar!!.title = "Call History"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)


    }

    /**
     * Both lists get a layout manager here, and the shimmer runs until onResponse or onFailure
     * hides it.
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
     * Switches to main-list mode: hides the empty state and the search list, then builds a new
     * adapter over `items`. The adapter is rebuilt on each call, not updated.
     */
    private fun setAdapter() {

        findViewById<ConstraintLayout>(R.id.notalkmates).setVisibility(View.GONE)
        recyclerView!!.visibility = View.VISIBLE
        searchlist!!.visibility = View.GONE
        mAdapter = Call_AdapterListAnimation(this@CallHistoryList, items, animation_type)
        recyclerView!!.layoutManager = LinearLayoutManager(this@CallHistoryList)
        recyclerView!!.addItemDecoration(LineItemDecoration(this@CallHistoryList, LinearLayout.VERTICAL))
        recyclerView!!.adapter = mAdapter
        // Opens SingleProfile for the pressed row; the row's email is sent under the "dsc" key and
        // its mesid as "id".
        mAdapter!!.setOnItemClickListener {  view, people, position ->
            startActivity(Intent(applicationContext, SingleProfile::class.java)
                .putExtra("from", "follow")
                .putExtra("name", items.get(position).name)
                .putExtra("imageurl", items.get(position).imageurl)
                .putExtra("dsc", items.get(position).email)
                .putExtra("id",items.get(position).mesid))
        }
    }

    /**
     * The up arrow only closes this activity; no other menu items are handled here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Returns true without inflating anything, so the options menu stays empty.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }
    /**
     * Lets the user pick a list animation; the choice index maps to animation_type 1–4 (for
     * example "Left to Right", index 2, gives 3) and its label becomes the toolbar title. The
     * dialog is not cancelable and closes only when a choice is made.
     */
    private fun showSingleChoiceDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Animation Type")
        builder.setCancelable(false)
        builder.setSingleChoiceItems(ANIMATION_TYPE, -1) { dialog, which ->
            val type = ANIMATION_TYPE[which]
            if (type.equals(ANIMATION_TYPE[0], ignoreCase = true)) {
                animation_type = 1
            } else if (type.equals(ANIMATION_TYPE[1], ignoreCase = true)) {
                animation_type = 2
            } else if (type.equals(ANIMATION_TYPE[2], ignoreCase = true)) {
                animation_type = 3
            } else if (type.equals(ANIMATION_TYPE[3], ignoreCase = true)) {
                animation_type = 4
            }
            supportActionBar!!.title = "$type"
            dialog.dismiss()
        }
        builder.show()
    }

    /**
     * `address` is the Galvolia profile address of the user.
     */
    class DemoUser(var token: String, var name: String, var address: String)
    companion object {
        /**
         * The order matters: showSingleChoiceDialog compares against these positions to pick
         * animation_type 1 to 4.
         */
        private val ANIMATION_TYPE = arrayOf("Bottom Up", "Fade In", "Left to Right", "Right to Left")
    }

    /**
     * Registers the connectivity receiver and sets this as its static listener each time the
     * activity resumes; onPause undoes the registration, so the two must stay paired.
     */
    override fun onResume() {
        super.onResume()
        ConnectivityReceiver.connectivityReceiverListener = this
        registerReceiver(
                connectivityReceiver,
                IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        )
    }

    override fun onPause() {
        super.onPause()
        unregisterReceiver(connectivityReceiver)
    }

    /**
     * Losing the network shows the blocking warning dialog. When the network comes back while that
     * dialog is showing, the activity restarts itself to reload. If no warning dialog has been
     * created yet, reading the lateinit field throws, and the empty catch leaves the activity
     * untouched.
     */
    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        if (isConnected) {
            try {
                if (dialog != null && dialog.isShowing) {
                    finish()
                    startActivity(Intent(this, CallHistoryList::class.java))
                    dialog.dismiss()
                }
            } catch (e: Exception) {
            }

        } else {
            showCustomDialog()
        }
    }

    /**
     * Opens the review dialog for a call, passing its id, its type (as used by Update_CAll) and
     * the name to show as the title.
     */
    fun review(pos: Int, id: String, type: String, name: String) {
        showBottomSheetDialog2(id, type, name)
    }

    /**
     * Builds a new review dialog each time. Pressing cat1 marks the call liked and hides the
     * reasons; pressing cat2 marks it unliked, shows the reasons and wires their handlers. Submit
     * sends through Update_CAll. Cancel hides the dialog rather than dismissing it.
     */
    private fun showBottomSheetDialog2(call_id_get: String,call_type_get: String,name: String) {
        mBottomSheetDialog2 = Dialog(this)
        mBottomSheetDialog2!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mBottomSheetDialog2!!.setContentView(R.layout.dialog_add_review)

        mBottomSheetDialog2!!.setCancelable(true)
        val params = WindowManager.LayoutParams()
        params.copyFrom(mBottomSheetDialog2!!.window!!.attributes)
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT

        val txt = mBottomSheetDialog2!!.findViewById<TextView>(R.id.title)!!
        txt.text = name

          val cat1 = mBottomSheetDialog2!!.findViewById<TextView>(R.id.cat1)!!
          val cat2 = mBottomSheetDialog2!!.findViewById<TextView>(R.id.cat2)!!
          val cat3 = mBottomSheetDialog2!!.findViewById<AppCompatButton>(R.id.cat3)!!
          val dislikelin = mBottomSheetDialog2!!.findViewById<LinearLayout>(R.id.dislikelin)!!

        val radioButton = mBottomSheetDialog2!!.findViewById<RadioButton>(R.id.radioButton)!!
        val radioButton1 = mBottomSheetDialog2!!.findViewById<RadioButton>(R.id.radioButton1)!!
        val radioButton2 = mBottomSheetDialog2!!.findViewById<RadioButton>(R.id.radioButton2)!!
        val radioButton4 = mBottomSheetDialog2!!.findViewById<RadioButton>(R.id.radioButton4)!!
        val radioButton5 = mBottomSheetDialog2!!.findViewById<RadioButton>(R.id.radioButton5)!!

        // The fifth reason exists only when the stored "filter_text" is exactly "Male" or
        // "Female"; its label names that value, and it is hidden in any other case.
        if ((Utils.loadData("filter_text",activity,"")).toString()=="Male"){
            radioButton5.setText("The person is not Male")
        }else if ((Utils.loadData("filter_text",activity,"")).toString()=="Female"){
            radioButton5.setText("The person is not Female")
        }else{
            radioButton5.visibility=View.GONE
        }

        // Like: swaps the two buttons' backgrounds, icons and text colours, stores cat1's label as
        // review, sets description to "Liked" and hides the dislike reasons.
        cat1.setOnClickListener {
            cat2.background = resources.getDrawable(R.drawable.stroke_background_review)
            cat1.background = resources.getDrawable(R.drawable.stroke_background_fill)
            cat1.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_baseline_thumb_up_24,
                    0,
                    0,
                    0
            )
            cat2.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_baseline_thumb_down_alt_24_red,
                    0,
                    0,
                    0
            )

            cat1.setTextColor(Color.parseColor("#ffffff"))
            cat3.setTextColor(Color.parseColor("#ec1f24"))
            cat2.setTextColor(Color.parseColor("#ec1f24"))
            review = cat1.text.toString()
            dislikelin.visibility=View.GONE
            description="Liked"

        }
        // Dislike: sets description to "Unliked" until a reason is chosen, stores cat2's label as
        // review and shows the reasons. The reason handlers are set again on each press.
        cat2.setOnClickListener {
            cat2.background = resources.getDrawable(R.drawable.stroke_background_fill)
            cat1.background = resources.getDrawable(R.drawable.stroke_background_review)
            cat2.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_baseline_thumb_down_alt_24,
                    0,
                    0,
                    0
            )
            cat1.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_baseline_thumb_up_24_red,
                    0,
                    0,
                    0
            )

            cat1.setTextColor(Color.parseColor("#ec1f24"))
            cat3.setTextColor(Color.parseColor("#ec1f24"))
            cat2.setTextColor(Color.parseColor("#ffffff"))
            description="Unliked"
            review = cat2.text.toString()
            dislikelin.visibility=View.VISIBLE

            // The five reasons are kept mutually exclusive by hand: checking one unchecks the
            // other four and replaces description with its label.
            radioButton.setOnClickListener {
                if (radioButton.isChecked()) {
                    // The toggle is enabled
                    radioButton1.isChecked=false
                    radioButton2.isChecked=false
                    radioButton4.isChecked=false
                    radioButton5.isChecked=false

                    description=radioButton.getText().toString()
                }
            }
            radioButton1.setOnClickListener {
                if (radioButton1.isChecked()) {
                    // The toggle is enabled
                    radioButton.isChecked=false
                    radioButton2.isChecked=false
                    radioButton4.isChecked=false
                    radioButton5.isChecked=false
                    description=radioButton1.getText().toString()
                }
            }
            radioButton2.setOnClickListener {
                if (radioButton2.isChecked()) {
                    // The toggle is enabled
                    radioButton1.isChecked=false
                    radioButton.isChecked=false
                    radioButton4.isChecked=false
                    radioButton5.isChecked=false
                    description=radioButton2.getText().toString()
                }
            }
            radioButton4.setOnClickListener {
                if (radioButton4.isChecked()) {
                    // The toggle is enabled
                    radioButton1.isChecked=false
                    radioButton2.isChecked=false
                    radioButton.isChecked=false
                    radioButton5.isChecked=false
                    description=radioButton4.getText().toString()
                }
            }
            radioButton5.setOnClickListener {
                if (radioButton5.isChecked()) {
                    // The toggle is enabled
                    radioButton1.isChecked=false
                    radioButton2.isChecked=false
                    radioButton.isChecked=false
                    radioButton4.isChecked=false
                    description=radioButton5.getText().toString()
                }
            }
        }

        // A non-empty description can only come from the like, dislike or reason handlers, so
        // review holds the chosen button's label whenever the request is sent.
        mBottomSheetDialog2!!.findViewById<View>(R.id.bt_submit)!!.setOnClickListener(View.OnClickListener {

            if (description.length==0){
                Toast.makeText(applicationContext, "Please fill description text", Toast.LENGTH_SHORT).show()

            }else {
                Update_CAll(call_id_get,call_type_get,review,description)

            }

        })

        // On API 21 and later the dialog window is given a translucent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window: Window = mBottomSheetDialog2!!.window!!
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        // The dialog is shown before the cancel button is wired and shown again after; the width
        // and height built above are applied to its window last.
        mBottomSheetDialog2!!.show()
        mBottomSheetDialog2!!.findViewById<AppCompatButton>(R.id.bt_cancel)!!.setOnClickListener(View.OnClickListener {
            // Hide keeps the dialog object, so onBackPressed and Update_CAll can still check
            // isShowing on it.
            mBottomSheetDialog2!!.hide()
        })

        mBottomSheetDialog2!!.show()
        mBottomSheetDialog2!!.window!!.attributes = params
    }
    /**
     * Sends the review for one call, putting it in the caller or receiver fields by call type. An
     * overlay is shown until a callback hides it. On "Success" the saved "saveid" and "savename"
     * are cleared and the activity restarts to reload the history; every other outcome hides the
     * dialog and overlay and stays put. With no network nothing is sent.
     */
    fun Update_CAll(id: String, type: String, review: String, desc: String) {

        if (CheckNetwork.isInternetAvailable(this)) {
            // Incoming calls carry the receiver's review, outgoing calls the caller's
            var c_review = ""
            var r_review = ""
            var c_description = ""
            var r_description = ""
            // Example: type "Outgoing", review "Like", desc "Liked" gives c_review "Like",
            // c_description "Liked" and both receiver fields empty. A type other than "Incoming"
            // or "Outgoing" leaves all four empty.
            if (type == "Incoming") {
                c_review = ""
                r_review = review
                c_description = ""
                r_description = desc
            } else if (type == "Outgoing") {
                c_review = review
                r_review = ""
                c_description = desc
                r_description = ""
            }
            Log.e("Params", "login_id: " + id
                    + "c_review: " + c_review
            )

            // The loading overlay is hidden again in every branch of both callbacks below.
            findViewById<RelativeLayout>(R.id.overall_loading).setVisibility(View.VISIBLE)

                val call = userService!!.update_call(id,c_review, r_review, c_description, r_description)

            call.enqueue(object : Callback<MessageModel> {
                override fun onResponse(
                    call: Call<MessageModel>,
                    response: Response<MessageModel>
                ) {
                    Log.e("Responseval", response.toString())
                    if (response.isSuccessful()) {
                        val model = response.body()
                        Log.e(".status", model!!.status.toString())
                        if (model.status.toString() == "Success") {
                            Utils.saveData("saveid", "", activity)
                            Utils.saveData("savename", "", activity)
                            try {
                                if (mBottomSheetDialog2 != null && mBottomSheetDialog2!!.isShowing()) {
                                    mBottomSheetDialog2!!.hide()
                                }
                            } catch (e: Exception) {
                            }
                            findViewById<RelativeLayout>(R.id.overall_loading).setVisibility(View.GONE)

                            Toast.makeText(applicationContext, model.message, Toast.LENGTH_SHORT)
                                .show()
                            // Finishing and starting a fresh instance reloads the history, so the
                            // reviewed call is listed as the server now reports it.
                            finish()
                            startActivity(Intent(activity, CallHistoryList::class.java))
                        } else {
                            try {
                                if (mBottomSheetDialog2 != null && mBottomSheetDialog2!!.isShowing()) {
                                    mBottomSheetDialog2!!.hide()
                                }
                            } catch (e: Exception) {
                            }
                            findViewById<RelativeLayout>(R.id.overall_loading).setVisibility(View.GONE)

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

                        findViewById<RelativeLayout>(R.id.overall_loading).setVisibility(View.GONE)

                        // An HTTP error shows a generic toast rather than a server message.
                        Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT)
                            .show()
                    }
                }

                // A transport failure hides the overlay and the dialog without any message.
                override fun onFailure(call: Call<MessageModel>, t: Throwable) {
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
     * Created by showCustomDialog on the first network loss; read with isShowing in
     * onNetworkConnectionChanged.
     */
    lateinit var dialog: Dialog
    /**
     * One receiver instance, so the registration in onResume and the removal in onPause refer to
     * the same object.
     */
    private val connectivityReceiver = ConnectivityReceiver()
    /**
     * Null until the first review dialog is opened; replaced on each later opening.
     */
    private var mBottomSheetDialog2: Dialog? = null
    /**
     * Builds a non-cancelable network warning, replacing the previous one on each loss. Its close
     * button leaves for BottomNavigationLight; otherwise the dialog stays until the network
     * returns and onNetworkConnectionChanged restarts the activity.
     */
    private fun showCustomDialog() {

        dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_warning)
        dialog.setCancelable(false)
        val params = WindowManager.LayoutParams()
        params.copyFrom(dialog.window!!.attributes)
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT

        val btnClose = dialog.findViewById<AppCompatButton>(R.id.bt_close)!!
        btnClose.setOnClickListener {
            finish()
            startActivity(Intent(this, BottomNavigationLight::class.java))
            dialog.dismiss()
        }

        dialog.show()
        dialog.window!!.attributes = params
    }


    override fun GalvoliaCall_OnSetCall(p0: GalvoliaCallActivity?, p1: GalvoliaCall.Call?) {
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

    override fun GalvoliaCall_OnStatus(p0: GalvoliaCall.CallProperties?, p1: Int, p2: Boolean) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnAudioDeviceChanged(
        p0: GalvoliaCall.CallProperties?,
        p1: GalvoliaCall.AudioDevice?,
        p2: GalvoliaCall.AudioDevice?
    ) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnVideoSourceChanged(p0: GalvoliaCall.CallProperties?, p1: Int, p2: Int) {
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

    override fun GalvoliaCall_OnBatteryStatus(p0: GalvoliaCall.CallProperties?, p1: Boolean, p2: Boolean) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnDTMF(p0: GalvoliaCall.CallProperties?, p1: Int) {
        TODO("Not yet implemented")
    }

    /**
     * Back closes a showing review dialog; otherwise it goes to BottomNavigationLight. Before any
     * review dialog exists, the !! throws and the catch performs the same navigation.
     */
    override fun onBackPressed() {
        try {
            if (mBottomSheetDialog2!!.isShowing) {
                mBottomSheetDialog2!!.dismiss()
            } else {
                val intent = Intent(activity, BottomNavigationLight::class.java)
                // NEW_TASK together with CLEAR_TASK starts BottomNavigationLight as the root of a
                // fresh task, so back from there does not return to this list.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
                finish()
            }

        } catch (e: Exception) {
            val intent = Intent(activity, BottomNavigationLight::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
            finish()
        }
    }
}

/*
 * Shows the user's talkmates from a remote list request in one of two RecyclerViews: the full list
 * while the search term is empty, or a separate results list after a search is submitted.
 * loadlanguage and loadsearch enqueue the same talkmate_list request with this activity as the
 * Retrofit callback. onResponse and onFailure therefore pick what to display from the search field
 * as it stands when the reply arrives. Row presses come back through chat and call, which read the
 * pressed person from whichever adapter is visible. chat sets up Galvolia and opens a message
 * screen, while call checks availability and coins before starting CallPage_Individual.
 */
package com.syvevel.talkmate

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.syvevel.talkmate.Adapters.friendListAnimation
import com.syvevel.talkmate.Model.FYiListModels
import com.syvevel.talkmate.Model.People
import com.syvevel.talkmate.remote.ApiUtils
import com.syvevel.talkmate.remote.UserService
import com.syvevel.talkmate.utils.CheckNetwork
import com.syvevel.talkmate.utils.LineItemDecoration
import com.syvevel.talkmate.utils.Tools
import com.syvevel.talkmate.utils.Utils
import com.syvevel.talkmate.utils.dialogs
import com.facebook.shimmer.ShimmerFrameLayout
import com.galvolia.api.Galvolia
import com.galvolia.api.GalvoliaMessage
import com.galvolia.api.GalvoliaProfile
import com.galvolia.calls.api.GalvoliaCall
import com.galvolia.calls.api.GalvoliaCallActivity

import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Friend list screen: fetches talkmates, shows either the full list or search results, and starts
 * chats or calls through Galvolia; it also receives the list request's Retrofit callbacks.
 */
class FriendList : AppCompatActivity(), Galvolia.ConnectionListener, Galvolia.MessageListener, Galvolia.CallListener, GalvoliaCall.InProgressListener, Callback<FYiListModels?>, ConnectivityReceiver.ConnectivityReceiverListener {
    private var recyclerView: RecyclerView? = null
    private var searchlist: RecyclerView? = null
    private var parent_view: View? = null
    lateinit var dialog: Dialog
    private lateinit var searchView: EditText
    private var animation_type = ANIMATION_FADE_IN
    /**
     * Self-reference used as the Context for dialogs and stored data, and as the Retrofit callback
     * passed to enqueue.
     */
    var activity: FriendList = this@FriendList
    var userService: UserService? = null
    /**
     * Term of the last submitted search; onResponse routes results into items only while this is
     * empty, and into the search list otherwise.
     */
    var search = ""
    /**
     * Overwritten with login_coins for every received row, so it holds the last row's value from
     * the last non-empty response; call() parses it as an integer.
     */
    var totalcoins = ""
    var mes_token = ""
    var mes_id = ""
    /**
     * Adapter over items for the full list; replaced by a new instance on every setAdapter call.
     */
    private var mAdapter: friendListAnimation? = null
    /**
     * Adapter over one search response's results; a new instance is built for each search reply.
     */
    private var mAdapter1: friendListAnimation? = null
    /**
     * Returns true in every case; the try block only logs when an active call is connected, and
     * any exception from reading the active call is swallowed.
     */
    override fun Galvolia_onCall(dstaddress: Long, myaddress: Long, userProfile: GalvoliaProfile?, videocall: Int): Boolean {
        try {
            if (GalvoliaCall.getInstance().getActiveCall().isCallConnected()) {
                println("userProfiletrue")
            }
        } catch (e: Exception) {
        }
        return true
    }

    /**
     * Like Galvolia_onCall, this only logs the connected call's answer time and always returns
     * true.
     */
    override fun Galvolia_onCallStatus(peer: Long, duration: Long, status: Int, callid: Long, connectiontime: Long, answertime: Long, webrtcid: String?): Boolean {
        try {
            if (GalvoliaCall.getInstance().getActiveCall().isCallConnected()) {
                println("userProfile1true")
                println("userProfile1" + GalvoliaCall.getInstance().getActiveCall().answerTime)
            }
        } catch (e: Exception) {
        }
        return true
    }

    /**
     * Runs for replies to both the full-list and the search request; the search field decides
     * which list the data goes to.
     */
    override fun onResponse(call: Call<FYiListModels?>, response: Response<FYiListModels?>) {
        Log.e("Responseval", response.toString())
        if (response.isSuccessful) {
            val root = response.body()
            Log.e(".status", root!!.status.toString())
            var myList = ArrayList<People>()
            // Any status other than the exact string "Success" takes the branch that shows the
            // no-talkmates placeholder.
            if (root.status.toString() == "Success") {
                findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility = View.GONE
                findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()
                Log.e("name", root.toString())
                var itemsSearch = ArrayList<People?>()
                val data = root.message!!
                println("Anotherresponse" + data.size)
                if (data.isNotEmpty()) {
                    // Fields are stored under other names: dsc holds country, calls holds dnd,
                    // mins holds deactive and duration holds online. chat and call read these
                    // flags through those names.
                    for (i in data.indices) {
                        val person = People()
                        person.id = data[i].user_id
                        person.name = data[i].name
                        person.email = data[i].email
                        person.dsc = data[i].country
                        person.stage = data[i].stage
                        person.calls = data[i].dnd
                        person.mins = data[i].deactive
                        person.duration = data[i].online
                        person.imageurl = data[i].image
                        person.mesid = data[i].galvolia_id
                        person.unread = data[i].unread
                        person.mestoken = data[i].galvolia_token
                        // Every row overwrites totalcoins; for rows 0..4 the value kept is row 4's
                        // login_coins.
                        totalcoins = data[i].login_coins
                        myList.add(person)
                    }
                    // An empty search term fills items, the main list; search results go only into
                    // itemsSearch and never touch items.
                    if (search.length == 0) {
                        // items was cleared by loadlanguage before the request, so this replaces
                        // the earlier list rather than appending to it.
                        items.addAll(myList)
                        setAdapter()
                    } else if (search.length > 0) {
                        // Hides the main list and shows the search list, with a fresh adapter
                        // built over this reply's results.
                        findViewById<View>(R.id.notalkmates).visibility = View.GONE
                        itemsSearch.addAll(myList)
                        recyclerView!!.visibility = View.GONE
                        searchlist!!.visibility = View.VISIBLE
                        mAdapter1 = friendListAnimation(this@FriendList, itemsSearch, animation_type)
                        searchlist!!.layoutManager = LinearLayoutManager(this@FriendList)
                        searchlist!!.addItemDecoration(LineItemDecoration(this@FriendList, LinearLayoutManager.VERTICAL))
                        searchlist!!.adapter = mAdapter1
                        // The click handler captures this reply's itemsSearch, so position indexes
                        // into the results of the search it was built for.
                        mAdapter1!!.setOnItemClickListener { view, obj, position ->
                            startActivity(Intent(applicationContext, SingleProfile::class.java)
                                    .putExtra("from", "follow")
                                    .putExtra("name", itemsSearch[position]!!.name)
                                    .putExtra("imageurl", itemsSearch[position]!!.imageurl)
                                    .putExtra("dsc", itemsSearch[position]!!.dsc)
                                    .putExtra("mail", itemsSearch[position]!!.email)
                                    .putExtra("id", itemsSearch[position]!!.id)
                            )
                        }
                    }
                } else {
                    // An empty message list shows the placeholder only for the full list; a search
                    // with no results shows just the toast.
                    if (search.length == 0) {
                        findViewById<View>(R.id.notalkmates).visibility = View.VISIBLE
                        findViewById<View>(R.id.noimage).visibility = View.VISIBLE
                        findViewById<View>(R.id.notext).visibility = View.VISIBLE
                    }
                    Toast.makeText(activity, "No data found", Toast.LENGTH_SHORT).show()
                }
            } else {
                // The server answered with a non-"Success" status; the loading shimmer is stopped
                // either way.
                if (search.length == 0) {
                    findViewById<View>(R.id.notalkmates).visibility = View.VISIBLE
                    findViewById<View>(R.id.noimagecall).visibility = View.VISIBLE
                    findViewById<View>(R.id.notext1).visibility = View.VISIBLE
                }
                findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility = View.GONE
                findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()
            }
        } else {
            // HTTP error response: same placeholder handling as a failed status, plus a network
            // toast.
            if (search.length == 0) {
                findViewById<View>(R.id.notalkmates).visibility = View.VISIBLE
                findViewById<View>(R.id.noimagecall).visibility = View.VISIBLE
                findViewById<View>(R.id.notext1).visibility = View.VISIBLE
            }
            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility = View.GONE
            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()
            Toast.makeText(activity, "Try again later, Check Your Network Connection", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Transport or conversion failure: same placeholder and shimmer handling as an HTTP error, but
     * no toast is shown.
     */
    override fun onFailure(call: Call<FYiListModels?>, t: Throwable) {
        if (search.length == 0) {
            findViewById<View>(R.id.notalkmates).visibility = View.VISIBLE
            findViewById<View>(R.id.noimagecall).visibility = View.VISIBLE
            findViewById<View>(R.id.notext1).visibility = View.VISIBLE
        }
        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility = View.GONE
        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()
    }

    /**
     * Required by the Galvolia listener interfaces; these message and connection events are
     * ignored here.
     */
    override fun Galvolia_onMessage(message: GalvoliaMessage) {}
    override fun Galvolia_onMessageStatus(message: GalvoliaMessage) {}
    override fun Galvolia_onMessageUpdate(message: GalvoliaMessage) {}
    override fun Galvolia_onConnectionStatus(i: Int) {}
    override fun Galvolia_onCallServer(code: Int, callId: String?, result: String?, callObject: String?) {}
    /**
     * Profile of the remote peer, set by galvoliaInit or galvoliaInit_call and read by
     * onLaunchMessagingUi and onAudioCall.
     */
    var mProfile: GalvoliaProfile? = null
    var mRemoteUser: DemoUser? = null
    /**
     * Local user and pressed peer; both are assigned in chat() just before galvoliaInit.
     */
    lateinit var mUser1: DemoUser
    lateinit var mUser2: DemoUser
    /**
     * Backing list of mAdapter; it is cleared by loadlanguage and filled only by onResponse while
     * search is empty.
     */
    private var items: MutableList<People?> = ArrayList()
    /**
     * Order matters: Galvolia must be initialised, given the token and database and started before
     * the profile is saved, and mProfile must be set before onLaunchMessagingUi dereferences it.
     */
    private fun galvoliaInit(user: DemoUser, remoteUser: DemoUser) {
        val app = Galvolia.getInstance()
        app.init(this.applicationContext)
        Galvolia.addListener(this)
        Galvolia.setSecureScreen(true)
        Galvolia.setAccessToken(user.token)
        Galvolia.setDatabase("mydb", 0)
        Galvolia.start()
        mRemoteUser = remoteUser
        mProfile = GalvoliaProfile()
        mProfile!!.address = remoteUser.address
        mProfile!!.name = remoteUser.name
        mProfile!!.save()
        GalvoliaCall.getInstance().init(applicationContext)
        Galvolia.setAppInForeground(this, 0, true)
        // The view argument is never read, so passing null is enough.
        onLaunchMessagingUi(null)
    }

    /**
     * Same setup as galvoliaInit, but ends by opening the audio call UI instead of the message UI.
     */
    private fun galvoliaInit_call(user: DemoUser, remoteUser: DemoUser) {
        val app = Galvolia.getInstance()
        app.init(this.applicationContext)
        Galvolia.addListener(this)
        Galvolia.setSecureScreen(true)
        Galvolia.setAccessToken(user.token)
        Galvolia.setDatabase("mydb", 0)
        Galvolia.start()
        mRemoteUser = remoteUser
        mProfile = GalvoliaProfile()
        mProfile!!.address = remoteUser.address
        mProfile!!.name = remoteUser.name
        mProfile!!.save()
        GalvoliaCall.getInstance().init(applicationContext)
        Galvolia.setAppInForeground(this, 0, true)
        onAudioCall(null)
    }

    /**
     * Requires mProfile set by galvoliaInit or galvoliaInit_call; called earlier it throws on the
     * non-null assertion.
     */
    fun onLaunchMessagingUi(view: View?) {
        mProfile!!.newMessage()
    }

    fun onAudioCall(view: View?) {
        GalvoliaCall.getInstance().callUi(this, mProfile!!, false)
    }

    /**
     * Order matters here: userService must be set before loadlanguage dereferences it. The request
     * is only enqueued at that point, and its reply arrives on the main thread after onCreate
     * returns, by which time initComponent has bound both RecyclerViews.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_friendlist_animation)
        parent_view = findViewById(android.R.id.content)
        searchView = findViewById(R.id.search)

        searchView.setHint("Search talkmates")
        userService = ApiUtils.getUserService()
        loadlanguage()
        searchView.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {
                // Reload the complete list once the search box is cleared
                if (s.isEmpty()) {
                    search = ""
                    loadlanguage()
                }
            }
        })
        // Only the keyboard's search action submits a query; typing alone never triggers a
        // request, except when clearing the box.
        searchView.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // loadsearch enqueues before search is assigned. Because the reply is delivered
                // later on the main thread, search already holds the term when onResponse reads
                // it.
                loadsearch(searchView.text.toString().trim { it <= ' ' })
                // trim { it <= ' ' } strips spaces and control characters at both ends, e.g. "
                // ann " becomes "ann".
                search = searchView.text.toString().trim { it <= ' ' }
                return@setOnEditorActionListener true
            }
            // Returning false leaves other editor actions to default handling.
            false
        }

        initToolbar()
        initComponent()
    }

    private fun initToolbar() {
        // The non-null assertion requires the activity theme to provide an action bar.
        supportActionBar!!.title = "Talkmates"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * The shimmer started here runs until a response or failure handler hides and stops it.
     */
    private fun initComponent() {
        recyclerView = findViewById(R.id.recyclerView)
        recyclerView!!.layoutManager = LinearLayoutManager(this)
        recyclerView!!.setHasFixedSize(true)
        searchlist = findViewById(R.id.searchlist)
        searchlist!!.layoutManager = LinearLayoutManager(this)
        searchlist!!.setHasFixedSize(true)
        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility = View.VISIBLE
        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).startShimmer()
    }

    /**
     * Shows the main list and hides the search list; it is called each time a full-list reply with
     * rows arrives.
     */
    private fun setAdapter() {
        findViewById<View>(R.id.notalkmates).visibility = View.GONE
        recyclerView!!.visibility = View.VISIBLE
        searchlist!!.visibility = View.GONE

        //set data and list adapter
        mAdapter = friendListAnimation(this@FriendList, items, animation_type)
        recyclerView!!.layoutManager = LinearLayoutManager(this@FriendList)
        recyclerView!!.addItemDecoration(LineItemDecoration(this@FriendList, LinearLayoutManager.VERTICAL))
        recyclerView!!.adapter = mAdapter

        // position indexes items, the list that mAdapter was built over.
        mAdapter!!.setOnItemClickListener { view, obj, position ->
            startActivity(Intent(applicationContext, SingleProfile::class.java)
                    .putExtra("from", "follow")
                    .putExtra("name", items[position]!!.name)
                    .putExtra("imageurl", items[position]!!.imageurl)
                    .putExtra("dsc", items[position]!!.dsc)
                    .putExtra("mail", items[position]!!.email)

                    .putExtra("id", items[position]!!.id)
            )
        }
    }

    /**
     * Fetches the full list by sending an empty search value; it is called from onCreate and
     * whenever the search box is cleared.
     */
    fun loadlanguage() {
        if (CheckNetwork.isInternetAvailable(this)) {
            try {
                items.clear()
                val jsonObject = JSONObject()
                jsonObject.put("user_id", Utils.loadData("userid", activity, "").toString())
                jsonObject.put("search", "")
                println("user_id" + Utils.loadData("userid", activity, ""))
                val call = userService!!.talkmate_list(jsonObject.toString())
                // The reply comes back to this activity's onResponse or onFailure.
                call.enqueue(activity)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        } else {
            // When offline, no request is sent and items has not been cleared.
            Tools.toast("Please turn on your internet", this@FriendList)
        }
    }

    /**
     * Unlike loadlanguage, this leaves items untouched; the results go to the search list.
     */
    fun loadsearch(search: String) {
        if (CheckNetwork.isInternetAvailable(this)) {
            try {
                val jsonObject = JSONObject()
                jsonObject.put("user_id", Utils.loadData("userid", activity, "").toString())
                jsonObject.put("search", search)
                println("user_id" + Utils.loadData("userid", activity, ""))
                println("search$jsonObject")
                // Same endpoint and callback as loadlanguage; only the search value in the JSON
                // body differs.
                val call = userService!!.talkmate_list(jsonObject.toString())
                call.enqueue(activity)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        } else {
            Tools.toast("Please turn on your internet", this@FriendList)
        }
    }


    private fun showSingleChoiceDialog() {
        val builder = androidx.appcompat.app.AlertDialog.Builder(this)
        builder.setTitle("Animation Type")
        builder.setCancelable(false)
        builder.setSingleChoiceItems(ANIMATION_TYPE, -1) { dialogInterface, i ->
            val type = ANIMATION_TYPE[i]
            if (type.equals("Bottom Up", ignoreCase = true)) {
                animation_type = ANIMATION_BOTTOM_UP
            } else if (type.equals("Fade In", ignoreCase = true)) {
                animation_type = ANIMATION_FADE_IN
            } else if (type.equals("Left to Right", ignoreCase = true)) {
                animation_type = ANIMATION_LEFT_RIGHT
            } else if (type.equals("Right to Left", ignoreCase = true)) {
                animation_type = ANIMATION_RIGHT_LEFT
            }
            supportActionBar!!.title = type
            dialogInterface.dismiss()
        }
        builder.show()
    }

    /**
     * The up arrow finishes this activity; other items fall through to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Returns true without inflating a menu, so the toolbar has no menu items.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    /**
     * Galvolia identity: token authenticates, address identifies the peer for GalvoliaProfile.
     */
    class DemoUser(var token: String, var name: String, var address: String)
    /**
     * Animation codes passed to friendListAnimation; animation_type starts as ANIMATION_FADE_IN.
     */
    companion object {
        private val ANIMATION_TYPE = arrayOf("Bottom Up", "Fade In", "Left to Right", "Right to Left")
        private const val ANIMATION_BOTTOM_UP = 1
        private const val ANIMATION_FADE_IN = 2
        private const val ANIMATION_LEFT_RIGHT = 3
        private const val ANIMATION_RIGHT_LEFT = 4
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean) {

    }

    /**
     * pos indexes the list the row was pressed in: the search results while they are shown, else
     * items. A mins (deactive) value of "1" shows the do-not-disturb popup, "0" opens a chat, and
     * any other value does nothing.
     */
    fun chat(pos: Int, mesid: String, mail: String, token: String, name: String) {
        // Reading from the visible adapter keeps pos matched to the rows the user actually saw,
        // whether they were search results or the full list.
        val items = (if (searchlist!!.visibility == View.VISIBLE) mAdapter1 else mAdapter)!!.items
        if (items[pos]!!.mins == "1") {
            val dialogs = dialogs()
            dialogs.dndpopup(items[pos]!!.calls.toString(), activity, items[pos]!!.mins, name)
        } else if (items[pos]!!.mins == "0") {
            // The local identity comes from stored values: galvolia_token authenticates, and mail1
            // serves as the Galvolia address.
            mUser1 = DemoUser(Utils.loadData("galvolia_token", activity, "").toString(), Utils.loadData("name", activity, "").toString(), Utils.loadData("mail1", activity, ""
            ).toString())
            // The peer's token and mail come from the pressed row; the mail is used as its
            // Galvolia address.
            mUser2 = DemoUser(token, name, mail)
            galvoliaInit(mUser1, mUser2)
        }
    }

    /**
     * Checks run in order: dnd or deactive first, then offline, then coins. A user who is both
     * offline and dnd gets the dnd popup. pos indexes the list the row was pressed in, as in chat().
     */
    fun call(pos: Int, mesid: String, mail: String, token: String, name: String) {
        // Chooses the adapter the same way as chat(), so pos refers to the list currently on
        // screen.
        val items = (if (searchlist!!.visibility == View.VISIBLE) mAdapter1 else mAdapter)!!.items
        if (items[pos]!!.calls == "1" || items[pos]!!.mins == "1") {
            val dialogs = dialogs()
            dialogs.dndpopup(items[pos]!!.calls.toString(), activity, items[pos]!!.mins, name)
        } else if (items[pos]!!.duration == "0") {
            val dialogs = dialogs()
            dialogs.offlinepopup(items[pos]!!.duration.toString(), activity, items[pos]!!.mins, name)
        } else {
            // Example: totalcoins "12" passes and may start a call; "9" opens the buy-coins dialog
            // instead.
            if (Integer.parseInt(totalcoins) >= 10) {
                // This point is reached only when neither flag is "1". Values other than "0" for
                // either one still show the dnd popup rather than starting a call.
                if (items[pos]!!.calls == "0" && items[pos]!!.mins == "0") {
                    // Passes the peer's row data and Galvolia token and id on to the call screen.
                    val li = Intent(activity, CallPage_Individual::class.java)
                    li.putExtra("name", name)
                    li.putExtra("ind_id",items[pos]!!.id)
                    li.putExtra("imageurl", items[pos]!!.imageurl)
                    li.putExtra("dsc", items[pos]!!.dsc)
                    li.putExtra("mail", mail)
                    li.putExtra("mes_token", token)
                    li.putExtra("mes_id", mesid)
                    startActivity(li)
                } else {
                    val dialogs = dialogs()
                    dialogs.dndpopup(items[pos]!!.calls.toString(), activity, items[pos]!!.mins, name)
                }
            } else {
                val builder = AlertDialog.Builder(activity)
                builder.setTitle("Can't Talk?")
                builder.setMessage("Needs minimum 10 Coins. Please add...")
                // The positive button opens Coins_details; this activity stays on the back stack.
                builder.setPositiveButton("Buy Coins") { dialog: DialogInterface?, which: Int -> startActivity(Intent(activity, Coins_details::class.java)) }
                builder.setNegativeButton("Cancel") { dialog: DialogInterface, which: Int -> dialog.dismiss() }
                val dialog = builder.create()
                dialog.show()
            }
        }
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

    override fun GalvoliaCall_OnHangup(p0: GalvoliaCall.CallProperties?, p1: Int) {
    }


}

/*
 * Shows a list of people with their call counts and durations, fetched from the remote user
 * service, with a search box that filters the list on the server, and can also start Galvolia
 * messaging or an audio call with a chosen person. loadlanguage and loadsearch both send a
 * call_count request with this activity as the Retrofit callback, and onResponse turns the rows
 * into People for one of two RecyclerViews. The search field is the shared state that decides
 * which list a response fills and whether the empty-state views appear. A connectivity receiver is
 * registered while the activity is resumed; it shows a blocking warning dialog when the network
 * drops and restarts the screen when the network returns.
 */
package com.syvevel.talkmate

import android.app.Dialog
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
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
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.syvevel.talkmate.Adapters.Calltot_AdapterListAnimation
import com.syvevel.talkmate.Model.FYiListModels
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

/**
 * The activity is its own listener for Galvolia events, for call progress and for connectivity,
 * and it is also the Retrofit Callback that both requests pass to enqueue.
 */
class CallTotalList : AppCompatActivity(),Galvolia.ConnectionListener ,Galvolia.MessageListener, Galvolia.CallListener, GalvoliaCall.InProgressListener, Callback<FYiListModels>,ConnectivityReceiver.ConnectivityReceiverListener {
    /**
     * Any exception raised while reading the active call is caught and dropped, and the method
     * returns true in every case, connected or not.
     */
    override fun Galvolia_onCall(callId: Long, peerId: Long, profile: GalvoliaProfile?, video: Int): Boolean {
        try {
            if(GalvoliaCall.getInstance().activeCall.isCallConnected){
                System.out.println("userProfiletrue")
            }
        }catch (e:Exception){

        }
        return true
    }

    /**
     * Same pattern as Galvolia_onCall: the connected check is wrapped so a missing active call
     * cannot throw out of the listener, and true is always returned.
     */
    override fun Galvolia_onCallStatus(callId: Long, peerId: Long, status: Int, flags: Long, duration: Long, threshold: Long, tokenEvent: String?): Boolean {
        try {
            if(GalvoliaCall.getInstance().activeCall.isCallConnected){
                System.out.println("userProfile1true")
                System.out.println("userProfile1"+GalvoliaCall.getInstance().activeCall.answerTime)
            }
        }catch (e:Exception){

        }
        return true
    }

    override fun GalvoliaCall_OnSetCall(callActivity: GalvoliaCallActivity?, call: GalvoliaCall.Call?) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnHangup(callProperties: GalvoliaCall.CallProperties?, reason: Int) {

    }

    override fun GalvoliaCall_OnMute(callProperties: GalvoliaCall.CallProperties?, muted: Boolean, fromLocal: Boolean, fromRemote: Boolean) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnPlayInCallSound(callProperties: GalvoliaCall.CallProperties?, soundId: Int, looping: Boolean): Boolean {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnStatus(callProperties: GalvoliaCall.CallProperties?, status: Int, flag: Boolean) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnAudioDeviceChanged(callProperties: GalvoliaCall.CallProperties?, oldDevice: GalvoliaCall.AudioDevice?, newDevice: GalvoliaCall.AudioDevice?) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnVideoSourceChanged(callProperties: GalvoliaCall.CallProperties?, oldSource: Int, newSource: Int) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnVideo(callProperties: GalvoliaCall.CallProperties?, videoProperties: GalvoliaCall.VideoProperties?, enabled: Boolean) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnUpdateUserInterface(callProperties: GalvoliaCall.CallProperties?, state: Int, flag1: Boolean, flag2: Boolean) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnOrientationChanged(callProperties: GalvoliaCall.CallProperties?, flag1: Boolean, flag2: Boolean) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnBatteryStatus(callProperties: GalvoliaCall.CallProperties?, flag1: Boolean, flag2: Boolean) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnDTMF(callProperties: GalvoliaCall.CallProperties?, digit: Int) {
        TODO("Not yet implemented")
    }

    override fun Galvolia_onMessage(message: GalvoliaMessage) {

    }

    override fun Galvolia_onMessageUpdate(message: GalvoliaMessage) {
        TODO("Not yet implemented")
    }

    override fun Galvolia_onMessageStatus(message: GalvoliaMessage) {

    }

    override fun Galvolia_onConnectionStatus(status: Int) {

    }

    override fun Galvolia_onCallServer(code: Int, jsonMessage: String?, data: String?, ip: String?) {

    }

    /**
     * Holds a Galvolia access token, a display name and an address. The address of the remote user
     * becomes the Galvolia profile address.
     */
    class DemoUser {
        var token: String
        var name: String
        var address: String
        constructor(token: String, name: String, address: String) {
            this.token = token
            this.name = name
            this.address = address
        }
    }
    /**
     * Assigned in onCreate before the first loadlanguage call; both request methods dereference it
     * with !!, so that order must be kept.
     */
    var userService: UserService? = null
    /**
     * Assigned only in showCustomDialog. onNetworkConnectionChanged reads it inside a try, so a
     * reconnect before any dialog exists raises UninitializedPropertyAccessException, which is
     * caught there.
     */
    lateinit var dialog: Dialog
    /**
     * The same instance is registered in onResume and unregistered in onPause, and
     * unregisterReceiver needs that same object.
     */
    private val connectivityReceiver = ConnectivityReceiver()
    /**
     * mUser1 and mUser2 are set only by chat, from stored preferences and from the chat arguments.
     */
    lateinit var mUser1: DemoUser
    lateinit var mUser2: DemoUser
    var mProfile: GalvoliaProfile? = null
    private var parent_view: View? = null
    /**
     * Backing list for the full call list. loadlanguage clears it, and onResponse appends to it
     * only when search is empty.
     */
    private val items: MutableList<People> = ArrayList()
    /**
     * mAdapter shows items in recyclerView and mAdapter1 shows search results in searchlist;
     * call() chooses between them by checking searchlist's visibility.
     */
    private var mAdapter: Calltot_AdapterListAnimation? = null
    private var mAdapter1: Calltot_AdapterListAnimation? = null
    /**
     * Alias of this, used both as a Context and as the Retrofit callback passed to enqueue.
     */
    var activity: CallTotalList = this
    var mRemoteUser: DemoUser?=null
    private var recyclerView: RecyclerView? = null
    private var searchView: EditText? = null
    /**
     * Empty means the full list is shown; otherwise it holds the trimmed search text. onResponse,
     * onFailure and the empty-state logic all branch on it.
     */
    var search: String = ""
    var mes_token: String = ""
    var mes_id: String = ""

    private var searchlist: RecyclerView? = null


    companion object {
        /**
         * The position of each name matches the value showSingleChoiceDialog stores: index 0 gives
         * 1, index 3 gives 4.
         */
        private val ANIMATION_TYPE = arrayOf("Bottom Up", "Fade In", "Left to Right", "Right to Left")
    }

    /**
     * Passed to every adapter built later. The value 2 corresponds to "Fade In" in the dialog
     * mapping.
     */
    private var animation_type = 2


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_friendlist_animation)

        parent_view = findViewById<View>(android.R.id.content)
        searchView = findViewById<View>(R.id.search) as EditText
        searchView!!.hint = "Search calls"

        userService = ApiUtils.getUserService()
        // The request only gets queued here. Retrofit delivers onResponse later on the main
        // thread, so the views that initComponent sets up below already exist when the response is
        // handled.
        loadlanguage()

        // Typing by itself never searches. Only clearing the box does something, and that resets
        // search and reloads the full list.
        searchView!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                // For example, typing "ann" changes nothing. Deleting back to "" clears search and
                // calls loadlanguage, which makes onResponse show recyclerView again through
                // setAdapter.
                if (editable.isEmpty()) {
                    search = ""
                    loadlanguage()
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })
        initToolbar()
        initComponent()

        searchView!!.setOnEditorActionListener { v, actionId, event ->

            val resp: Boolean
            // Only the keyboard's search action starts a search; returning false for other actions
            // leaves them to the default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The text is trimmed, so "  ann " is sent as "ann". The next line stores the same
                // value before the queued response can arrive.
                loadsearch(searchView!!.text.toString().trim())
                this@CallTotalList.search = searchView!!.text.toString().trim()
                resp = true
            } else {
                resp = false
            }
            resp
        }
    }

    /**
     * Sets up Galvolia with the local user's token, starts it, saves a profile for the remote
     * user, initialises the call module, marks the app as in the foreground, and then opens a new
     * message to that profile. Everything before the last call is needed first, because
     * onLaunchMessagingUi dereferences mProfile.
     */
    private fun galvoliaInit(user: CallTotalList.DemoUser, remoteUser: CallTotalList.DemoUser) {

        Galvolia.getInstance().init(applicationContext)
        Galvolia.addListener(this)
        Galvolia.setSecureScreen(true)
        Galvolia.setAccessToken(user.token)
        Galvolia.setDatabase("mydb", 0)
        Galvolia.start()

        mRemoteUser = remoteUser
        mProfile = GalvoliaProfile()
        // The remote user's address identifies the profile; the profile is saved before any
        // message or call uses it.
        mProfile!!.address = remoteUser.address
        mProfile!!.setName(remoteUser.name)
        mProfile!!.save()

        GalvoliaCall.getInstance().init(applicationContext)
        Galvolia.setAppInForeground(this, 0, true)


        onLaunchMessagingUi(null)

    }

    /**
     * Same setup as galvoliaInit, but it ends by starting an audio call instead of a message.
     */
    private fun galvoliaInit_call(user: CallTotalList.DemoUser, remoteUser: CallTotalList.DemoUser) {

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


        onAudioCall(null)

    }

    fun onLaunchMessagingUi(view: View?) {
        // mProfile is assigned only in galvoliaInit and galvoliaInit_call, so calling this first
        // throws a NullPointerException.
        mProfile!!.newMessage()
    }

    /**
     * Like onLaunchMessagingUi, this requires mProfile to have been set by one of the init methods
     * first.
     */
    fun onAudioCall(view: View?) {
        GalvoliaCall.getInstance().callUi(this, mProfile!!, false)
    }


    /**
     * Enabling home-as-up makes the toolbar arrow reach onOptionsItemSelected, which finishes the
     * activity.
     */
    private fun initToolbar() {

        supportActionBar!!.setTitle("Total Calls")
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Both lists get their own LinearLayoutManager. The shimmer placeholder runs until a response
     * or failure hides it.
     */
    private fun initComponent() {
        recyclerView = findViewById<View>(R.id.recyclerView) as RecyclerView
        recyclerView!!.layoutManager = LinearLayoutManager(this)
        recyclerView!!.setHasFixedSize(true)

        searchlist = findViewById<View>(R.id.searchlist) as RecyclerView
        searchlist!!.layoutManager = LinearLayoutManager(this)
        searchlist!!.setHasFixedSize(true)

        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility = View.VISIBLE
        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).startShimmer()
    }

    /**
     * Requests the full list with an empty search value. When CheckNetwork reports no connection,
     * no request is sent and the shimmer stays visible.
     */
    fun loadlanguage() {
        if (CheckNetwork.isInternetAvailable(this@CallTotalList)) {

            try {
                // The list is cleared before the request so that the response replaces the earlier
                // rows instead of being added after them.
                items.clear()
                val send_data = JSONObject()
                send_data.put("login_id", Utils.loadData("userid", activity, "").toString())
                send_data.put("search", "")
                System.out.println("user_id"+Utils.loadData("userid", activity, ""))
                // The request body is the JSON text, for example {"login_id":"<stored
                // id>","search":""}.
                val call = userService!!.call_count(send_data.toString())
                call.enqueue(activity)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Unlike loadlanguage, this leaves items alone; the results go into a separate list and the
     * search adapter.
     */
    fun loadsearch(search: String) {
        if (CheckNetwork.isInternetAvailable(this@CallTotalList)) {
            try {
                val send_data = JSONObject()
                send_data.put("login_id", Utils.loadData("userid", activity, "").toString())
                send_data.put("search", search.toString())
                System.out.println("user_id"+Utils.loadData("userid", activity, ""))
                System.out.println("search"+send_data)
                val call = userService!!.call_count(send_data.toString())
                call.enqueue(activity)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * There are four outcomes. An HTTP error shows the empty state (when not searching) and a
     * network toast. A status other than "Success" hides the shimmer and shows the empty state
     * when not searching. "Success" with no rows shows the empty state when not searching plus a
     * "No data found." toast. "Success" with rows fills the main list or the search list.
     */
    override fun onResponse(call: Call<FYiListModels>, response: Response<FYiListModels>) {
        Log.e("Responseval", response.toString())
        if (response.isSuccessful) {
            val models = response.body()
            Log.e(".status", models!!.status.toString())
            val list: MutableList<People> = ArrayList()
            // The comparison is exact and case-sensitive, so "success" takes the failure branch.
            if (models.status.toString().equals("Success")) {

                findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility = View.GONE
                findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()
                Log.e("name", models.toString())
                val items_search: MutableList<People> = ArrayList()
                val rows = models.message!!
                println("Anotherresponse" + rows.size)
                if (rows.isNotEmpty()) {
                    val rowCount = rows.size
                    if (rowCount > 0) {

                        // Each server row maps to a People: user_id becomes id, count becomes
                        // calls, and image becomes imageurl, while name, duration and email keep
                        // their names.
                        for (k in 0 until rowCount) {
                            val p = People()
                            p.id = rows.get(k).user_id
                            p.name = rows.get(k).name
                            p.calls = rows.get(k).count
                            p.duration = rows.get(k).duration
                            p.imageurl = rows.get(k).image
                            p.email = rows.get(k).email

                            list.add(p)
                        }
                    }
                    // The current search value routes the rows. Empty sends them through items to
                    // setAdapter; anything else replaces the list shown in searchlist.
                    if (search.isEmpty()) {
                        items.addAll(list)
                        setAdapter()
                    } else if (!search.isEmpty()) {
                        findViewById<ConstraintLayout>(R.id.notalkmates) .visibility =
                            View.GONE
                        // A fresh list is built for each search response, so click positions index
                        // exactly the rows this adapter was given.
                        items_search.addAll(list)
                        recyclerView!!.visibility = View.GONE
                        searchlist!!.visibility = View.VISIBLE
                        mAdapter1 = Calltot_AdapterListAnimation(this, items_search, animation_type)
                        searchlist!!.layoutManager = LinearLayoutManager(this)
                        searchlist!!.addItemDecoration(LineItemDecoration(this, LinearLayout.VERTICAL))

                        searchlist!!.adapter = mAdapter1

                        // Click event for adapter
                        mAdapter1!!.setOnItemClickListener(object : Calltot_AdapterListAnimation.OnItemClickListener {
                            override fun onItemClick(view: View, obj: People, position: Int) {
                                // The email is sent under the "dsc" key, the same as for clicks in
                                // the full list.
                                startActivity(
                                    Intent(applicationContext, SingleProfile::class.java)
                                        .putExtra("from", "follow")
                                        .putExtra("name", items_search[position].name)
                                        .putExtra("imageurl", items_search[position].imageurl)
                                        .putExtra("dsc", items_search[position].email)
                                        .putExtra("id", items_search[position].id))
                            }
                        })
                    }

                } else {
                    // During a search an empty result leaves the lists as they are and only shows
                    // the toast.
                    if (search.isEmpty()) {
                        findViewById<ConstraintLayout>(R.id.notalkmates) .visibility =
                            View.VISIBLE
                        findViewById<ImageView>(R.id.noimagecall).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.notext1).visibility = View.VISIBLE
                    }
                    Toast.makeText(activity, "No data found.", Toast.LENGTH_SHORT).show()
                }

            } else {
                // A reply whose status is not "Success" still ends the loading state, but shows no
                // toast.
                findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility = View.GONE
                findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()
                if (search.isEmpty()) {
                    findViewById<ConstraintLayout>(R.id.notalkmates) .visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.noimagecall).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.notext1).visibility = View.VISIBLE
                }
            }
        } else {
            // Reached for non-2xx HTTP codes. The shimmer is stopped here as well, so the
            // placeholder never stays after any reply.
            if (search.isEmpty()) {
                findViewById<ConstraintLayout>(R.id.notalkmates) .visibility = View.VISIBLE
                findViewById<ImageView>(R.id.noimagecall).visibility = View.VISIBLE
                findViewById<TextView>(R.id.notext1).visibility = View.VISIBLE
            }
            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility = View.GONE
            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()
            Toast.makeText(activity, "Try again later, Check Your Network Connection", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Reached when the request could not complete at all. It matches the HTTP-error branch of
     * onResponse, but shows no toast.
     */
    override fun onFailure(call: Call<FYiListModels>, t: Throwable) {
        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility = View.GONE
        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()
        if (search.isEmpty()) {
            findViewById<ConstraintLayout>(R.id.notalkmates) .visibility = View.VISIBLE
            findViewById<ImageView>(R.id.noimagecall).visibility = View.VISIBLE
            findViewById<TextView>(R.id.notext1).visibility = View.VISIBLE
        }
    }

    /**
     * Builds the local user from stored preferences and the remote user from the arguments, then
     * galvoliaInit opens a new message to the remote user.
     */
    fun chat(pos: Int,mesid : String,mail : String,token : String,name : String) {

        // The local user comes from stored preferences ("galvolia_token", "name", "mail"). The
        // remote user comes from the arguments.
        mUser1 = DemoUser( Utils.loadData("galvolia_token", activity, "").toString(),
            Utils.loadData("name", activity, "").toString(), Utils.loadData("mail", activity, "").toString())
        mUser2 = DemoUser(token,name, mail)

        galvoliaInit(mUser1, mUser2)
    }

    /**
     * pos indexes the list the row was pressed in: the search results while they are shown, else
     * items.
     */
    fun call(pos: Int,mesid : String,mail : String,token : String,name : String) {
        // This local items hides the items field. Whichever adapter is chosen must already exist,
        // or the !! throws.
        val items = (if (searchlist!!.visibility == View.VISIBLE) mAdapter1 else mAdapter)!!.items

        // "from" is put twice; the later "friend" replaces "filter" in the extras, so CallPage
        // receives "friend". Here "dsc" comes from People.dsc, not from email.
        this.startActivity(
            Intent(activity, CallPage::class.java)
                .putExtra("name", name)
                .putExtra("id", items!![pos].id)
                .putExtra("from", "filter")
                .putExtra("imageurl", items!![pos].imageurl)
                .putExtra("dsc", items!![pos].dsc)
                .putExtra("mail", mail).putExtra("mes_token", token)
                .putExtra("mes_id",mesid)
                .putExtra("from", "friend"))

    }


    /**
     * Shows the full list and hides the search list and the empty state. Each call builds a new
     * adapter over items.
     */
    private fun setAdapter() {

        findViewById<ConstraintLayout>(R.id.notalkmates) .visibility = View.GONE
        recyclerView!!.visibility = View.VISIBLE
        searchlist!!.visibility = View.GONE
        mAdapter = Calltot_AdapterListAnimation(this, items, animation_type)
        recyclerView!!.layoutManager = LinearLayoutManager(this)
        recyclerView!!.addItemDecoration(LineItemDecoration(this, LinearLayout.VERTICAL))

        recyclerView!!.adapter = mAdapter

        // Click event for adapter
        mAdapter!!.setOnItemClickListener(object : Calltot_AdapterListAnimation.OnItemClickListener {
            // position indexes items, the same list the adapter was built with.
            override fun onItemClick(view: View, obj: People, position: Int) {
                startActivity(
                    Intent(applicationContext, SingleProfile::class.java)
                        .putExtra("from", "follow")
                        .putExtra("name", items[position].name)
                        .putExtra("imageurl", items[position].imageurl)
                        .putExtra("dsc", items[position].email)
                        .putExtra("id", items[position].id)
                )
            }
        })
    }

    /**
     * Returns true without inflating any menu, so the options menu stays empty.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    /**
     * The home arrow closes the activity; the item is still passed on to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The dialog cannot be cancelled and starts with nothing checked (-1). Picking an entry sets
     * animation_type, shows the name as the toolbar title, and closes the dialog. Only adapters
     * created afterwards use the new type.
     */
    private fun showSingleChoiceDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Animation Type")
        builder.setCancelable(false)
        builder.setSingleChoiceItems(ANIMATION_TYPE, -1
        ) { dialog, which ->
            val text = ANIMATION_TYPE[which]
            if (text.equals("Bottom Up", ignoreCase = true)) {
                animation_type = 1
            } else if (text.equals("Fade In", ignoreCase = true)) {
                animation_type = 2
            } else if (text.equals("Left to Right", ignoreCase = true)) {
                animation_type = 3
            } else if (text.equals("Right to Left", ignoreCase = true)) {
                animation_type = 4
            }
            supportActionBar!!.setTitle(text)
            dialog.dismiss()
        }
        builder.show()
    }

    //Internet function accessing
    override fun onResume() {
        super.onResume()
        // register connection status listener
        ConnectivityReceiver.connectivityReceiverListener = this
        // The receiver is registered on every resume and unregistered on pause.
        registerReceiver(
            connectivityReceiver,
            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        )
    }

    /**
     * Undoes the registration done in onResume, so the receiver is only active between resume and
     * pause.
     */
    override fun onPause() {
        super.onPause()
        unregisterReceiver(connectivityReceiver)
    }

    /**
     * When the connection returns while the warning dialog is showing, the activity finishes and
     * starts a new copy of itself, which reloads the list. Each lost connection builds and shows a
     * new dialog.
     */
    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        if (isConnected) {

            try {

                if (dialog.isShowing) {
                    finish()
                    startActivity(Intent(this, CallTotalList::class.java))
                    dialog.dismiss()
                }
            } catch (e: java.lang.Exception) {
            }
        } else showCustomDialog()

    }

    /**
     * Builds a non-cancelable, untitled warning dialog. Its close button finishes this activity
     * and opens BottomNavigationLight. The copied window attributes are changed to wrap-content
     * and assigned once the dialog has been shown.
     */
    private fun showCustomDialog() {

        dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_warning)
        dialog.setCancelable(false)

        val layoutParams = WindowManager.LayoutParams()
        layoutParams.copyFrom(dialog.window!!.attributes)
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT

        val button = dialog.findViewById<View>(R.id.bt_close) as AppCompatButton
        button.setOnClickListener {
            finish()
            startActivity(Intent(this@CallTotalList, BottomNavigationLight::class.java))
            dialog.dismiss()
        }

        dialog.show()
        dialog.window!!.attributes = layoutParams

    }

}

/*
 * Shows the followers of one profile in a two-column grid, lets the user search that list by a
 * typed query, and lets them unfollow or follow a person from it. onCreate reads the profile id
 * and prepares both RecyclerViews, then loadlanguage or loadsearch sends a getUser request with
 * this activity as the Retrofit callback. onResponse turns each returned row into a People and
 * either appends it to items for the main grid or builds a separate search grid. The search field
 * decides which grid and adapter are active. items, itemsdup and itemsfollowing are the state the
 * response handler, Update and the adapters share.
 */
package com.syvevel.talkmate

import android.app.Dialog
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
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.syvevel.talkmate.Adapters.FollowersListAnimation
import com.syvevel.talkmate.Model.FYiListModels
import com.syvevel.talkmate.Model.MessageModel
import com.syvevel.talkmate.Model.MessageModel_Resp
import com.syvevel.talkmate.Model.People
import com.syvevel.talkmate.remote.ApiUtils
import com.syvevel.talkmate.remote.UserService
import com.syvevel.talkmate.utils.CheckNetwork
import com.syvevel.talkmate.utils.Tools
import com.syvevel.talkmate.utils.Utils
import com.facebook.shimmer.ShimmerFrameLayout

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FollowersList : AppCompatActivity(), Callback<FYiListModels>, ConnectivityReceiver.ConnectivityReceiverListener {
    /**
     * Passed to every FollowersListAnimation that is created. It starts at 2 and changes only
     * through showSingleChoiceDialog, which maps the four labels to 1–4.
     */
    private var animation_type = 2
    private var searchView: EditText? = null
    lateinit var dialog: Dialog
    private var parent_view: View? = null
    private var mAdapter: FollowersListAnimation? = null
    private var mAdapter1: FollowersListAnimation? = null
    private var recyclerView: RecyclerView? = null
    private var searchlist: RecyclerView? = null
    /**
     * Backing list of the main grid. loadlanguage clears it before each unfiltered request, and
     * onResponse appends to it only when search is empty.
     */
    private var items: MutableList<People> = ArrayList()
    /**
     * Holds the people from the latest search response, so the follow branch of Update can rebuild
     * the search grid from the same rows.
     */
    private var itemsdup: MutableList<People> = ArrayList()
    /**
     * Holds one flag per row of the latest non-empty response. Each row starts as "0", and a
     * successful follow sets that position to "1". Every adapter receives this list, and it is
     * cleared on each non-empty response so its indices match that response.
     */
    private var itemsfollowing: ArrayList<String> = ArrayList()
    var userService: UserService? = null
    /**
     * Points to this activity. Anonymous callbacks use it as the toast context, and requests use
     * it as the Retrofit callback target.
     */
    var activity: FollowersList = this
    /**
     * Holds the last query submitted from the keyboard. Empty means main-list mode, and every
     * response handler and Update branch on its length.
     */
    var search:String=""
    /**
     * Id of the profile whose followers are listed. If the intent has no extras, the !! throws,
     * the catch swallows it and id stays empty. If only the key is missing, toString on null gives
     * the text "null".
     */
    var id: String = ""

    companion object {
        /**
         * Labels for showSingleChoiceDialog. Their order matches animation_type values 1 to 4.
         */
        private val ANIMATION_TYPE = arrayOf("Bottom Up", "Fade In", "Left to Right", "Right to Left")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_animation)
        parent_view = findViewById(android.R.id.content)
        searchView = findViewById(R.id.search)
        searchView!!.setHint("Search followers")
        try {
            val intent = intent.extras
            id = intent!!.getString("id").toString()
            println("idval"+id)
        }catch (e:Exception){

        }

        // initComponent must run before loadlanguage, because onResponse dereferences recyclerView
        // and searchlist. userService must be assigned before loadlanguage, because it is used
        // with !!.
        initToolbar()
        initComponent()
        userService =
            ApiUtils.getUserService()
        loadlanguage()

        // Typing alone never searches. Only clearing the field to zero length does something here:
        // it resets search and reloads the full followers list.
        searchView!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                if (s.length ==0){
                    search = ""
                    loadlanguage()
                }
            }
        })
        // The request is enqueued before search is assigned. Retrofit delivers the callback later
        // on the main thread, so onResponse already sees the new query.
        searchView!!.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                loadsearch(searchView!!.text.toString().trim())
                search=searchView!!.text.toString().trim()
                return@OnEditorActionListener true
            }
            false
        })
    }

    private fun initToolbar() {
        supportActionBar!!.title = "Followers"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Matches names case-sensitively as substrings over items, collecting them into a local list.
     * text must be non-null or the !! throws.
     */
    fun filter(text: String?) {

        val temp = ArrayList<People>()
        for (d in items) {
            if (d.name.contains(text!!)) {
                temp.add(d)
            }
        }
    }

    /**
     * Both lists start with a vertical LinearLayoutManager, which setAdapter and onResponse later
     * replace with a two-column grid. The shimmer runs until a response or failure hides it.
     */
    private fun initComponent() {
        recyclerView = findViewById(R.id.recyclerView)
        recyclerView!!.setLayoutManager(LinearLayoutManager(this))
        recyclerView!!.setHasFixedSize(true)
        searchlist = findViewById(R.id.searchlist)
        searchlist!!.setLayoutManager(LinearLayoutManager(this))
        searchlist!!.setHasFixedSize(true)

        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility = View.VISIBLE
        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).startShimmer()
    }
    /**
     * Sends the same getUser request as loadlanguage, but with the query. It does not clear items,
     * and when offline it does nothing and shows no toast.
     */
    fun loadsearch(search: String) {
        if (CheckNetwork.isInternetAvailable(this)) {

            try {
                val paramObject = JSONObject()
                paramObject.put("user_id", id)
                paramObject.put("search", search)
                // Logs the stored logged-in user id, while the request itself carries the listed
                // profile's id.
                println("user_id" + Utils.loadData("userid", activity, "").toString())
                println("search" + paramObject)
                val user =
                    userService!!.getUser(paramObject.toString())
                user.enqueue(activity)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Fetches the unfiltered list. Clearing items first makes onResponse's addAll replace the grid
     * instead of appending to old rows.
     */
    fun loadlanguage() {
        if (CheckNetwork.isInternetAvailable(this))
        {
            items.clear()
            try {

                val paramObject = JSONObject()
                paramObject.put("user_id", id)
                paramObject.put("search", "")
                println("user_id" + Utils.loadData("userid", activity, "").toString())
                val user =
                    userService!!.getUser(paramObject.toString())
                user.enqueue(activity)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }else
        {
            Tools.toast("Please turn on your internet",this)
        }
    }

    /**
     * Handles both loadlanguage and loadsearch results. The mode comes from search, not from the
     * request that was sent.
     */
    override fun onResponse(call: Call<FYiListModels>, response: Response<FYiListModels>) {
        Log.e("Responseval", response.toString())
        if (response.isSuccessful) {
            // The !! throws if a successful response has an empty body.
            var model: FYiListModels = response.body()!!
            Log.e(".status", model.status.toString())
            var peopledup=ArrayList<People>()
            // Only the exact status text "Success" counts as data; any other status takes the
            // empty-state branch below.
            if (model.status.toString() == "Success") {
                findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility =
                    View.GONE
                findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()
                Log.e("name", model.toString())
                var msg: ArrayList<FYiListModels.RowsObj> = model.message!!
                println("Anotherresponse"+msg.size)
                var items_search = ArrayList<People>()
                if (msg.isNotEmpty() && msg.size > 0) {
                    itemsfollowing.clear()
                    for (i in 0 until msg.size) {
                        // Maps one server row to People. Note that the country goes into email,
                        // and it is later passed to SingleProfile as "dsc".
                        var person = People()
                        person.id = msg[i].user_id
                        person.name = msg[i].name
                        person.email = msg[i].country
                        person.imageurl = msg[i].image
                        // Every row gets the same local placeholder drawable, alongside its image
                        // URL.
                        person.imageDrw = resources.getDrawable(R.drawable.talkmate_placeholder)
                        peopledup.add(person)
                        itemsfollowing.add("0")
                    }
                    // Main mode appends the rows and rebuilds the main adapter. Example:
                    // loadlanguage cleared items and 3 rows arrive, so items has 3 entries.
                    if (search.length==0){
                        items.addAll(peopledup)
                        setAdapter()
                    }else if (search.length>0){
                        items_search.addAll(peopledup)
                        itemsdup = items_search
                        findViewById<ConstraintLayout>(R.id.notalkmates).visibility= View.GONE
                        recyclerView!!.visibility= View.GONE
                        searchlist!!.visibility= View.VISIBLE
                        mAdapter1 = FollowersListAnimation(this@FollowersList, items_search, animation_type,id,itemsfollowing)
                        searchlist!!.layoutManager = GridLayoutManager(this@FollowersList, 2)
                        searchlist!!.adapter = mAdapter1
                        // Opens SingleProfile for the tapped person. position indexes
                        // items_search, the list this adapter was built from.
                        mAdapter1!!.setOnItemClickListener { v, obj, position ->
                            val i = Intent(applicationContext, SingleProfile::class.java).putExtra("from","follow")
                                .putExtra("name",items_search.get(position).name).putExtra("imageurl",items_search.get(position).imageurl).putExtra("dsc",items_search.get(position).email).putExtra("id",items_search.get(position).id)
                            startActivity(i)
                        }



                    }

                } else {
                    // An empty result shows the empty state only in main mode, but the toast
                    // appears in both modes. The shimmer was already hidden above.
                    if (search.length==0) {
                        findViewById<ConstraintLayout>(R.id.notalkmates).visibility= View.VISIBLE
                        findViewById<ImageView>(R.id.noimage).visibility= View.VISIBLE
                        findViewById<TextView>(R.id.notext).visibility= View.VISIBLE
                    }
                    Toast.makeText(activity,"No data found.",Toast.LENGTH_SHORT).show()
                }

            } else {
                // A status other than "Success" shows the empty-state variant with noimagecall and
                // notext1, then stops the shimmer.
                if (search.length==0) {
                    findViewById<ConstraintLayout>(R.id.notalkmates).visibility= View.VISIBLE
                    findViewById<ImageView>(R.id.noimagecall).visibility= View.VISIBLE
                    findViewById<TextView>(R.id.notext1).visibility= View.VISIBLE
                }
                findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility =
                    View.GONE
                findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()
            }

        } else {
            // A non-2xx HTTP response takes the same empty-state path as a bad status and adds a
            // network toast.
            if (search.length==0) {
                findViewById<ConstraintLayout>(R.id.notalkmates).visibility= View.VISIBLE
                findViewById<ImageView>(R.id.noimagecall).visibility= View.VISIBLE
                findViewById<TextView>(R.id.notext1).visibility= View.VISIBLE
            }
            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility =
                View.GONE
            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()
            Toast.makeText(
                activity,
                "Try again later, Check Your Network Connection",
                Toast.LENGTH_SHORT
            ).show()

        }
    }

    /**
     * A transport failure hides the shimmer and, in main mode, shows the empty state. No toast is
     * shown here.
     */
    override fun onFailure(call: Call<FYiListModels>, t: Throwable) {
        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility = View.GONE
        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()
        if (search.length==0) {
            findViewById<ConstraintLayout>(R.id.notalkmates).visibility= View.VISIBLE
            findViewById<ImageView>(R.id.noimagecall).visibility= View.VISIBLE
            findViewById<TextView>(R.id.notext1).visibility= View.VISIBLE
        }
    }

    /**
     * pos is a person id and position1 is that person's index in the active list. When the listed
     * profile is the logged-in user's own, it sends unfollow; otherwise it sends add_following.
     * The loading overlay stays up until a callback hides it.
     */
    fun Update(pos: String,position1: Int) {
        if (CheckNetwork.isInternetAvailable(this)) {
            findViewById<RelativeLayout>(R.id.overall_loading).visibility = View.VISIBLE
            if (id == Utils.loadData("userid", this, "").toString()) {
                var userid = Utils.loadData("userid", activity, "").toString()
                var pos = pos
                // While searching, the passed id is used as it is
                if (!(search.length > 0)) {
                    if (search.length == 0) {
                        pos = items.get(position1).id
                    } else {
                        pos = ""
                    }
                }
                val call: Call<MessageModel_Resp> =
                    userService!!.unfollow(pos,userid, "following")

                call.enqueue(object : Callback<MessageModel_Resp> {
                    override fun onFailure(call: Call<MessageModel_Resp>, t: Throwable) {
                        Log.e("excepimage", t.toString())
                        findViewById<RelativeLayout>(R.id.overall_loading).visibility = View.GONE
                        Toast.makeText(activity, "Try again later, Check Your Network Connection", Toast.LENGTH_SHORT).show()
                    }

                    override fun onResponse(
                        call: Call<MessageModel_Resp>,
                        response: Response<MessageModel_Resp>
                    ) {

                        Log.e("Responseval", response.toString())
                        if (response.isSuccessful) {
                            var model: MessageModel_Resp = response.body()!!
                            Log.e(".status", model.status.toString())
                            if (model.status.toString() == "Success") {
                                findViewById<RelativeLayout>(R.id.overall_loading).visibility =
                                    View.GONE
                                try {
                                    // A non-empty count returned by the server is stored as
                                    // followers_count. Any exception in this block is swallowed,
                                    // which also skips the toast and the row removal, although the
                                    // overlay is already hidden.
                                    var count = model.resparr.count
                                    println("newimage" + count)
                                    if (count.length> 0)
                                    {
                                        Utils.saveData("followers_count",count,activity)}
                                    Toast.makeText(applicationContext,"Removed from followers",Toast.LENGTH_SHORT).show()
                                    // Removes the row from whichever adapter is active, so
                                    // position1 must index that adapter's list.
                                    if (search.length > 0) {
                                        mAdapter1!!.remove(position1)
                                    } else {
                                        mAdapter!!.remove(position1)
                                    }
                                }catch (e:Exception){
                                }


                            } else {
                                findViewById<RelativeLayout>(R.id.overall_loading).visibility =
                                    View.GONE
                            }

                        } else {
                            findViewById<RelativeLayout>(R.id.overall_loading).visibility =
                                View.GONE
                            Toast.makeText(
                                activity,
                                "Try again later, Check Your Network Connection",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                })
            } else {
                // Follow branch: the logged-in user follows pos as passed, with no lookup in
                // items.
                var userid = Utils.loadData("userid", this, "").toString()
                if (CheckNetwork.isInternetAvailable(this@FollowersList)) {

                    val call: Call<MessageModel> =
                        userService!!.add_following(userid, pos)

                    call.enqueue(object : Callback<MessageModel> {
                        // On failure only the overlay is hidden; no message is shown.
                        override fun onFailure(call: Call<MessageModel>, t: Throwable) {
                            findViewById<RelativeLayout>(R.id.overall_loading).visibility =
                                View.GONE
                        }

                        override fun onResponse(
                            call: Call<MessageModel>,
                            response: Response<MessageModel>
                        ) {

                            Log.e("Responseval", response.toString())
                            if (response.isSuccessful) {

                                var model: MessageModel = response.body()!!
                                Log.e(".status", model.status.toString())
                                if (model.status.toString() == "Success") {

                                    // Marks the row as followed. set throws if position1 is at or
                                    // beyond the size of the latest response.
                                    itemsfollowing.set(position1,"1")
                                    // Rebuilds the adapter so it picks up the changed flag: from
                                    // items in main mode, or from itemsdup in search mode.
                                    if (search.length==0){
                                        setAdapter()
                                    }else if (search.length>0){
                                        recyclerView!!.visibility= View.GONE
                                        searchlist!!.visibility= View.VISIBLE
                                        mAdapter1 = FollowersListAnimation(activity, itemsdup, animation_type,id,itemsfollowing)
                                        searchlist!!.layoutManager = GridLayoutManager(activity, 2)
                                        searchlist!!.adapter = mAdapter1
                                        mAdapter1!!.setOnItemClickListener { v, obj, position ->
                                            val i = Intent(applicationContext, SingleProfile::class.java).putExtra("from","follow")
                                                .putExtra("name",itemsdup.get(position).name).putExtra("imageurl",itemsdup.get(position).imageurl).putExtra("dsc",itemsdup.get(position).email).putExtra("id",itemsdup.get(position).id)
                                            startActivity(i)
                                        }


                                    }

                                    findViewById<RelativeLayout>(R.id.overall_loading).visibility =
                                        View.GONE

                                } else {
                                    findViewById<RelativeLayout>(R.id.overall_loading).visibility =
                                        View.GONE

                                    // Shows the server's own message text when the status is not
                                    // "Success".
                                    Toast.makeText(
                                        applicationContext,
                                        model.message,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }

                            } else {
                                findViewById<RelativeLayout>(R.id.overall_loading).visibility =
                                    View.GONE
                                Toast.makeText(
                                    applicationContext,
                                    "Try again later, Check Your Network Connection",
                                    Toast.LENGTH_SHORT
                                ).show()

                            }
                        }

                    })
                }
            }
        }else {
            // Offline: hides the overlay and shows a toast; no request is sent.
            findViewById<RelativeLayout>(R.id.overall_loading).visibility = View.GONE
            Tools.toast("Please turn on your internet",this)
        }
    }

    /**
     * Builds a new adapter over items on every call and switches to the main grid. It hides the
     * search grid and the empty state, and replaces the linear layout with two columns.
     */
    private fun setAdapter() {
        findViewById<ConstraintLayout>(R.id.notalkmates).visibility= View.GONE
        recyclerView!!.visibility= View.VISIBLE
        searchlist!!.visibility= View.GONE
        mAdapter = FollowersListAnimation(this@FollowersList, items, animation_type,id,itemsfollowing)
        recyclerView!!.layoutManager = GridLayoutManager(this@FollowersList, 2)
        recyclerView!!.adapter = mAdapter
        mAdapter!!.setOnItemClickListener { v, obj, position ->
            val i = Intent(applicationContext, SingleProfile::class.java).putExtra("from","follow")
                .putExtra("name",items.get(position).name).putExtra("imageurl",items.get(position).imageurl).putExtra("dsc",items.get(position).email).putExtra("id",items.get(position).id)
            startActivity(i)
        }
    }

    /**
     * Returns true without inflating anything, so the options menu has no items.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    /**
     * The toolbar up arrow, enabled in initToolbar, closes this activity.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The dialog cannot be cancelled, so the user must choose. A choice sets animation_type, for
     * example "Left to Right" gives 3, puts the label in the title, and affects only adapters
     * created afterwards.
     */
    private fun showSingleChoiceDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Animation Type")
        builder.setCancelable(false)

        builder.setSingleChoiceItems(ANIMATION_TYPE, -1) { dialog, which ->
            val item_selected = ANIMATION_TYPE[which]
            if (item_selected.equals("Bottom Up", ignoreCase = true)) {
                animation_type = 1
            } else if (item_selected.equals("Fade In", ignoreCase = true)) {
                animation_type = 2
            } else if (item_selected.equals("Left to Right", ignoreCase = true)) {
                animation_type = 3
            } else if (item_selected.equals("Right to Left", ignoreCase = true)) {
                animation_type = 4
            }
            supportActionBar!!.title = item_selected
            dialog.dismiss()
        }

        builder.show()
    }

    /**
     * Connectivity changes are received but nothing reacts to them.
     */
    override fun onNetworkConnectionChanged(isConnected: Boolean) {

    }

}

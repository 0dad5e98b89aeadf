/*
 * Shows the profiles a given user follows, fetched from the server, with a search box whose
 * queries are matched on the server. onCreate reads the profile id from the "id" extra, starts the
 * full-list request and wires the search field. Both loadlanguage and loadsearch post a JSON body
 * to getfollowing and pass this activity as the callback, so every reply lands in onResponse or
 * onFailure. Those handlers check the shared `search` field to decide whether results fill the
 * main grid through setAdapter or the separate searchlist grid. Update sends an unfollow request
 * and uses the same field to pick which adapter loses the row.
 */
package com.syvevel.talkmate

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

import com.syvevel.talkmate.Adapters.FollowingListAnimation
import com.syvevel.talkmate.Model.FYiListModels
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

/**
 * The activity is its own Retrofit callback for the following-list request, so loadlanguage and
 * loadsearch share one set of response handlers.
 */
class FollowingList : AppCompatActivity(), Callback<FYiListModels>, ConnectivityReceiver.ConnectivityReceiverListener {

    lateinit var dialog: Dialog
    /**
     * The index of each label maps to animation_type in showSingleChoiceDialog: index 0 gives 1,
     * index 3 gives 4. Reordering the array changes that mapping.
     */
    private val ANIMATION_TYPE = arrayOf(
        "Bottom Up",
        "Fade In",
        "Left to Right",
        "Right to Left"
    )

    private var parent_view: View? = null

    /**
     * mAdapter backs recyclerView with the full list. mAdapter1 backs searchlist with search
     * results. Update picks between them by whether search is empty.
     */
    private var mAdapter: FollowingListAnimation? = null
    private var mAdapter1: FollowingListAnimation? = null

    private var recyclerView: RecyclerView? = null
    private var searchlist: RecyclerView? = null
    var userService: UserService? = null
    /**
     * Holds the full following list. loadlanguage clears it before each request and onResponse
     * appends to it only in full-list mode. setAdapter, its click handler and Update all index
     * into it by position.
     */
    private val items: MutableList<People> = ArrayList()
    private var searchView: EditText? = null
    /**
     * Passed to every adapter created here. A change in showSingleChoiceDialog only affects
     * adapters built after it.
     */
    private var animation_type = 2
    var activity: FollowingList = this@FollowingList
    /**
     * The last submitted query. An empty value means full-list mode, and every response handler
     * branches on it.
     */
    var search = ""
    /**
     * The profile whose following list is shown. If there are no extras, the exception is
     * swallowed and this stays "". If the key alone is missing, getString gives null and
     * toString() turns it into the text "null".
     */
    var id: String = ""

    companion object {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_animation)
        parent_view = findViewById<View>(android.R.id.content)

        searchView = findViewById(R.id.search)
        searchView!!.setHint("Search following")
        userService = ApiUtils.getUserService()
        try {
            val extras = intent.extras
            id = extras!!.getString("id").toString()
        } catch (e: Exception) {
        }

        // The reply is delivered after onCreate returns, and by then initComponent has assigned
        // the RecyclerViews that onResponse dereferences.
        loadlanguage()

        searchView!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun afterTextChanged(s: Editable) {
                // Only a cleared field triggers a reload. Typing does nothing until the IME search
                // action is pressed.
                if (s.isEmpty()) {
                    search = ""
                    loadlanguage() //full list is reloaded when search is cleared
                }
            }
        })


        // Only IME_ACTION_SEARCH is consumed. Returning false for other actions leaves them to the
        // default handling.
        searchView!!.setOnEditorActionListener { view, i, event ->
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                loadsearch(searchView!!.text.toString().trim())
                // This is assigned after the request is enqueued. Retrofit on Android delivers
                // callbacks on the main thread, which this listener holds until it returns, so
                // onResponse already sees the new query.
                search = searchView!!.text.toString().trim()
                return@setOnEditorActionListener true
            }
            false
        }

        initToolbar()
        initComponent()

    }

    private fun initToolbar() {
        supportActionBar!!.title = "Following"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    private fun initComponent() {
        recyclerView = findViewById(R.id.recyclerView)
        recyclerView!!.layoutManager = LinearLayoutManager(this)
        recyclerView!!.setHasFixedSize(true)

        searchlist = findViewById(R.id.searchlist)
        // Both lists start linear. onResponse and setAdapter later replace their layout managers
        // with two-column grids.
        searchlist!!.layoutManager = LinearLayoutManager(this)
        searchlist!!.setHasFixedSize(true)

        // The shimmer placeholder runs until a response or failure handler hides it.
        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility =
            View.VISIBLE
        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).startShimmer()
    }

    /**
     * Requests the unfiltered list with an empty search value. Without a connection it does
     * nothing: no toast is shown and the shimmer keeps running.
     */
    fun loadlanguage() {
        if (CheckNetwork.isInternetAvailable(this)) {


            try {

                // Clearing first keeps onResponse's addAll from duplicating rows when the list
                // reloads after a search is cleared.
                items.clear()
                val paramObject = JSONObject()
                paramObject.put("user_id", id)
                paramObject.put("search", "")
                val mCall: Call<FYiListModels> = userService!!.getfollowing(paramObject.toString())
                // Logs the stored login id, not the profile id sent in the request.
                println("user_id" + Utils.loadData("userid", activity, ""))

                mCall.enqueue(activity)

            } catch (e: JSONException) {
                e.printStackTrace()
            }


        }
    }

    /**
     * Uses the same endpoint as loadlanguage, with the query filled in. It leaves items untouched
     * so the full list survives until the search is cleared.
     */
    fun loadsearch(search: String) {
        if (CheckNetwork.isInternetAvailable(this)) {


            try {


                val paramObject = JSONObject()
                paramObject.put("user_id", id)
                paramObject.put("search", search)

                println("user_id" + Utils.loadData("userid", activity, ""))
                println("search$paramObject")


                val mCall: Call<FYiListModels> = userService!!.getfollowing(paramObject.toString())

                mCall.enqueue(activity)

            } catch (e: JSONException) {
                e.printStackTrace()
            }


        } else {
            Tools.toast("Please turn on your internet", this@FollowingList)

        }
    }

    /**
     * Handles replies to both requests. For example, with status "Success", three entries and
     * search "", three People are appended to items and setAdapter rebuilds the main grid. With
     * search "an", the same three go into a fresh list shown in searchlist.
     */
    override fun onResponse(
        call: Call<FYiListModels?>,
        response: retrofit2.Response<FYiListModels?>
    ) {
        Log.e("Responseval", response.toString())

        if (response.isSuccessful) {
            val resp = response.body()!!

            Log.e(".status", resp.status.toString())
            val items_base: MutableList<People> = ArrayList()

            // The status is compared as text, so any value other than exactly "Success" falls to
            // the empty-state branch.
            if (resp.status.toString() == "Success") {

                findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility =
                    View.GONE
                findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()
                Log.e("name", resp.toString())

                val items_search: MutableList<People> = ArrayList()


                println("Anotherresponse" + resp.message!!.size)

                if (resp.message!!.isNotEmpty()) {

                    val count = resp.message!!.size
                    if (count > 0) {
                        for (i in 0 until count) {
                            // Each entry becomes a People. The country goes into the email field,
                            // which is later sent to SingleProfile as "dsc". Every row gets the
                            // placeholder drawable alongside its image URL.
                            val person = People()
                            person.id=resp.message!![i].user_id
                            person.name= resp.message!![i].name
                            person.email= resp.message!![i].country
                            person.imageurl= resp.message!![i].image
                            person.imageDrw=resources.getDrawable(R.drawable.talkmate_placeholder)

                            items_base.add(person)
                        }
                    }
                    // In full-list mode, results extend the shared items list and the main adapter
                    // is rebuilt over it.
                    if (search.isEmpty()) {


                        items.addAll(items_base)

                        setAdapter()

                    } else if (search.isNotEmpty()) {
                        // In search mode, results go into a new local list, so items and mAdapter
                        // keep the full list for when the search is cleared.
                        findViewById<ConstraintLayout>(R.id.notalkmates).visibility = View.GONE

                        items_search.addAll(items_base)


                        recyclerView!!.visibility = View.GONE

                        searchlist!!.visibility = View.VISIBLE

                        mAdapter1 =
                            FollowingListAnimation(this, items_search, animation_type, id)
                        searchlist!!.layoutManager = GridLayoutManager(this, 2)
                        searchlist!!.adapter = mAdapter1
                        // on item list clicked
                        mAdapter1!!.setOnItemClickListener(object :
                            FollowingListAnimation.OnItemClickListener {
                            // Reads from the captured items_search, so positions refer to the
                            // search results, not to items.
                            override fun onItemClick(view: View?, obj: People, position: Int) {
                                startActivity(
                                    Intent(
                                        applicationContext,
                                        SingleProfile::class.java
                                    )
                                        .putExtra(
                                            "from", "follow"
                                        )
                                        .putExtra("name", items_search[position].name)
                                        .putExtra("imageurl", items_search[position].imageurl)
                                        .putExtra("dsc", items_search[position].email)
                                        .putExtra("id", items_search[position].id)
                                )
                            }
                        })

                    }


                } else {
                    // An empty result shows the empty-state views only in full-list mode, but the
                    // toast appears in both modes.
                    if (search.isEmpty()) {


                        findViewById<ConstraintLayout>(R.id.notalkmates).visibility =
                            View.VISIBLE
                        findViewById<ImageView>(R.id.noimagecall).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.notext1).visibility = View.VISIBLE
                    }

                    Toast.makeText(activity, "No data found.", Toast.LENGTH_SHORT).show()


                }

            } else {
                // A non-"Success" status shows the empty state in full-list mode and shows no
                // toast.
                if (search.isEmpty()) {


                    findViewById<ConstraintLayout>(R.id.notalkmates).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.noimagecall).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.notext1).visibility = View.VISIBLE
                }
                findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility =
                    View.GONE
                findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()

            }

        } else {
            // A non-2xx HTTP reply is treated like a failed fetch, with a network toast.
            if (search.isEmpty()) {


                findViewById<ConstraintLayout>(R.id.notalkmates).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.noimagecall).visibility = View.VISIBLE
                findViewById<TextView>(R.id.notext1).visibility = View.VISIBLE
            }
            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility = View.GONE
            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()


            Toast.makeText(
                activity,
                "Try again later, Check Your Network Connection",
                Toast.LENGTH_SHORT
            ).show()

        }
    }

    /**
     * Transport failures hide the shimmer and show the empty state in full-list mode, without a
     * toast.
     */
    override fun onFailure(call: Call<FYiListModels?>, t: Throwable) {
        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility = View.GONE
        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()

        if (search.isEmpty()) {

            findViewById<ConstraintLayout>(R.id.notalkmates).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.noimagecall).visibility = View.VISIBLE
            findViewById<TextView>(R.id.notext1).visibility = View.VISIBLE
        }
    }

    /**
     * Unfollows one profile for the logged-in user. In full-list mode the id comes from
     * items[position]; in search mode from pos, because items does not hold search rows. For
     * example, with search "" and position 2, items[2].id is sent and then mAdapter.remove(2)
     * runs.
     */
    fun Update(pos: String, position: Int) {
        if (CheckNetwork.isInternetAvailable(this)) {
            findViewById<RelativeLayout>(R.id.overall_loading).visibility = View.VISIBLE

            // The logged-in user; the field id is the profile whose following list is shown.
            val userid = Utils.loadData("userid", activity, "").toString()// login id

            var source_id = ""
            if (search.isNotEmpty()) {

                source_id = pos
            } else if (search.isEmpty()) {
                source_id = items[position].id
            }

            // The third argument "following" is sent with every call from this screen.
            val mCall: Call<MessageModel_Resp> =
                userService!!.unfollow(userid, source_id, "following")

            mCall.enqueue(object : Callback<MessageModel_Resp?> {
                override fun onResponse(
                    call: Call<MessageModel_Resp?>,
                    response: retrofit2.Response<MessageModel_Resp?>
                ) {
                    Log.e("Responseval", response.toString())

                    if (response.isSuccessful) {
                        val resp = response.body()!!

                        Log.e(".status", resp.status.toString())

                        if (resp.status.toString() == "Success") {
                            findViewById<RelativeLayout>(R.id.overall_loading).visibility =
                                View.GONE
                            try {
                                // The server returns the updated following count, and it is stored
                                // under "following_count" only when non-empty.
                                val count = resp.resparr.count
                                println("newimage$count")

                                if (count.isNotEmpty())
                                    Utils.saveData("following_count", count, activity)


                                Toast.makeText(
                                    applicationContext,
                                    "Removed from following",
                                    Toast.LENGTH_SHORT
                                ).show()
                                // Removes the row from the adapter of the current mode. Any
                                // exception in this block is discarded after the toast has been
                                // attempted.
                                if (search.isNotEmpty()) {
                                    mAdapter1!!.remove(position)
                                } else {
                                    mAdapter!!.remove(position)
                                }
                            } catch (ex: Exception) {
                            }


                        } else {
                            // A non-"Success" status hides the loader without any message.
                            findViewById<RelativeLayout>(R.id.overall_loading).visibility =
                                View.GONE

                        }

                    } else {
                        findViewById<RelativeLayout>(R.id.overall_loading).visibility = View.GONE

                        Toast.makeText(
                            activity,
                            "Try again later, Check Your Network Connection",
                            Toast.LENGTH_SHORT
                        ).show()

                    }
                }

                override fun onFailure(call: Call<MessageModel_Resp?>, t: Throwable) {
                    Log.e("excepimage", t.toString())
                    findViewById<RelativeLayout>(R.id.overall_loading).visibility = View.GONE
                    Toast.makeText(activity, "Try again later, Check Your Network Connection", Toast.LENGTH_SHORT).show()
                }
            })


        } else {
            // With no connection, the loader is hidden and only the toast is shown; no request is
            // sent.
            findViewById<RelativeLayout>(R.id.overall_loading).visibility = View.GONE


            Tools.toast("Please turn on your internet", this@FollowingList)
        }
    }

    /**
     * Builds a new adapter over items each time it is called. It shows the main grid and hides the
     * search grid and the empty state.
     */
    private fun setAdapter() {

        findViewById<ConstraintLayout>(R.id.notalkmates).visibility = View.GONE

        recyclerView!!.visibility = View.VISIBLE

        searchlist!!.visibility = View.GONE

        //set data and list adapter
        mAdapter = FollowingListAnimation(this, items, animation_type, id)
        recyclerView!!.layoutManager = GridLayoutManager(this,2)
        recyclerView!!.adapter = mAdapter

        // on item list clicked
        mAdapter!!.setOnItemClickListener(object : FollowingListAnimation.OnItemClickListener {
            // Opens SingleProfile for the tapped row, tagged with "from" = "follow", using items
            // at the tapped position.
            override fun onItemClick(view: View?, obj: People, position: Int) {
                startActivity(
                    Intent(
                        applicationContext,
                        SingleProfile::class.java
                    )
                        .putExtra(
                            "from", "follow"
                        )
                        .putExtra("name", items[position].name)
                        .putExtra("imageurl", items[position].imageurl)
                        .putExtra("dsc", items[position].email)
                        .putExtra("id", items[position].id)
                )
            }
        })
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here, including the Home/Up button.
        val id = item.itemId


        // The Up button closes this screen instead of navigating to a parent activity.
        if (id == android.R.id.home) {
            finish()
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Returns true without inflating anything, so the menu stays empty.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    /**
     * Lets the user pick the animation style for adapters built later. For example, choosing "Left
     * to Right" (index 2) sets animation_type to 3 and puts that label in the toolbar title. The
     * dialog cannot be cancelled and closes on the first selection.
     */
    private fun showSingleChoiceDialog() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setTitle("Animation Type")
        builder.setCancelable(false)
        builder.setSingleChoiceItems(ANIMATION_TYPE, -1) { dialogInterface: DialogInterface, i: Int ->
            val selected = ANIMATION_TYPE[i]

            if (selected.equals(ANIMATION_TYPE[0], ignoreCase = true)) {
                this.animation_type = 1
            } else if (selected.equals(
                    ANIMATION_TYPE[1],
                    ignoreCase = true
                )
            ) {
                this.animation_type = 2
            } else if (selected.equals(
                    ANIMATION_TYPE[2],
                    ignoreCase = true
                )
            ) {
                this.animation_type = 3
            } else if (selected.equals(
                    ANIMATION_TYPE[3],
                    ignoreCase = true
                )
            ) {
                this.animation_type = 4
            }
            supportActionBar!!.title = selected
            dialogInterface.dismiss()
        }
        builder.show()
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean) {

    }


}

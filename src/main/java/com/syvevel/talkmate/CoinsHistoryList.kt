/*
 * Loads the signed-in user's coin history from the remote service and shows it in a list, with a
 * shimmer placeholder until a reply arrives. Both the history request and the search request pass
 * this activity as the Retrofit callback, so one onResponse/onFailure pair handles both. The
 * `search` field decides whether results fill the main list or the separate search list. A
 * connectivity receiver is registered in onResume and removed in onPause. Losing the network shows
 * a blocking dialog, and regaining it restarts the activity.
 */
package com.syvevel.talkmate

import android.app.Dialog
import android.content.Intent
import android.content.IntentFilter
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
import android.widget.TextView.OnEditorActionListener
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvevel.talkmate.Adapters.Coins_AdapterListAnimation
import com.syvevel.talkmate.Model.FYiListModels
import com.syvevel.talkmate.Model.People
import com.syvevel.talkmate.remote.ApiUtils
import com.syvevel.talkmate.remote.UserService
import com.syvevel.talkmate.utils.CheckNetwork
import com.syvevel.talkmate.utils.LineItemDecoration
import com.syvevel.talkmate.utils.Utils
import com.facebook.shimmer.ShimmerFrameLayout
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CoinsHistoryList : AppCompatActivity(),  Callback<FYiListModels>,
    ConnectivityReceiver.ConnectivityReceiverListener {
    private var parent_view: View? = null
    private lateinit var recyclerView: RecyclerView
    private lateinit var searchlist: RecyclerView
    private lateinit var mAdapter: Coins_AdapterListAnimation
    private lateinit var mAdapter1: Coins_AdapterListAnimation
    lateinit var dialog: Dialog
    private val connectivityReceiver = ConnectivityReceiver()
    /**
     * Backing list for the main adapter; it is cleared before each history request and appended to
     * on each history reply.
     */
    private var items: MutableList<People> = ArrayList()
    private lateinit var searchView: EditText

    /**
     * Passed unchanged to every adapter this screen creates.
     */
    private var animation_type = 2
    var userService: UserService? = null
    /**
     * Used as the Context for preferences lookups and toasts.
     */
    var activity: CoinsHistoryList = this
    /**
     * Last query submitted from the keyboard; while it is empty, replies are treated as plain
     * history, otherwise as search results.
     */
    var search = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_friendlist_animation)
        parent_view = findViewById(android.R.id.content)
        searchView = findViewById(R.id.search)
        // The search field is hidden, so the watcher and editor action below only fire if
        // something makes it visible.
        searchView.visibility = View.GONE
        searchView.hint = "Search calls"
        userService = ApiUtils.getUserService()
        // Runs before initComponent assigns the RecyclerViews; this works because enqueue is
        // asynchronous and the callback is posted after onCreate returns.
        loadhistory()
        searchView!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {


            }

            // Clearing the field reloads the full history. The `search` field itself is not reset
            // here.
            override fun afterTextChanged(s: Editable) {
                if (s.isEmpty()) {
                    loadhistory()
                }
            }

        })
        initToolbar()
        initComponent()

        // Only the IME search action triggers a search; returning true consumes it, and false lets
        // other actions through.
        searchView.setOnEditorActionListener(OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                loadsearch(searchView.text.toString().trim())
                // Set after the request is enqueued but before its callback can run on the main
                // thread, so onResponse sees the new query.
                search = searchView.text.toString().trim()
                return@OnEditorActionListener true
            }
            false
        })
    }


    private fun initToolbar() {
        supportActionBar!!.title = "Coins History"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    private fun initComponent() {
        recyclerView = findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.setHasFixedSize(true)
        searchlist = findViewById(R.id.searchlist)
        searchlist.layoutManager = LinearLayoutManager(this)
        searchlist.setHasFixedSize(true)
        // The shimmer is started here and hidden in every branch of onResponse and onFailure. If
        // no request was sent because the network was down, it keeps running.
        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility =
            View.VISIBLE
        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).startShimmer()

    }


    /**
     * Sends `{"user_id": <stored userid>}` as a JSON string to coin_history. It does nothing when
     * CheckNetwork reports no connection.
     */
    fun loadhistory() {
        if (CheckNetwork.isInternetAvailable(this)) {
            try {
                // Clearing before the request keeps the list from holding both old and new rows
                // once the reply is appended.
                items.clear()

                val paramObject = JSONObject()
                paramObject.put(
                    "user_id",
                    Utils.loadData("userid", activity, "").toString()
                )
                println("user_id" + Utils.loadData("userid", activity, ""))

                val call: Call<FYiListModels> = userService!!.coin_history(paramObject.toString())
                call.enqueue(this)
            } catch (je: JSONException) {
                je.printStackTrace()
            }
        }
    }

    /**
     * Uses call_history with keys login_id and search, unlike loadhistory. The reply comes back
     * through the same onResponse.
     */
    fun loadsearch(search: String) {
        if (CheckNetwork.isInternetAvailable(this)) {
            try {


                val paramObject = JSONObject()
                paramObject.put(
                    "login_id",
                    Utils.loadData("userid", activity, "").toString()
                )
                paramObject.put(
                    "search",
                    search
                )
                println("user_id" + Utils.loadData("userid", activity, ""))
                println("search" + paramObject)

                val call: Call<FYiListModels> = userService!!.call_history(paramObject.toString())
                call.enqueue(this)
            } catch (je: JSONException) {
                je.printStackTrace()
            }
        }
    }


    /**
     * Branches on HTTP success, then on a status string equal to "Success", then on whether any
     * rows came back. Each failing branch shows the empty-state views only when no search is
     * active.
     */
    override fun onResponse(call: Call<FYiListModels>, response: Response<FYiListModels>) {
        Log.e("Responseval",response.toString())
        if (response.isSuccessful) {
            val results = response.body()
            Log.e(".status",results!!.status.toString())
            var itemsList: MutableList<People> = ArrayList()
            var itemsSearch: MutableList<People> = ArrayList()
            if (results!!.status.toString().equals("Success")) {
                findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility =
                    View.GONE
                findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()
                Log.e("name",results!!.toString())
                // `message` holds the rows. Each one is copied into People fields by position:
                // coin into name, datetime into calls, type into dsc, and reason into duration.
                val rows = results!!.message!!
                println("Anotherresponse" + rows.size)
                if (rows.size > 0) {
                    rows.forEachIndexed{
                        index,element ->
                        val people = People()
                        people.name = rows[index].coin
                        people.calls = rows[index].datetime
                        people.dsc = rows[index].type
                        people.duration = rows[index].reason
                        itemsList.add(people)
                    }

                    // History mode: three returned rows after the clear in loadhistory give items
                    // exactly three entries, and the main adapter is rebuilt over them.
                    if (search.isEmpty()) {
                        items.addAll(itemsList)
                        setAdapter()
                    } else {
                        // Search mode builds a fresh list and adapter on each reply and swaps the
                        // visible RecyclerView; items is left untouched.
                        findViewById<ConstraintLayout>(R.id.notalkmates).visibility = View.GONE
                        itemsSearch.addAll(itemsList)
                        recyclerView.visibility = View.GONE
                        searchlist.visibility = View.VISIBLE
                        mAdapter1 = Coins_AdapterListAnimation(this, itemsSearch, animation_type)
                        searchlist.layoutManager = LinearLayoutManager(this)
                        searchlist.addItemDecoration(
                            LineItemDecoration(
                                this,
                                LinearLayout.VERTICAL
                            )
                        )
                        searchlist.adapter = mAdapter1
                        // The position indexes itemsSearch, the same list given to this adapter,
                        // so taps match the rows shown.
                        mAdapter1.setOnItemClickListener { view, obj, position ->
                            val i = Intent(applicationContext, SingleProfile::class.java)
                            startActivity(
                                i.putExtra("from", "follow").putExtra(
                                    "name",
                                    itemsSearch[position].name
                                )
                                    .putExtra("imageurl", itemsSearch[position].imageurl).putExtra(
                                        "dsc",
                                        itemsSearch[position].email
                                    ).putExtra("id", itemsSearch[position].id)
                            )
                        }
                    }
                } else {
                    // No rows: the empty-state views appear only outside search mode, but the
                    // toast is shown in both modes.
                    if (search.isEmpty()) {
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
                // A successful HTTP reply whose status is not "Success" hides the loader without a
                // toast.
                findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility =
                    View.GONE
                findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()
                if (search.isEmpty()) {
                    findViewById<ConstraintLayout>(R.id.notalkmates).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.noimagecall).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.notext1).visibility = View.VISIBLE
                }
            }
        } else {
            // A non-2xx HTTP reply is reported to the user as a network problem.
            if (search.isEmpty()) {
                findViewById<ConstraintLayout>(R.id.notalkmates).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.noimagecall).visibility = View.VISIBLE
                findViewById<TextView>(R.id.notext1).visibility = View.VISIBLE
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
     * Transport failure (no reply at all): same view handling as an HTTP error, but without a
     * toast.
     */
    override fun onFailure(call: Call<FYiListModels>, t: Throwable) {
        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility =
            View.GONE
        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()
        if (search.isEmpty()) {
            findViewById<ConstraintLayout>(R.id.notalkmates).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.noimagecall).visibility = View.VISIBLE
            findViewById<TextView>(R.id.notext1).visibility = View.VISIBLE
        }
    }


    /**
     * Reads id, imageurl and dsc from items, so pos must be a valid index into the main history
     * list, not into search results.
     */
    fun call(
        pos: Int,
        mesid: String,
        mail: String,
        token: String,
        name: String
    ) {
        val i = Intent(activity, CallPage::class.java)
        i.putExtra("name", name)
        i.putExtra("id", items[pos].id)
        i.putExtra("from", "filter")
        i.putExtra("imageurl", items[pos].imageurl)
        i.putExtra("dsc", items[pos].dsc)

        i.putExtra("mail", mail)
        i.putExtra("mes_token", token)
        i.putExtra("mes_id", mesid)
        // Replaces the earlier "filter" value, since a second putExtra with the same key
        // overwrites the first; CallPage receives "friend".
        i.putExtra("from", "friend")
        startActivity(i)
    }

    /**
     * Creates a new adapter over the shared items list on every call and makes the main list the
     * only visible one.
     */
    private fun setAdapter() {
        findViewById<ConstraintLayout>(R.id.notalkmates).visibility = View.GONE
        recyclerView.visibility = View.VISIBLE
        searchlist.visibility = View.GONE
        mAdapter =
            Coins_AdapterListAnimation(this, items, animation_type)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // A new divider decoration is added on each call.
        recyclerView.addItemDecoration(LineItemDecoration(this, LinearLayout.VERTICAL))
        recyclerView.adapter = mAdapter
        mAdapter.setOnItemClickListener { view, obj, position ->
            val i =
                Intent(applicationContext, SingleProfile::class.java)
            startActivity(
                i.putExtra("from", "follow").putExtra(
                    "name",
                    items[position].name
                ).putExtra("imageurl", items[position].imageurl)
                    .putExtra("dsc", items[position].email)
                    .putExtra("id", items[position].id)
            )
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.getItemId()) {

            // Finishes on the toolbar back arrow, then still passes the item to the superclass.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returning true without inflating anything shows an empty options menu.
        return true
    }

    override fun onResume() {
        super.onResume()
        // The listener is a static slot on ConnectivityReceiver, so the most recently resumed
        // screen receives the callbacks.
        ConnectivityReceiver.connectivityReceiverListener=this
        registerReceiver(
            connectivityReceiver,
            IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
        )
    }

    override fun onPause() {
        super.onPause()
        // Paired with the registration in onResume; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(connectivityReceiver)
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean) {

        if (isConnected) {
            try {
                // dialog is lateinit, so reading it before showCustomDialog ever ran throws
                // UninitializedPropertyAccessException; the empty catch absorbs that case.
                if (dialog.isShowing) {
                    finish();
                    // Restarting the activity reruns onCreate and so reloads the history once the
                    // connection is back.
                    startActivity(Intent(this, CoinsHistoryList::class.java));
                    dialog.dismiss(); // If user connected to internet dismiss the dialog
                }
            } catch (e:Exception) {

            }

        }
        else
        {
            // Every disconnect event builds and shows a new dialog and reassigns the field.
            showCustomDialog();
        }
    }

    /**
     * The dialog cannot be dismissed with back or an outside tap; its button leaves for
     * BottomNavigationLight instead.
     */
    private fun showCustomDialog() {

        dialog = Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_warning);

        dialog.setCancelable(false);

        val params = WindowManager.LayoutParams()

        // Copying the window's current attributes first means only width and height differ when
        // params is applied.
        params.copyFrom(dialog.getWindow()!!.getAttributes())

        // Set height and width of custom dialog

        params.width = WindowManager.LayoutParams.WRAP_CONTENT;

        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        val button = dialog.findViewById(R.id.bt_close) as AppCompatButton

        button.setOnClickListener {
            finish();
            startActivity(Intent(this, BottomNavigationLight::class.java));
            dialog.dismiss();
        }


        dialog.show();

        // Applied after show so that the size overrides take effect on the window that is now
        // displayed.
        dialog.window!!.attributes = params


    }
}

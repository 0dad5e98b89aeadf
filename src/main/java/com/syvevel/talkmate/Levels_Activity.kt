/*
 * Shows a list of stages fetched from a remote service in a RecyclerView, with a shimmer
 * placeholder while the request runs. onCreate gets the service, sets up the toolbar and list,
 * then calls loadstages, which checks connectivity before enqueuing the request. On a "Success"
 * status, each returned row is mapped to a People object, and the row is marked "Reached" when the
 * locally stored stage_id is at or above the row's id. The mapped rows go into itemss, then into
 * items, and setAdapter binds items to the list.
 */
package com.syvevel.talkmate

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvevel.talkmate.Adapters.LevelsListAdapter
import com.syvevel.talkmate.Model.FYiListModels
import com.syvevel.talkmate.Model.People
import com.syvevel.talkmate.remote.ApiUtils
import com.syvevel.talkmate.remote.UserService
import com.syvevel.talkmate.utils.CheckNetwork
import com.syvevel.talkmate.utils.Tools
import com.syvevel.talkmate.utils.Utils
import com.facebook.shimmer.ShimmerFrameLayout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Levels_Activity : AppCompatActivity(),
    ConnectivityReceiver.ConnectivityReceiverListener {
    private var parent_view: View? = null

    private var recyclerView: RecyclerView? = null
    private lateinit var mAdapter: LevelsListAdapter
    /**
     * Backing list for the adapter, filled from itemss after a successful load.
     */
    private val items: MutableList<People> = ArrayList()
    /**
     * Passed unchanged to LevelsListAdapter as its third argument.
     */
    private val animation_type = 2
    lateinit var dialog: Dialog
    var userService: UserService? = null
    /**
     * Staging list that each mapped row is appended to before being copied into items.
     */
    val itemss: MutableList<People> = ArrayList<People>()
    /**
     * Used as the Context inside the anonymous Callback, where `this` would mean the callback
     * object.
     */
    var activity: Levels_Activity = this@Levels_Activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_levels_)
        // Must be set before loadstages, which dereferences userService with !!.
        userService = ApiUtils.getUserService()
        initToolbar()
        initComponent()
        loadstages()
    }

    private fun initToolbar() {
        // supportActionBar!! throws if the activity's theme provides no action bar.
        supportActionBar!!.title = "Stages"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    private fun initComponent() {

        recyclerView = findViewById<View>(R.id.recycler) as RecyclerView
        recyclerView!!.layoutManager = LinearLayoutManager(this)
        recyclerView!!.setHasFixedSize(true)
        // The shimmer started here stays visible until a branch in loadstages hides it.
        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility =
            View.VISIBLE
        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).startShimmer()

    }

    fun loadstages() {
        // When offline, no request is made and the else branch hides the shimmer and toasts.
        val connected = CheckNetwork.isInternetAvailable(this) // returns boolean value
        if (connected) {
            val call = userService!!.stages()

            // enqueue is asynchronous, and Retrofit on Android delivers these callbacks on the
            // main thread, so the views can be touched directly.
            call.enqueue(object : Callback<FYiListModels> {
                override fun onResponse(call: Call<FYiListModels>, response: Response<FYiListModels>) {
                    Log.e("Responseval", response.toString())

                    // isSuccessful means an HTTP 2xx code, and the body is then assumed non-null.
                    if (response.isSuccessful()) {
                        var models: FYiListModels = response.body()!!
                        Log.e(".status", models.status.toString())
                        // Only the exact status "Success" fills the list; any other status just
                        // hides the shimmer.
                        if (models.status.toString().equals("Success")) {
                            Log.e("name", models.toString())
                            val message: List<FYiListModels.RowsObj>? = models.message

                            println("Anotherresponse"+message)
                            var rowsObj: List<FYiListModels.RowsObj> = message!!
                            for (i in rowsObj.indices) {
                                val people = People()
                                // Row fields are reused. For example, mints "10" and coins "5"
                                // give dsc "10 mins" and mins "Free 5 coins".
                                people.name = rowsObj.get(i).status
                                people.id = rowsObj.get(i).id
                                people.email = rowsObj.get(i).stage
                                people.dsc = rowsObj.get(i).mints + " mins"
                                people.mins = "Free " + rowsObj.get(i).coins + " coins"
                                try {
                                    // With stored stage_id 3, a row with id "2" or "3" becomes
                                    // "Reached" and id "4" stays blank; a non-numeric value throws
                                    // and the catch leaves it blank.
                                    if (Utils.loadData("stage_id", activity, "").toString().toInt() >= rowsObj.get(
                                            i
                                        ).id.toInt()
                                    ) {
                                        people.duration = "Reached"
                                    } else {
                                        people.duration = ""
                                    }
                                } catch (e: Exception) {
                                    people.duration = ""
                                }

                                    itemss.add(people)
                            }


                            // Rows are appended to items; neither list is cleared here.
                            items.addAll(itemss)
                            // Builds a new adapter over items.
                            setAdapter()
                            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility =
                                View.GONE
                            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()
                        } else {
                            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility =
                                View.GONE
                            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()
                        }
                    } else {
                        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility =
                            View.GONE
                        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()
                        // Shown only for non-2xx responses.
                        Toast.makeText(
                            activity,
                            "Try again later, Check Your Network Connection",
                            Toast.LENGTH_SHORT
                        ).show()

                    }

                }

                override fun onFailure(call: Call<FYiListModels>, t: Throwable) {

                    // Transport failures show the throwable's text as a toast.
                    Tools.toast(t.toString(), activity)
                }
            })

        } else {
            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility = View.GONE
            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()
            Tools.toast("Please turn on your internet", this)
        }

    }

    private fun setAdapter() {
        mAdapter = LevelsListAdapter(this, items, animation_type)
        recyclerView!!.adapter = mAdapter
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean) {}
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow closes this screen.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returns true without inflating anything, so the options menu is empty.
        return true
    }
}

/*
 * Shows a list of notifications fetched from the server in a RecyclerView. onCreate sets the
 * layout, gets a UserService, sets up the toolbar and list, then calls Update_CAll. initComponent
 * requests the list through getUselist only when the network is available. getUselist turns each
 * returned row into a People item, appends it to items and builds the adapter. A failed call,
 * non-success status or empty result shows the notalkmates1 layout instead.
 */
package com.syvevel.talkmate

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvevel.talkmate.Adapters.NotificationListAnimation
import com.syvevel.talkmate.Model.FYiListModels
import com.syvevel.talkmate.Model.People
import com.syvevel.talkmate.Model.Subscribe_Resp
import com.syvevel.talkmate.remote.ApiUtils
import com.syvevel.talkmate.remote.UserService
import com.syvevel.talkmate.utils.CheckNetwork
import com.syvevel.talkmate.utils.Tools
import com.syvevel.talkmate.utils.Utils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NotificationList : AppCompatActivity(), ConnectivityReceiver.ConnectivityReceiverListener  {
    private var parent_view: View? = null
    private var recyclerView: RecyclerView? = null
    private var mAdapter: NotificationListAnimation? = null
    /**
     * Backs the adapter; each successful load appends to it, and nothing here clears it.
     */
    private val items: MutableList<People> = ArrayList()
    /**
     * Passed to the adapter when it is built; values 1 to 4 follow the order of ANIMATION_TYPE,
     * and the default 2 is "Fade In".
     */
    private var animationType = 2
    var userService: UserService? = null

    companion object {
        /**
         * A label's index plus one gives its animationType value.
         */
        private val ANIMATION_TYPE = arrayOf("Bottom Up", "Fade In", "Left to Right", "Right to Left")
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_animation)
        parent_view = findViewById<View>(android.R.id.content)
        userService = ApiUtils.getUserService()
        initToolbar()
        initComponent()
        // Runs after initComponent; both calls are enqueued asynchronously, so their responses may
        // arrive in either order.
        Update_CAll()
    }

    private fun initToolbar() {
        // The non-null assertion requires the activity theme to supply an action bar, otherwise
        // this throws.
        supportActionBar!!.setTitle("Alerts")

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }



     private fun initComponent() {
        recyclerView = findViewById(R.id.recyclerView)
         recyclerView!!.setLayoutManager(LinearLayoutManager(this))
         recyclerView!!.setHasFixedSize(true)
         // Without a connection no request is made, so the list stays empty and this path does not
         // change the empty-state layout.
         if(CheckNetwork.isInternetAvailable(this)){
             getUselist()
         }else{
             Tools.toast("Please turn on your internet",this)
         }

    }


    private fun setAdapter() {

        // Hides the empty-state layout once there are items to show.
        findViewById<ConstraintLayout>(R.id.notalkmates1).visibility = View.GONE
        // The adapter shares the items list and takes animationType as it is now, so a later
        // change to the type only applies if setAdapter runs again.
        mAdapter = NotificationListAnimation(this, items, animationType)
        recyclerView!!.adapter = mAdapter

        mAdapter!!.setOnItemClickListener { v, obj, position -> }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Closes the screen on the toolbar's up arrow, and the item is still passed on to the
            // superclass.
            this.finish()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun showSingleChoiceDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Animation Type")
        builder.setCancelable(false)
        var selected: String? = null

        // add a radio button list
        // A checked index of -1 starts with no option selected; the chosen position maps to
        // animationType as position + 1.
        builder.setSingleChoiceItems(ANIMATION_TYPE, -1, DialogInterface.OnClickListener { dialog, which ->
            selected = ANIMATION_TYPE[which]
            if (selected.equals("Bottom Up", ignoreCase = true)) {
                animationType = 1
            } else if (selected.equals("Fade In", ignoreCase = true)) {
                animationType = 2
            } else if (selected.equals("Left to Right", ignoreCase = true)) {
                animationType = 3
            } else if (selected.equals("Right to Left", ignoreCase = true)) {
                animationType = 4
            }
            // The chosen label becomes the toolbar title in place of "Alerts".
            supportActionBar!!.setTitle(selected)

            dialog.dismiss()
        })


        builder.show()

    }


    fun getUselist() {

        Log.e("userid", Utils.loadData("userid", this, "").toString())


        // Retrofit on Android delivers these callbacks on the main thread, so they update views
        // directly.
        userService!!.notification().enqueue(object : Callback<FYiListModels> {
            override fun onFailure(call: Call<FYiListModels>, t: Throwable) {
                Log.e("tag Fail response", t.toString())
                // Any transport failure, including a timeout, shows the empty-state layout.
                findViewById<ConstraintLayout>(R.id.notalkmates1).visibility = View.VISIBLE
                if (t.toString().contains("time")) {
                }
            }

            override fun onResponse(call: Call<FYiListModels>, response: Response<FYiListModels>) {
                Log.e("ff response", response.toString())
                if (response.isSuccessful) {
                    // A successful response with no body makes this assertion throw.
                    var resp = response.body()!!
                    println(resp)
                    // The comparison is exact and case-sensitive, so "success" counts as a
                    // failure.
                    if (resp.status == "Success") {
                        var rows = resp.message!!

                        var newItems: MutableList<People> = ArrayList()
                        // For example, three rows produce three People that are appended to items
                        // before the adapter is built.
                        if (rows.isNotEmpty()) {
                            var k = 0
                            var count = rows.size
                            if (count > 0) {
                                while (k < count) {

                                    // Maps title to name, description to dsc and days to duration,
                                    // and every item gets the same drawable.
                                    var people = People()
                                    people.name = rows[k].title
                                    people.dsc = rows[k].description
                                    people.duration = rows[k].days
                                    people.imageDrw = resources.getDrawable(R.drawable.photo_female_1)
                                    newItems.add(people)
                                    k += 1
                                }
                            }
                            items.addAll(newItems)
                            setAdapter()
                        } else
                            findViewById<ConstraintLayout>(R.id.notalkmates1).visibility = View.VISIBLE
                    }else
                    {
                        findViewById<ConstraintLayout>(R.id.notalkmates1).visibility = View.VISIBLE
                    }
                } else {
                    findViewById<ConstraintLayout>(R.id.notalkmates1).visibility = View.VISIBLE

                }


            }

        })

    }
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // No menu is inflated, so the options menu has no items.
        return true
    }
    override fun onNetworkConnectionChanged(isConnected: Boolean) {

    }
    fun  Update_CAll() {
        if (CheckNetwork.isInternetAvailable(this)) {
            // An empty string is the default when no userid has been saved, and it is still sent.
            var login_id = Utils.loadData("userid", this, "")
            var status = "Update"
            Log.e("Params", "login_id: " + login_id)
            val call =
                userService!!.get_count(
                    login_id.toString(),
                    status
                )
            // The response is only logged; a "Success" status triggers nothing further.
            call.enqueue(object : Callback<Subscribe_Resp> {
                override fun onResponse(call: Call<Subscribe_Resp>, response: Response<Subscribe_Resp>) {
                    Log.e("Responseval", response.toString())
                    if (response.isSuccessful) {
                        val resp = response.body()
                        Log.e(".status", resp!!.status.toString())
                        if (resp.status.toString() == "Success") {

                        }
                    }
                }
                // Failures of this call are ignored and do not change the screen.
                override fun onFailure(call: Call<Subscribe_Resp>, t: Throwable) {

                }
            })


        }
    }
}

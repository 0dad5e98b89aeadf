/*
 * Shows the signed-in user's notifications as a list. onCreate gets the user service, sets up the
 * toolbar and the RecyclerView, and then calls getUselist if the network is up. getUselist asks
 * the server for the stored user id's notifications. The callback turns each entry into a People
 * row, appends it to items, and builds the adapter over that shared list. An empty list, a
 * non-"Success" status, an HTTP error or a failed call all show the notalkmates1 placeholder
 * instead.
 */
package com.syvevel.talkmate

import android.content.DialogInterface
import android.content.Intent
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
import com.syvevel.talkmate.remote.ApiUtils
import com.syvevel.talkmate.remote.UserService
import com.syvevel.talkmate.utils.CheckNetwork
import com.syvevel.talkmate.utils.Tools
import com.syvevel.talkmate.utils.Utils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NewNotificatonList : AppCompatActivity(), ConnectivityReceiver.ConnectivityReceiverListener {

    private var parent_view: View? = null

    private var recyclerView: RecyclerView? = null
    var userService: UserService? = null
    private var mAdapter: NotificationListAnimation? = null
    /**
     * Backing list handed to the adapter by reference. getUselist appends to it and never clears
     * it, so each successful call adds one row per returned notification.
     */
    private val items: MutableList<People> = ArrayList()

    /**
     * Read only when setAdapter builds the adapter, so a change made later does not affect an
     * adapter that already exists.
     */
    private var animation_type = 2
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_animation)
        parent_view = findViewById(android.R.id.content)
        // Must be assigned before initComponent, because getUselist dereferences userService with
        // !! and would throw if it were still null.
        userService = ApiUtils.getUserService()
        initToolbar()
        initComponent()
    }

    private fun initToolbar() {
        // The !! assumes the activity's theme supplies an action bar; without one this throws
        // during onCreate.
        supportActionBar!!.title = "Notifications"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    private fun initComponent() {
        recyclerView = findViewById(R.id.recyclerView)
        recyclerView!!.layoutManager = LinearLayoutManager(this)
        recyclerView!!.setHasFixedSize(true)
        // Only checks connectivity at start-up; with no connection the user gets a toast and no
        // request is ever sent from this screen.
        if (CheckNetwork.isInternetAvailable(this)) {
            getUselist()
        } else {
            Tools.toast("Please turn on your internet", this)
        }
    }

    private fun setAdapter() {
        // Hides the empty-state view, because this method runs only after at least one
        // notification was added.
        findViewById<ConstraintLayout>(R.id.notalkmates1).visibility = View.GONE
        mAdapter = NotificationListAnimation(this, items, animation_type)
        recyclerView!!.adapter = mAdapter
        // Open the sender's profile, unless the notification is about the current user
        mAdapter!!.setOnItemClickListener { view: View?, people: People?, position: Int ->
            if (items.get(position).mesid.toString() !=  Utils.loadData("userid", this, "")){
                // Extras are filled from People fields that were reused during mapping: "name"
                // gets mestoken, which holds the server's name. "dsc" gets email, and "id" gets
                // mesid, which holds the server's user_id.
                startActivity(Intent(this, SingleProfile::class.java).putExtra("from", "follow").putExtra("name", items.get(position).mestoken).putExtra("imageurl", items.get(position).imageurl).putExtra("dsc", items.get(position).email).putExtra("id", items.get(position).mesid))
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // finish() closes the screen, but the event still goes on to super, so its return
            // value decides the result.
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun showSingleChoiceDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Animation Type")
        builder.setCancelable(false)
        // Option text, not its index, picks the type: choosing "Left to Right" sets animation_type
        // to 3 and puts that label in the toolbar title.
        builder.setSingleChoiceItems(ANIMATION_TYPE, -1) { dialog: DialogInterface, item: Int ->
            val animation = ANIMATION_TYPE[item].toString()
            if (animation.equals("Bottom Up", ignoreCase = true)) {
                animation_type = 1
            } else if (animation.equals("Fade In", ignoreCase = true)) {
                animation_type = 2
            } else if (animation.equals("Left to Right", ignoreCase = true)) {
                animation_type = 3
            } else if (animation.equals("Right to Left", ignoreCase = true)) {
                animation_type = 4
            }
            supportActionBar!!.title = animation
            dialog.dismiss()
        }
        builder.show()
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean) {}

    fun getUselist() {
        // Falls back to the default passed here when no "userid" was saved. The same key is
        // compared against mesid in the click handler.
        val userid = Utils.loadData("userid", this, "")
        Log.e("userid", userid.toString())

        // The request runs asynchronously; Retrofit on Android delivers onResponse and onFailure
        // on the main thread, so touching views there is allowed.
        userService!!.user_notifications(userid.toString()).enqueue(object : Callback<FYiListModels> {
            override fun onResponse(call: Call<FYiListModels>, response: Response<FYiListModels>) {

                Log.e("ff response", response.toString())
                if (response.isSuccessful) {
                    println(response.body())
                    // The match is exact and case-sensitive. body()!! throws if a successful
                    // response has no body, and listmodel!! below throws if message is null.
                    if (response.body()!!.status.equals("Success")) {
                        val listmodel = response.body()!!.message
                        val newItems = ArrayList<People>()
                        if (!listmodel!!.isEmpty()) {

                            val count = listmodel.size
                            if (count > 0) {
                                for (i in listmodel.indices) {
                                    val people = People()
                                    // Field mapping: usermessage→name, date→dsc, days→duration,
                                    // user_id→mesid, name→mestoken, image→imageurl, email→email.
                                    people.name = listmodel.get(i).usermessage
                                    people.dsc = listmodel.get(i).date
                                    people.duration = listmodel.get(i).days
                                    people.mesid = listmodel.get(i).user_id
                                    people.mestoken = listmodel.get(i).name
                                    people.imageurl = listmodel.get(i).image
                                    people.email = listmodel.get(i).email
                                    // Every row gets the same placeholder drawable, whatever image
                                    // URL came back.
                                    people.imageDrw = resources.getDrawable(R.drawable.photo_female_1)
                                    newItems.add(people)
                                }
                                items.addAll(newItems)
                                // A new adapter is built after every batch rather than notifying
                                // the old one, so the whole list is rebound.
                                setAdapter()
                            }

                        } else {

                            findViewById<ConstraintLayout>(R.id.notalkmates1).visibility = View.VISIBLE
                        }
                    } else {
                        // Reached when the server replies with a status other than "Success".
                        findViewById<ConstraintLayout>(R.id.notalkmates1).visibility = View.VISIBLE
                    }

                } else {

                    // Reached on non-2xx HTTP codes.
                    findViewById<ConstraintLayout>(R.id.notalkmates1).visibility = View.VISIBLE
                }
            }

            override fun onFailure(call: Call<FYiListModels>, t: Throwable) {
                // Network or parsing failure; any rows already in items stay in the adapter, and
                // the placeholder is shown over them.
                findViewById<ConstraintLayout>(R.id.notalkmates1).visibility = View.VISIBLE
                Log.e("tag Fail response", t.toString())
                if (t.toString().contains("time")) {
                }
            }
        })
    }

    companion object {
        /**
         * The order sets the dialog positions; the dialog's handler matches these exact strings
         * ignoring case, so renaming one breaks its mapping to animation_type.
         */
        private val ANIMATION_TYPE =
            arrayOf<CharSequence>("Bottom Up", "Fade In", "Left to Right", "Right to Left")
    }
}

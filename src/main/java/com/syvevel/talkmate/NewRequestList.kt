/*
 * Shows the signed-in user's pending friend requests in a list and lets each one be accepted,
 * declined or opened as a profile. On create it fetches the requests through UserService, stops
 * the shimmer placeholder, turns each returned row into a People entry in items and builds a
 * RequestAnimation_New adapter over that list. Row actions go through funcall, which sends a
 * confirm or unfriend call. After a "Success" reply it clears items and fetches again, so the list
 * and the saved badge count follow the server. The back key and the toolbar home button both
 * restart the main screen as a fresh task.
 */
package com.syvevel.talkmate

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvevel.talkmate.Adapters.RequestAnimation_New
import com.syvevel.talkmate.Model.FYiListModels
import com.syvevel.talkmate.Model.MessageModel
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

class NewRequestList : AppCompatActivity(), ConnectivityReceiver.ConnectivityReceiverListener {

    private var parent_view: View? = null
    private var mAdapter: RequestAnimation_New? = null
    private var recyclerView: RecyclerView? = null
    var userService: UserService? = null
    /**
     * Backing list for the adapter and for funcall's profile lookup. getUselist only appends to
     * it, so any caller that reloads must clear it first.
     */
    private val items: MutableList<People> = ArrayList<People>()
    /**
     * Points to the activity itself so that code inside the anonymous Retrofit callbacks can pass
     * it as a Context for prefs, toasts and intents, where plain this would mean the callback
     * object.
     */
    var activity = this@NewRequestList
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_requestlist_animation)
        parent_view = findViewById(android.R.id.content)
        userService = ApiUtils.getUserService()
        findViewById<TextView>(R.id.textView12).setVisibility(View.GONE)
        initToolbar()
        initComponent()
    }
    private fun initToolbar() {
        supportActionBar!!.setTitle("Friend Requests")
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }
    private fun initComponent() {
        recyclerView = findViewById(R.id.recyclerView)
        recyclerView!!.setLayoutManager(LinearLayoutManager(this))
        recyclerView!!.setHasFixedSize(true)
        // Without a connection no request is sent, so the shimmer placeholder stays on screen and
        // only a toast is shown.
        if(CheckNetwork.isInternetAvailable(this)){
            getUselist()
        }else{
            Tools.toast("Please turn on your internet", this)

        }

    }
    /**
     * Builds a new adapter on every successful load with the current animation_type, so a newly
     * chosen animation only shows on the next load. It hides the empty-state view first.
     */
    private fun setAdapter() {
        findViewById<ConstraintLayout>(R.id.notalkmates).setVisibility(View.GONE)
        mAdapter =
            RequestAnimation_New(this, items, animation_type)
        recyclerView!!.adapter = mAdapter
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The flags clear the whole task, so BottomNavigationLight starts as its only activity and
        // this screen cannot be reached again with back.
        val intent = Intent(activity, BottomNavigationLight::class.java)
        intent.setFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK
        )
        startActivity(intent)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home arrow reuses the back handling, which finishes this activity; the super result
        // is still returned.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returns true without inflating a menu, so the action bar shows no menu items.
        return true
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean) {

    }

    companion object {
        /**
         * Dialog labels, in the order the click listener maps to the numbers 1 to 4.
         */
        private val ANIMATION_TYPE = arrayOf(
            "Bottom Up",
            "Fade In",
            "Left to Right",
            "Right to Left"
        )
    }

    /**
     * Animation number passed to each new adapter. It starts at 2, the value the dialog assigns to
     * "Fade In".
     */
    private var animation_type = 2

    /**
     * The dialog cannot be cancelled and has no preselected item (-1), so it stays open until an
     * entry is picked. For example, tapping the third entry, "Left to Right", sets animation_type
     * to 3 and puts that label in the toolbar title.
     */
    private fun showSingleChoiceDialog() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setTitle("Animation Type")
        builder.setCancelable(false)
        builder.setSingleChoiceItems(
            ANIMATION_TYPE,
            -1,
            DialogInterface.OnClickListener { dialog, item ->
                val result: String = ANIMATION_TYPE.get(item)
                if (result.equals("Bottom Up", ignoreCase = true)) {
                    animation_type = 1
                } else if (result.equals("Fade In", ignoreCase = true)) {
                    animation_type = 2
                } else if (result.equals("Left to Right", ignoreCase = true)) {
                    animation_type = 3
                } else if (result.equals("Right to Left", ignoreCase = true)) {
                    animation_type = 4
                }
                supportActionBar!!.setTitle(result)
                dialog.dismiss()
            })
        builder.show()
    }

    fun getUselist() {
        // Loads the user id saved under "userid", falling back to "" when none is stored. The
        // second request argument is always "".
        val login_id = Utils.loadData("userid", activity,"").toString()
        Log.e("userid",login_id)
        userService!!.request_list(login_id,"").enqueue(object :
            Callback<FYiListModels> {
            override fun onResponse(call: Call<FYiListModels>, response: Response<FYiListModels>) {
                Log.e("response", response.toString())
                if (response.isSuccessful) {
                    // A successful HTTP reply with no body throws here, and a null message list
                    // throws at the isEmpty check below.
                    val models = response.body()!!
                    println(models)
                    // Only the exact status "Success" counts. Any other status gets the same empty
                    // state as an empty list.
                    if(models.status=="Success") {
                        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).setVisibility(View.GONE)
                        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()

                        val people = java.util.ArrayList<People>()
                        val rows = models.message
                        if (!rows!!.isEmpty()) {
                            val rowCount: Int = rows.size
                            if (rowCount > 0) {
                                for (i in 0 until rowCount) {

                                    val person = People()
                                    // Copies one server row into a People entry. Country goes into
                                    // dsc and image into imageurl, and the adapter and the profile
                                    // intent read these fields.
                                    person.id = rows.get(i).user_id
                                    person.name = rows.get(i).name
                                    person.email = rows.get(i).email
                                    person.dsc = rows.get(i).country
                                    person.stage = rows.get(i).stage
                                    person.imageurl = rows.get(i).image
                                    people.add(person)
                                }
                            }

                            // Appends rather than replaces. items is empty on the first load, and
                            // Addmate and Declinemate clear it before refetching, so three rows
                            // give three items and a badge value of "3".
                            items.addAll(people)
                            // Stores the badge count as a string in the same preferences that hold
                            // "userid".
                            Utils.saveData("requestcount_badge", items.size.toString(), activity)
                            setAdapter()
                        } else {
                            // An empty request list hides the RecyclerView and shows the
                            // empty-state layout instead of an adapter.
                            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).setVisibility(View.GONE)
                            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()
                            recyclerView!!.visibility = View.INVISIBLE
                            findViewById<ConstraintLayout>(R.id.notalkmates).setVisibility(View.VISIBLE)
                        }


                    }else{
                        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).setVisibility(View.GONE)
                        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()
                        recyclerView!!.visibility = View.INVISIBLE
                        findViewById<ConstraintLayout>(R.id.notalkmates).setVisibility(View.VISIBLE)




                    }
                } else {
                    // On an HTTP error status it shows the empty state and a toast. The toast call
                    // sits in a try so an exception from it does not leave the callback.
                    findViewById<ConstraintLayout>(R.id.notalkmates).setVisibility(View.VISIBLE)
                    findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).setVisibility(View.GONE)
                    findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()
                    try {
                        Toast.makeText(activity, "No Match Found", Toast.LENGTH_SHORT).show()
                    }catch (e:Exception){

                    }

                }
            }
            // On a transport or parsing failure it shows the same empty state without a toast.
            override fun onFailure(call: Call<FYiListModels>, t: Throwable) {
                Log.e("Fail response", t.toString())
                findViewById<ConstraintLayout>(R.id.notalkmates).setVisibility(View.VISIBLE)
                findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).setVisibility(View.GONE)
                findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmer()
                t.toString().contains("time")



            }
        })
    }
    /**
     * Accepts the request from user_id on behalf of login_id. When offline it does nothing.
     * Otherwise the full-screen loading overlay stays visible until the reply arrives, and each
     * response branch hides it again.
     */
    fun Addmate(login_id:String,user_id:String,pos:Int,ctx:Context){
        if(CheckNetwork.isInternetAvailable(ctx)){
            Log.e("Params","login_id: $login_id"+
            "user_id: $user_id")
            findViewById<RelativeLayout>(R.id.overall_loading).setVisibility(View.VISIBLE)
            val call: Call<MessageModel> = userService!!.confirm_talkmate(login_id,user_id)
            call.enqueue(object : Callback<MessageModel> {
                override fun onResponse(call: Call<MessageModel>, response: Response<MessageModel>) {
                    Log.e("Responseval",response.toString())
                    if (response.isSuccessful) {
                        val model = response.body()
                        Log.e(".status",model!!.status.toString())
                        // Only the exact status "Success" triggers a reload. Any other status just
                        // shows the server's message.
                        if(model.status.toString() =="Success") {

                            findViewById<RelativeLayout>(R.id.overall_loading).setVisibility(View.GONE)

                           Toast.makeText(ctx,model.message,Toast.LENGTH_SHORT).show()
                            // Clearing items before getUselist stops the refetched rows from being
                            // added after the old ones. The accepted request drops out and the
                            // badge count is stored again from the new size.
                            items.clear()
                            getUselist()

                        } else {
                            findViewById<RelativeLayout>(R.id.overall_loading).setVisibility(View.GONE)
                           Toast.makeText(ctx,model.message,Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        findViewById<RelativeLayout>(R.id.overall_loading).setVisibility(View.GONE)
                        Toast.makeText(ctx,"Try again later, Check Your Network Connection",Toast.LENGTH_SHORT).show()

                    }
                }

                // A transport failure only hides the overlay and shows no message, so the list
                // stays as it was.
                override fun onFailure(call: Call<MessageModel>, t: Throwable) {
                    findViewById<RelativeLayout>(R.id.overall_loading).setVisibility(View.GONE)
                }
            })
        }

    }
    /**
     * Follows the same flow as Addmate but calls unfriend_talkmate, and on "Success" it clears and
     * reloads the list the same way.
     */
    fun Declinemate(login_id:String,user_id:String,pos:Int,ctx:Context){
        if(CheckNetwork.isInternetAvailable(ctx)){
            Log.e("Params","login_id: $login_id"+
                    "user_id: $user_id")
            findViewById<RelativeLayout>(R.id.overall_loading).setVisibility(View.VISIBLE)
            val call: Call<MessageModel> = userService!!.unfriend_talkmate(login_id,user_id)
            call.enqueue(object : Callback<MessageModel> {
                override fun onResponse(call: Call<MessageModel>, response: Response<MessageModel>) {
                    Log.e("Responseval",response.toString())
                    if (response.isSuccessful) {
                        val model = response.body()
                        Log.e(".status",model!!.status.toString())
                        if(model.status.toString() =="Success") {
                            findViewById<RelativeLayout>(R.id.overall_loading).setVisibility(View.GONE)
                            Toast.makeText(ctx,model.message,Toast.LENGTH_SHORT).show()
                            items.clear()
                            getUselist()
                        } else {
                            findViewById<RelativeLayout>(R.id.overall_loading).setVisibility(View.GONE)
                            Toast.makeText(ctx,model.message,Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        findViewById<RelativeLayout>(R.id.overall_loading).setVisibility(View.GONE)
                        Toast.makeText(ctx,"Try again later, Check Your Network Connection",Toast.LENGTH_SHORT).show()

                    }
                }

                override fun onFailure(call: Call<MessageModel>, t: Throwable) {
                    findViewById<RelativeLayout>(R.id.overall_loading).setVisibility(View.GONE)
                }
            })
        }

    }
    /**
     * Runs a row action chosen by an exact, case-sensitive type string. "Decline" and "Add" pass
     * the saved user id as login_id and the row's id as user_id. "profile" opens SingleProfile,
     * and any other string does nothing.
     */
    public fun funcall(id: String, pos: Int, type: String) {

   if(type.equals("Decline")){


       Declinemate(Utils.loadData("userid", activity, "").toString(),id,pos,activity)
   }else if(type.equals("Add")){
       Addmate(Utils.loadData("userid", activity, "").toString(),id,pos,activity)
   }else if(type.equals("profile")){
       // pos must be a valid index into items. The row's email is sent under the "dsc" key, and
       // "from" is set to "follow".
       startActivity(Intent(activity, SingleProfile::class.java).putExtra("from", "follow").putExtra("name",items.get(pos).name).putExtra("imageurl",items.get(pos).imageurl).putExtra("dsc",items.get(pos).email).putExtra("id",items.get(pos).id))
   }

    }


}

/*
 * Shows the user's saved subscription plan and then fetches their current coin balance from the
 * server. onCreate reads the plan values that Utils.loadData returns for "planid", "days",
 * "plancoins", "planamt" and "expiry". It decides whether the plan card is visible, wires the next
 * button, and then calls getsingleuser. getsingleuser shows a loading overlay that the Retrofit
 * callback hides. userService is assigned in onCreate before getsingleuser runs, which that method
 * depends on.
 */
package com.syvevel.talkmate

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView

import com.syvevel.talkmate.Model.FYiListModels
import com.syvevel.talkmate.remote.ApiUtils
import com.syvevel.talkmate.remote.UserService
import com.syvevel.talkmate.utils.Utils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Activated_Plan : AppCompatActivity(), ConnectivityReceiver.ConnectivityReceiverListener {
    /**
     * Assigned in onCreate. getsingleuser dereferences it with !!, so it must be called only after
     * that assignment.
     */
    var userService: UserService?=null
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activated__plan)
        var context = this@Activated_Plan
        initToolbar()
        var next = this@Activated_Plan.findViewById(R.id.next) as Button

        userService = ApiUtils.getUserService()
        // A missing plan id loads as the default "", which gives a length of 0.
        var length = Utils.loadData("planid",context,"").toString().length
        // The plan card is shown only when a plan id is saved and is not "0". For "" or "0" the
        // card is set INVISIBLE, so it keeps its layout space.
        if(length != 0 && Utils.loadData("planid",context,"").toString() != "0"){
            if(Utils.loadData("planid",context,"").toString().length > 0 && Utils.loadData("planid",context,"").toString() != "0"){
                this@Activated_Plan.findViewById<CardView>(R.id.cardView10).visibility = View.VISIBLE
                next.visibility = View.VISIBLE
            }
        }else{
            this@Activated_Plan.findViewById<CardView>(R.id.cardView10).visibility = View.INVISIBLE
            next.visibility = View.VISIBLE
        }


        // Routes by the plan id's length at click time. An empty id opens Coins_details, and any
        // non-empty id, including "0", opens Credit_details.
        next.setOnClickListener {
            var length = Utils.loadData("planid",context,"").toString().length
            if(length == 0){
                val intent = Intent(context,Coins_details::class.java)
                this@Activated_Plan.startActivity(intent)
            }else if(Utils.loadData("planid",context,"").toString().length > 0){
                val intent = Intent(context,Credit_details::class.java)
                this@Activated_Plan.startActivity(intent)
            }
        }
        this@Activated_Plan.findViewById<TextView>(R.id.textView26plan).text =   Utils.loadData("days",context,"").toString()
        this@Activated_Plan.findViewById<TextView>(R.id.textView33).text =   Utils.loadData("plancoins",context,"").toString() + " Coins"
        this@Activated_Plan.findViewById<TextView>(R.id.start).text =   "Rs." + Utils.loadData("planamt",context,"")
        // The expiry value is wrapped as "Valid upto (...)". A missing value shows empty
        // parentheses.
        this@Activated_Plan.findViewById<TextView>(R.id.expiry).text =   "Valid upto (" +Utils.loadData("expiry",context,"").toString() + ")"

       // The balance loads asynchronously, so textView25 keeps its layout value until the response
       // arrives.
       getsingleuser()


    }


    fun getsingleuser(){
        // The overlay is hidden again by the callback on a "Success" status, on another status, or
        // on failure.
        this@Activated_Plan.findViewById<RelativeLayout>(R.id.overall_loading).visibility = View.VISIBLE

        var userid = Utils.loadData("userid", this@Activated_Plan, "")
        Log.e("userid",userid.toString())

        // The same user id is passed for both parameters, and the "" + prefix turns it into a
        // string.
        userService!!.single_user("" + userid,"" + userid).enqueue(object  : Callback<FYiListModels>{
            @SuppressLint("SetTextI18n")
            override fun onResponse(call: Call<FYiListModels>, response: Response<FYiListModels>) {
                Log.e("cdc response", "" + response.toString())
                if (response.isSuccessful) {
                    var resp = response.body() as FYiListModels
                    System.out.println(resp)
                    // The list is read only on a "Success" status. The first entry's coins are
                    // used as the displayed balance.
                    if (resp.status == "Success") {

                        var users = (response.body() as FYiListModels).message
                        this@Activated_Plan.findViewById<TextView>(R.id.textView25).text = users!![0].coins

                       this@Activated_Plan.findViewById<RelativeLayout>(R.id.overall_loading).visibility = View.GONE

                    }
                    else {
                        this@Activated_Plan.findViewById<RelativeLayout>(R.id.overall_loading).visibility = View.GONE
                    }

                }
            }

            override fun onFailure(call: Call<FYiListModels>, t: Throwable) {
                this@Activated_Plan.findViewById<RelativeLayout>(R.id.overall_loading).visibility = View.GONE
                t.toString().contains("time")
            }

        })

    }


    private fun initToolbar() {

        // The !! requires the activity's theme to provide an action bar.
        this.supportActionBar!!.run {

            title = "Subscription Plan"

            setDisplayHomeAsUpEnabled(true)
        }

    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // The home (up) button closes this screen. The super call still runs afterwards.
        when (item.itemId) { android.R.id.home -> {

            finish()

        }

        }
        return super.onOptionsItemSelected(item)

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Returns true without inflating any menu resource, so no items are added.
        return true
    }

    /**
     * Connectivity changes are not acted on in this screen.
     */
    override fun onNetworkConnectionChanged(isConnected: Boolean) {

    }

}

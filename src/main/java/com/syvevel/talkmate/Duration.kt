/*
 * Fetches one user's record from the remote service and shows its call duration, and a button
 * opens CallTotalList. onCreate must take UserService from ApiUtils before getsingleuser runs,
 * because the request dereferences it with `!!`. The loading indicator is shown before the
 * asynchronous request and hidden again on every onResponse branch and in onFailure. The user id
 * comes from data saved under "userid", with "" as the default.
 */
package com.syvevel.talkmate

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.syvevel.talkmate.Model.FYiListModels
import com.syvevel.talkmate.remote.ApiUtils
import com.syvevel.talkmate.remote.UserService
import com.syvevel.talkmate.utils.Utils

import kotlinx.android.synthetic.main.activity_duration.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Duration : AppCompatActivity() {
    var userService: UserService? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_duration)
        // Assigned before getsingleuser is called, since that method uses it with `!!`.
        userService = ApiUtils.getUserService()
        button2.setOnClickListener {
            startActivity(Intent(this@Duration, CallTotalList::class.java))
        }
        initToolbar()
        getsingleuser()
    }

    fun  getsingleuser(){
        overall_loading.visibility=View.VISIBLE
        val userid = Utils.loadData("userid", this,"")
        Log.e("userid",userid.toString())
        // The same saved id is passed as both arguments of single_user; Retrofit's enqueue returns
        // at once and delivers the callback later on the main thread, so the views may be touched
        // from it.
        userService!!.single_user(userid.toString(),userid.toString()).enqueue(object : Callback<FYiListModels> {
            override fun onResponse(call: Call<FYiListModels>, response: Response<FYiListModels>) {
               Log.e("cdc response", "" + response.toString())
                // isSuccessful covers only HTTP 2xx codes; any other code falls to the toast
                // branch below.
                if (response.isSuccessful){
                    var models = response.body() as FYiListModels
                    println(models)
                // Only the exact string "Success" updates the text; any other status just hides
                // the loader.
                if (models.status == "Success"){
                    var rows = models.message

                    // Only the first entry of message is shown, with " Mins" appended: a duration
                    // of "12" displays as "12 Mins". An empty or missing message keeps the
                    // layout's "0 Mins".
                    if (!rows.isNullOrEmpty()) textView25.text = rows[0].duration + " Mins"

                    overall_loading.visibility=View.GONE
                }else{
                    overall_loading.visibility=View.GONE
                }

                } else {
                    overall_loading.visibility=View.GONE
                    Toast.makeText(this@Duration, "Try again later, Check Your Network Connection", Toast.LENGTH_SHORT).show()
                }

            }

            override fun onFailure(call: Call<FYiListModels>, t: Throwable) {
                Log.e("CS Fail response", "" + t.toString())
                overall_loading.visibility=View.GONE
                t.toString().contains("time")
            }
        })
    }
    private fun initToolbar() {
        supportActionBar!!.title = "Total Call Duration"

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Returning true allows the options menu, though no items are inflated into it.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
// Handle action bar item clicks here.
        val id = item.itemId

        // The Up arrow enabled in initToolbar arrives as android.R.id.home; finish closes this
        // screen and returns to the previous one.
        if (id == android.R.id.home) {
            finish()
        }

        return super.onOptionsItemSelected(item)
    }
}

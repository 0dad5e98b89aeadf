/*
 * On creation a single request to the policy endpoint fills the one text view. A progress dialog
 * covers the wait, and each callback dismisses it before doing anything else. No retry is offered:
 * an offline start or a rejected reply leaves a toast over the empty text, and the Up arrow
 * finishes the screen.
 */
package com.syvevel.talkmate

import android.app.ProgressDialog
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.syvevel.talkmate.Model.FYiListModels
import com.syvevel.talkmate.remote.ApiUtils
import com.syvevel.talkmate.utils.CheckNetwork
import com.syvevel.talkmate.utils.Tools
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Shows the privacy policy text of the policy endpoint.
 */
class Privacy_policy : AppCompatActivity() {

    /**
     * Assigned only in loadpolicy, just before enqueue, which is what the callbacks' !! depends
     * on.
     */
    var pdialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_policy)
        supportActionBar!!.title = "Privacy Policy"
        supportActionBar!!.setBackgroundDrawable(resources.getDrawable(R.color.themeColor))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        loadpolicy()
    }

    fun loadpolicy() {
        if (!CheckNetwork.isInternetAvailable(this)) {
            Tools.toast("Please turn on your internet and try again", this)
            return
        }
        pdialog = ProgressDialog(this)
        pdialog!!.setMessage("Loading...")
        pdialog!!.show()
        // ApiUtils posts callbacks to the main looper, so both handlers may touch views directly.
        ApiUtils.getUserService().policy().enqueue(object : Callback<FYiListModels> {
            override fun onResponse(call: Call<FYiListModels>, response: Response<FYiListModels>) {
                pdialog!!.dismiss()
                val body = response.body()
                // Only an HTTP success whose status reads exactly "Success" and whose message list
                // has at least one entry is shown, and only that first entry's policy; every other
                // reply gets the same toast as a network failure.
                if (response.isSuccessful && body != null && body.status == "Success" && !body.message.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.policytext).text = body.message!![0].policy
                } else {
                    Tools.toast("Try again later, Check Your Network Connection", this@Privacy_policy)
                }
            }

            override fun onFailure(call: Call<FYiListModels>, t: Throwable) {
                pdialog!!.dismiss()
                Tools.toast("Try again later, Check Your Network Connection", this@Privacy_policy)
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}

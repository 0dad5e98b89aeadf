/*
 * On creation a single brain_crunch request, keyed by the userid saved in preferences, fills the
 * title, text and picture views. A progress dialog covers the wait and each callback dismisses it
 * first. The reply is tested in four steps, and only the last one fills all three views.
 */
package com.syvevel.talkmate

import android.app.ProgressDialog
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.squareup.picasso.Picasso
import com.syvevel.talkmate.Model.Subscribe_Resp
import com.syvevel.talkmate.remote.ApiUtils
import com.syvevel.talkmate.utils.CheckNetwork
import com.syvevel.talkmate.utils.Tools
import com.syvevel.talkmate.utils.Utils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Today's brain crunch (the brain_crunch endpoint): its title, picture and text.
 */
class TodayBrainCrunch : AppCompatActivity() {

    /**
     * Assigned only in loadcrunch before enqueue; the callbacks' !! depends on that order.
     */
    var pdialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_today_brain_crunch)
        supportActionBar!!.title = "Brain Crunch"
        supportActionBar!!.setBackgroundDrawable(resources.getDrawable(R.color.themeColor))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        loadcrunch()
    }

    fun loadcrunch() {
        if (!CheckNetwork.isInternetAvailable(this)) {
            Tools.toast("Please turn on your internet and try again", this)
            return
        }
        pdialog = ProgressDialog(this)
        pdialog!!.setMessage("Loading...")
        pdialog!!.show()
        // loadData returns the given default when no userid is saved, and the request is sent all
        // the same.
        val call = ApiUtils.getUserService().get_crunch(Utils.loadData("userid", this, ""))
        call.enqueue(object : Callback<Subscribe_Resp> {
            override fun onResponse(call: Call<Subscribe_Resp>, response: Response<Subscribe_Resp>) {
                pdialog!!.dismiss()
                val body = response.body()
                // A non-2xx reply or one with no body is handled exactly like a network failure.
                if (!response.isSuccessful || body == null) {
                    Tools.toast("Try again later, Check Your Network Connection", this@TodayBrainCrunch)
                } else if (body.status != "Success") {
                    findViewById<TextView>(R.id.crunchtitle).text = body.message
                } else if (body.resparr.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.crunchtitle).text = "No brain crunch today"
                } else {
                    // Only the first entry is shown; any further ones are ignored.
                    val crunch = body.resparr[0]
                    findViewById<TextView>(R.id.crunchtitle).text = crunch.title
                    findViewById<TextView>(R.id.crunchdescription).text = crunch.description
                    // The image view is made visible only when the entry has an image URL;
                    // otherwise it keeps the visibility the layout gives it.
                    if (!crunch.image.isNullOrEmpty()) {
                        val image = findViewById<ImageView>(R.id.crunchimage)
                        image.visibility = View.VISIBLE
                        Picasso.get().load(crunch.image).into(image)
                    }
                }
            }

            override fun onFailure(call: Call<Subscribe_Resp>, t: Throwable) {
                pdialog!!.dismiss()
                Tools.toast("Try again later, Check Your Network Connection", this@TodayBrainCrunch)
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

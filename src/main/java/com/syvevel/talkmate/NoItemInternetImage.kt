/*
 * A retry screen with no state of its own: each Retry tap checks the connection at that moment and
 * either finishes, which returns to whichever activity opened it, or shows a toast and stays.
 */
package com.syvevel.talkmate

import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.syvevel.talkmate.utils.CheckNetwork
import com.syvevel.talkmate.utils.Tools

/**
 * "No internet": shown when the home screen finds no connection. Retry goes back once there is one.
 */
class NoItemInternetImage : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_no_item_internet_image)
        supportActionBar!!.title = "No internet"
        supportActionBar!!.setBackgroundDrawable(resources.getDrawable(R.color.themeColor))
        findViewById<Button>(R.id.retry).setOnClickListener {
            // CheckNetwork reads the active network's connected flag, so a connected network
            // counts even when it cannot reach the backend.
            if (CheckNetwork.isInternetAvailable(this)) {
                finish()
            } else {
                Tools.toast("Please turn on your internet and try again", this)
            }
        }
    }
}

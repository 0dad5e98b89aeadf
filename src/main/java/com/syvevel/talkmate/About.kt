/*
 * Shows the about screen with a titled, theme-coloured action bar whose up arrow closes it;
 * onCreate fills the layout and bar, and onOptionsItemSelected finishes on the home item.
 */
package com.syvevel.talkmate

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity

/**
 * About the app: its name and what it is for.
 */
class About : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        // The !! makes onCreate throw if the theme gives no action bar.
        supportActionBar!!.title = "About"
        supportActionBar!!.setBackgroundDrawable(resources.getDrawable(R.color.themeColor))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}

/*
 * Shows the user's stored referral code and reward texts, and lets the user copy or share the
 * code. onCreate reads every value through Utils.loadData with an empty-string default and sets
 * referalcode before wiring the click handlers. The copy handler and both share paths read that
 * one field, so they all send the same code. The toolbar up arrow closes the screen.
 */
package com.syvevel.talkmate

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.syvevel.talkmate.utils.Utils
import com.google.android.material.floatingactionbutton.FloatingActionButton

class ReferEarn : AppCompatActivity() {
    var activity = this
    /**
     * Filled once in onCreate. If loading throws, it stays empty, so the label shows only the
     * prefix and both share messages end without a code.
     */
    var referalcode=""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_refer)
        val copycode=findViewById(R.id.textView19) as TextView
        val user_reward=findViewById(R.id.textView16) as TextView
        val mainuserreward=findViewById(R.id.textView17) as TextView
        val refer_rewards=findViewById(R.id.textView18s) as TextView

        try {
            referalcode = Utils.loadData("refcode", activity, "").toString()
        }catch(e:Exception){

        }
        copycode.text="Referral Code: "+ referalcode
        // The reward texts and the earnings total are shown exactly as stored, each defaulting to
        // an empty string, with no formatting applied.
        user_reward.text=Utils.loadData("mainref",activity,"").toString()
        mainuserreward.text=Utils.loadData("ref1",activity,"").toString()
        refer_rewards.text=Utils.loadData("ref2",activity,"").toString()
        findViewById<TextView>(R.id.textView25).text=Utils.loadData("referral_earnings",activity,"").toString()
        copycode.setOnClickListener {
            //to copy code
            val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The clip holds the bare code, without the "Referral Code: " prefix shown on the
            // label.
            val clip = ClipData.newPlainText("Code Copied", referalcode)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(activity, "Code copied", Toast.LENGTH_SHORT).show()
        }
        findViewById<Button>(R.id.rewardhistory).setOnClickListener {
            startActivity(Intent(activity,RefferalList::class.java))
        }
        findViewById<FloatingActionButton>(R.id.wtapp).setOnClickListener {
            onClickWhatsApp()
        }
        findViewById<FloatingActionButton>(R.id.fb).setOnClickListener {
           moresend()
        }
        initToolbar()
    }

    private fun initToolbar() {
        supportActionBar!!.title = "Refer & Earn"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    fun onClickWhatsApp() {

        val waIntent = Intent(Intent.ACTION_SEND)
        waIntent.type = "text/plain"
        val text =
            "Install talknew app on play store https://play.google.com/store/apps/details?id=com.syvevel.talkmate and register using this referral code "+referalcode

        // Setting a package limits the send to that single app, unlike moresend, which leaves the
        // target open to any app that accepts text/plain.
        waIntent.setPackage("com.whatsapp")
        waIntent.putExtra(Intent.EXTRA_TEXT, text)
        startActivity(Intent.createChooser(waIntent, "Share with"))


    }
    fun moresend(){
        val text =
            "Install talknew app on play store https://play.google.com/store/apps/details?id=com.syvevel.talkmate and register using this referral code "+referalcode
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.type = "text/plain"
        sendIntent.putExtra(Intent.EXTRA_TEXT, text)
        startActivity(Intent.createChooser(sendIntent, "Refer via"))
    }
    /**
     * Returning true without inflating anything gives an empty options menu, leaving only the up
     * button in the toolbar.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        val id = item.itemId
        // android.R.id.home is the up arrow enabled in initToolbar, and it closes this screen.
        if (id == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

}

/*
 * Shows the user's referral details and lets them copy or share their referral code. onCreateView
 * reads the stored referral code and three referral texts from Utils storage, fills the views and
 * wires the buttons. Tapping the code copies it to the clipboard, two share buttons send a
 * plain-text invitation carrying the code through a chooser, and the history button opens
 * RefferalList.
 */
package com.syvevel.talkmate.fragments

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.syvevel.talkmate.R
import com.syvevel.talkmate.RefferalList
import com.syvevel.talkmate.utils.Utils
import com.google.android.material.floatingactionbutton.FloatingActionButton

class ReferFragment : Fragment() {
    private var mParam1: String? = null
    private var mParam2: String? = null
    /**
     * Set in onCreateView and read by the click handlers, which run later and so see the loaded
     * value; it stays empty if loading throws.
     */
    var referalcode:String = ""

    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"

        fun newInstance(): ReferFragment {

            return ReferFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            mParam1 = requireArguments().getString(ARG_PARAM1)
            mParam2 = requireArguments().getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_refer, container, false)
        val wtapp = view.findViewById(R.id.wtapp) as FloatingActionButton
        val rewardhistory = view.findViewById(R.id.rewardhistory) as Button

        val fb = view.findViewById(R.id.fb) as FloatingActionButton
        val mainref = view.findViewById(R.id.textView16) as TextView
        val ref1 = view.findViewById(R.id.textView17) as TextView
        val ref2 = view.findViewById(R.id.textView18s) as TextView
        val refcode = view.findViewById(R.id.textView19) as TextView
        // Any exception while loading is swallowed, so referalcode keeps its initial value and the
        // screen still builds.
        try {
            referalcode = Utils.loadData("refcode", activity,"").toString()
        }catch (_:Exception){}

        // requireActivity throws when the fragment is detached, but onCreateView runs while it is
        // attached.
        mainref.text = Utils.loadData("mainref", requireActivity(),"").toString()
        ref1.text = Utils.loadData("ref1", requireActivity(),"").toString()
        ref2.text = Utils.loadData("ref2", requireActivity(),"").toString()
        refcode.text = "Referral Code: $referalcode"
        refcode.setOnClickListener {
            val clipboard =
                requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Only the bare code is copied, without the "Referral Code: " label the view shows.
            val clip = ClipData.newPlainText("Referral Code", referalcode)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(activity,"Code copied",Toast.LENGTH_SHORT).show()
        }

        wtapp.setOnClickListener { onClickWhatsApp() }
        fb.setOnClickListener { moresend() }
        rewardhistory.setOnClickListener {
            startActivity(Intent(activity, RefferalList::class.java))
        }
        return view
    }
    /**
     * Sends the same message as moresend, but setPackage limits the share to that single package
     * instead of every app that accepts plain text.
     */
    fun onClickWhatsApp() {
        val sendIntent = Intent("android.intent.action.SEND")
        sendIntent.type = "text/plain"
        val msg = "Install talknew app on play store https://play.google.com/store/apps/details?id=com.syvevel.talkmate and register using this referral code $referalcode"
        sendIntent.setPackage("com.whatsapp")
        sendIntent.putExtra(Intent.EXTRA_TEXT, msg)
        startActivity(Intent.createChooser(sendIntent, "Share with"))
    }
    /**
     * Offers every app that accepts plain text, under a "Refer via" chooser title, with the
     * referral code built into the message.
     */
    fun moresend() {
        val msg = "Install talknew app on play store https://play.google.com/store/apps/details?id=com.syvevel.talkmate and register using this referral code $referalcode"

        val sendIntent = Intent("android.intent.action.SEND")
        sendIntent.type = "text/plain"
        sendIntent.putExtra(Intent.EXTRA_TEXT, msg)
        startActivity(Intent.createChooser(sendIntent, "Refer via"))
    }



}

package com.syvevel.talkmate.fragments

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import com.anupkumarpanwar.scratchview.ScratchView
import com.syvevel.talkmate.BottomNavigationLight
import com.syvevel.talkmate.Model.MessageModel
import com.syvevel.talkmate.R
import com.syvevel.talkmate.remote.UserService
import com.syvevel.talkmate.utils.CheckNetwork
import com.syvevel.talkmate.utils.Tools
import com.syvevel.talkmate.utils.Utils
import com.galvolia.api.Galvolia
import com.galvolia.api.GalvoliaMessage
import com.galvolia.api.GalvoliaProfile
import com.galvolia.calls.api.GalvoliaCall
import kotlin.jvm.JvmStatic

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Fragment that sends call reviews and shows the scratch-card dialog, and listens for Galvolia
 * connection, message and call events.
 */
class FiterFragment : Fragment(), Galvolia.ConnectionListener, Galvolia.MessageListener, Galvolia.CallListener, GalvoliaCall.InProgressListener, GalvoliaCall.IncomingListener {

    private var mBottomSheetDialog2: Dialog? = null

    private var userService :  UserService? = null

    private var lucky_text = ""

    private var counter: CountDownTimer? = null

    /**
     * Saves a review for call id; type must be "Incoming" or "Outgoing", any other value sends all
     * four review fields empty. Does nothing, with no message, when there is no internet.
     */
    fun Update_CAll(id: String, type: String, review: String, desc: String) {
        if (CheckNetwork.isInternetAvailable(requireActivity())) {

            var c_review = ""
            var r_review = ""
            var talk_comment = ""
            var review_comment = ""

            // Incoming calls fill the receiver's review, outgoing calls the caller's
            if (type == "Incoming") {
                r_review = review
                talk_comment = desc

            } else if (type == "Outgoing") {
                c_review = review
                review_comment = desc
            }
            Log.e("Params", "login_id: " + id + "c_review: " + c_review)
            // The review dialog may not exist yet, so a failed label change is ignored.
            try {
                mBottomSheetDialog2!!.findViewById<AppCompatButton>(R.id.bt_submit).setText("Saving...")
            } catch (e: Exception){}

            view!!.findViewById<RelativeLayout>(R.id.overall_loading).visibility = View.VISIBLE


            // Only one review and one comment field carry values; the other pair is sent as empty
            // strings.
            val call = userService!!.update_call(id, c_review, r_review, review_comment, talk_comment)
            call.enqueue(object : Callback<MessageModel?> {
                override fun onResponse(
                    call: Call<MessageModel?>,
                    response: Response<MessageModel?>
                ) {
                    Log.e("Responseval", response.toString())
                    if (response.isSuccessful) {
                        val posts = response.body()
                        Log.e(".status", posts!!.status.toString())
                        // Only a status of exactly "Success" counts as saved; anything else shows
                        // the server's message.
                        if (posts.status.toString() == "Success") {
                            // Clears the stored id and name so this review is not offered again
                            // after the restart below.
                            Utils.saveData( "saveid" ,  "" ,  requireActivity())
                            Utils.saveData( "savename" ,  "" ,  requireActivity())
                            try {
                                mBottomSheetDialog2!!.findViewById<AppCompatButton>(R.id.bt_submit).setText("SUBMIT")
                            } catch (e: Exception){}

                            try {
                                if (mBottomSheetDialog2 != null) {
                                    if (mBottomSheetDialog2!!.isShowing) {
                                        // hide() keeps the dialog object, so a later call can
                                        // reuse the same dialog and its button.
                                        mBottomSheetDialog2!!.hide()
                                    }
                                }
                            } catch (e: Exception){}

                            view!!.findViewById<RelativeLayout>(R.id.overall_loading).visibility = View.GONE
                            Tools.toast("Review Submitted.",requireActivity())
                            val aboutIntent =
                                Intent(requireActivity(), BottomNavigationLight::class.java)
                            // Starts BottomNavigationLight as a fresh task and finishes this
                            // activity, so Back cannot return to the review screen.
                            aboutIntent.flags =
                                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            startActivity(aboutIntent)
                            activity!!.finish()
                        } else {

                            try {
                                if (mBottomSheetDialog2 != null) {
                                    if (mBottomSheetDialog2!!.isShowing) {
                                        mBottomSheetDialog2!!.hide()
                                    }
                                }
                            } catch (e: Exception){}
                            view!!.findViewById<RelativeLayout>(R.id.overall_loading).visibility = View.GONE
                            Toast.makeText(requireActivity(), posts.message, Toast.LENGTH_SHORT)
                                .show()

                        }
                    } else {
                        try {
                            if (mBottomSheetDialog2 != null) {
                                if (mBottomSheetDialog2!!.isShowing) {
                                    mBottomSheetDialog2!!.hide()
                                }
                            }
                        } catch (e: Exception){}

                        view!!.findViewById<RelativeLayout>(R.id.overall_loading).visibility = View.GONE
                        Toast.makeText(requireActivity(), "Something went wrong", Toast.LENGTH_SHORT)
                            .show()

                    }
                }

                // A network failure only clears the loader and dialog; no message is shown.
                override fun onFailure(call: Call<MessageModel?>, t: Throwable) {

                    view!!.findViewById<RelativeLayout>(R.id.overall_loading).visibility = View.GONE

                    try {
                        if (mBottomSheetDialog2 != null) {
                            if (mBottomSheetDialog2!!.isShowing) {
                                mBottomSheetDialog2!!.hide()
                            }
                        }
                    } catch (e: Exception){}
                }
            })
        }
    }

    /**
     * Builds a scratch card showing lucky_text; the whole card is revealed once 30% is scratched,
     * and Addmate runs after that.
     */
    private fun showCustomDialog() {

        scratchdialog = Dialog(requireContext())
        scratchdialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        scratchdialog!!.setContentView(R.layout.dialog_scratch)
        scratchdialog!!.setCancelable(true)

        val lWindowParams = WindowManager.LayoutParams()
        val window = scratchdialog!!.window
        lWindowParams.copyFrom(window!!.attributes)

        // Size the dialog to its content
        lWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT
        lWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT

        val body = scratchdialog.findViewById<TextView>(R.id.rewardtxt)
        body.text = lucky_text

        var scratchView = scratchdialog.findViewById<View>(R.id.scratch_view) as ScratchView


        scratchView.setRevealListener(object : ScratchView.IRevealListener {
            override fun onRevealed(scratchView: ScratchView) {
                val handler = Handler()
                // Addmate runs 2000 ms after the reveal, leaving the revealed reward visible for
                // two seconds.
                handler.postDelayed({
                    Addmate()
                }, 2000)
            }

            override fun onRevealPercentChangedListener(
                scratchView: ScratchView,
                percent: Float
            ) {

                // Reveal the whole card once 30% has been scratched
                if (percent >= 0.3) {
                    scratchView.reveal()
                    Log.d("Reveal Percentage", "onRevealPercentChangedListener: " + percent)
                }
            }
        })


        val btclose: ImageButton = scratchdialog.findViewById(R.id.bt_close)


        btclose.setOnClickListener {
            scratchdialog!!.dismiss()

        }
        scratchdialog!!.show()
        // The copied attributes are written back only after show(), so the WRAP_CONTENT size is
        // set on the window once it is showing.
        window!!.attributes = lWindowParams
    }



    companion object {
        @JvmStatic
        fun newInstance(): FiterFragment {
            // Passes an empty arguments bundle.
            val args = Bundle()
            val fragment = FiterFragment()
            fragment.setArguments(args)
            return fragment
        }
    }

    override fun GalvoliaCall_OnIncoming(
        profile: GalvoliaProfile?,
        videoCall: Boolean
    ): GalvoliaCall.CallProperties? {
        System.out.println("address" + profile!!.address)

        // An incoming call stops the countdown; an unset counter throws, and that is ignored.
        try {
            counter!!.cancel()
        } catch (e: Exception) {
        }

        return null
    }

    override fun GalvoliaCall_OnShowUserInterface(
        p0: GalvoliaCall.Call?,
        p1: com.galvolia.calls.api.GalvoliaCall.CallProperties?
    ): Boolean {
        // Returns false for every call.
        return false
    }

    override fun GalvoliaCall_OnError(
        p0: com.galvolia.calls.api.GalvoliaCall.CallProperties?,
        p1: Int
    ) {
    }

    override fun Galvolia_onCallServer(p0: Int, p1: String?, p2: String?, p3: String?) {
    }

    override fun GalvoliaCall_OnHangup(p0: com.galvolia.calls.api.GalvoliaCall.CallProperties?, p1: Int) {

    }

    override fun GalvoliaCall_onNotify(
        p0: Int,
        p1: com.galvolia.api.GalvoliaProfile?,
        p2: Boolean
    ): Boolean {
        // Returns false for every notification.
        return false
    }

    override fun Galvolia_onMessageStatus(p0: GalvoliaMessage) {
    }

    override fun Galvolia_onMessage(p0: GalvoliaMessage) {

    }

    override fun Galvolia_onMessageUpdate(p0: GalvoliaMessage) {
    }


    class DemoUser constructor(var token: String, var name: String, var address: String, var picpath: String)

}

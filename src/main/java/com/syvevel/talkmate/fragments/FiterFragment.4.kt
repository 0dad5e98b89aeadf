package com.syvevel.talkmate.fragments

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.syvevel.talkmate.Activated_Plan
import com.syvevel.talkmate.Coins_details
import com.syvevel.talkmate.Credit_details
import com.syvevel.talkmate.R
import com.syvevel.talkmate.ReferEarn
import com.syvevel.talkmate.subscription.SubscriptionMain
import com.syvevel.talkmate.utils.Tools
import com.syvevel.talkmate.utils.Utils
import com.galvolia.api.Galvolia
import com.galvolia.api.GalvoliaProfile
import com.galvolia.calls.api.GalvoliaCall
import com.qearner.quiz.activity.MainActivity
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView
import java.io.Serializable

class FiterFragment : Fragment(), Galvolia.ConnectionListener, Galvolia.MessageListener,
    Galvolia.CallListener, GalvoliaCall.InProgressListener, GalvoliaCall.IncomingListener {

    private var mProfile: GalvoliaProfile? = null
    private var mRemoteUser: DemoUser? = null



private fun onCreateView_lambda0(this_: FiterFragment, it: View) {
    this_.startActivity(Intent(this_.requireActivity(), SubscriptionMain::class.java))
}

private fun onCreateView_lambda1(this_: FiterFragment, it: View) {
    this_.startActivity(Intent(this_.requireActivity(), SubscriptionMain::class.java))
}

private fun onCreateView_lambda2(this_: FiterFragment, it: View) {
    this_.startActivity(Intent(this_.requireActivity(), SubscriptionMain::class.java))
}

private fun onCreateView_lambda3(this_: FiterFragment, it: View) {
    Log.e("quizlist",this_.quizlist.size.toString())
    val intent = Intent(this_.activity, MainActivity::class.java)
    intent.putExtra("type", "default")
    intent.putExtra("quiztit", this_.quizlist as Serializable)
    intent.putExtra("quizimg", this_.quizlistimage as Serializable)
    this_.startActivity(intent)
}

private fun onCreateView_lambda4(this_: FiterFragment, it: View) {
    this_.startActivity(Intent(this_.requireActivity(), ReferEarn::class.java))
}

private fun onCreateView_lambda5(this_: FiterFragment, it: View) {
    this_.startActivity(Intent(this_.requireActivity(), Coins_details::class.java))
}

private fun onCreateView_lambda6(this_: FiterFragment, it: View) {
    this_.startActivity(Intent(this_.requireActivity(), Coins_details::class.java))
}

/**
 * A non-empty planid is treated as an active plan. Otherwise the tap opens Credit_details.
 */
private fun onCreateView_lambda7(this_: FiterFragment, it: View) {
    if (this_.planid.length > 0) {
        this_.startActivity(Intent(this_.requireActivity(), Activated_Plan::class.java))
    } else {
        this_.startActivity(Intent(this_.requireActivity(), Credit_details::class.java))
    }
}

private fun onCreateView_lambda8(this_: FiterFragment, it: View) {
    // Only the exact string "1" opens the dialog.
    if (this_.lucky_available == "1") {
        this_.showCustomDialog()
    } else {
        Tools.toast("Try after sometime",this_.requireActivity() as Activity)
    }
}

private fun onCreateView_lambda9(this_: FiterFragment, it: View) {
    if (this_.planid.length > 0) {
        // Same branching as the plan card, but it also passes "from"="plan" to Activated_Plan.
        this_.startActivity(Intent(this_.requireActivity(), Activated_Plan::class.java).putExtra("from","plan"))
    } else {
        this_.startActivity(Intent(this_.requireActivity(), Credit_details::class.java))
    }
}

private fun onCreateView_lambda10(this_: FiterFragment) {
    // Skipped when the fragment is no longer attached, since getUselist needs an activity.
    if (this_.activity != null) {
        this_.getUselist()
    }
}

private fun onCreateView_lambda13(this_: FiterFragment, view: View) {
    try {
    // A totcoins that does not parse as an Int throws here and lands in the empty catch below, so
    // the tap does nothing. Fewer than 10 coins shows the buy-coins dialog instead of searching.
    if (this_.totcoins.toInt() >= 10) {

        if (this_.planid.length > 0) {
            if (this_.filtertype.length == 0) {
                Toast.makeText(this_.requireActivity(), "Please select any filter category", Toast.LENGTH_SHORT).show()
            } else if (this_.filtertype.length > 0 && this_.planid.length > 0) {
                // The filter type picks which getfilter slot receives the saved "filter" value:
                // gender goes first, type second, stage third. Any other non-empty type does
                // nothing.
                if (this_.filtertype == "gender") {
                    this_.showCustomDialog_search()
                    this_.getfilter(Utils.loadData("filter", this_.requireActivity(), "").toString(), "", "")
                } else if (this_.filtertype == "type") {
                    this_.showCustomDialog_search()
                    this_.getfilter("", Utils.loadData("filter", this_.requireActivity(), "").toString(), "")
                } else if (this_.filtertype == "stage") {
                    this_.showCustomDialog_search()
                    this_.getfilter("", "", Utils.loadData("filter", this_.requireActivity(), "").toString())
                }
            }

        } else if (this_.planid.length == 0) {
            // Without a plan, the search runs with all three criteria empty. cancel is reset
            // before the request starts.
            this_.showCustomDialog_search()
            this_.cancel = false

            this_.getsearch("", "", "")

        }

    } else {

        val alertDialog = AlertDialog.Builder(this_.requireActivity())
        alertDialog.setTitle("Can't Talk?")
        alertDialog.setMessage("Needs minimum 10 Coins. Please add...")

        alertDialog.setPositiveButton("Buy Coins"
        ) { dialog, which ->
            this_.startActivity(Intent(this_.requireActivity(), Coins_details::class.java))
        }

        alertDialog.setNegativeButton("Cancel"
        ) { dialog, which -> dialog.dismiss() }
        alertDialog.create().show()



    }
}catch (e:Exception){

}
}

private fun onCreateView_lambda14(this_: FiterFragment) {
    // Throws if connect is null.
    this_.nested_scroll_view.scrollTo(0, this_.connect !!.getBottom())
}

    fun Revealquiz(){
        // An empty stored "quiz" flag means the showcase has not been shown yet. Saving "1"
        // afterwards keeps it to one showing.
        if (Utils.loadData("quiz",requireActivity(), "").toString().length==0) {

            // Posted so the scroll happens after layout, when quizimg has its final bottom.
            nested_scroll_view.post {
                nested_scroll_view.scrollTo(
                    0,
                    quizimg!!.bottom
                )
            }

            MaterialShowcaseView.Builder(requireActivity() as Activity)
                .setTarget(quizimg as View)
                .setContentText("Explore the verbal Quiz.")
                .setDismissText("GOT IT")
                .setDismissOnTouch(true)
                .setContentTextColor(resources.getColor(R.color.white))
                .setMaskColour(resources.getColor(R.color.colorAccent))
                .setDelay(2000)
                .show()

            Utils.saveData("quiz","1",requireActivity() as Activity)
        }
    }

    private fun galvoliaInit(user: DemoUser, remoteUser: DemoUser?) {

        // Galvolia is initialised, given its listener, token and database, and started before any
        // profile is read.
        Galvolia.getInstance().init(requireActivity())

        Galvolia.addListener(this)
        Galvolia.setSecureScreen(true)
        Galvolia.setAccessToken(user.token)
        Galvolia.setDatabase("mydb", 0)
        Galvolia.start()

        mRemoteUser = remoteUser
        // remoteUser is declared nullable but must not be null here.
        mProfile = Galvolia.getProfile(remoteUser!!.address)

        mProfile!!.address = remoteUser.address
        mProfile!!.setName(remoteUser.name)

        println("mProfile" + mProfile!!.address)
        println("mProfilenm" + mProfile!!.name)
        mProfile!!.save()

        GalvoliaCall.getInstance().init(requireActivity())

        // The title set here becomes the default UI for every call made through GalvoliaCall.
        val cp = GalvoliaCall.getInstance().createCallProperties(true)
        val ui = cp.ui
        ui.title = "TalkNew"
        GalvoliaCall.getInstance().setDefaultUiProperties(ui)

        Galvolia.setAppInForeground(requireActivity(), 0, true)


    }



}

package com.syvevel.talkmate.fragments

import android.app.ActivityOptions
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import com.syvevel.talkmate.Model.People
import com.syvevel.talkmate.R
import com.syvevel.talkmate.SingleProfile
import com.syvevel.talkmate.utils.Utils
import com.galvolia.api.Galvolia
import com.galvolia.calls.api.GalvoliaCall
import com.galvolia.calls.api.GalvoliaCallActivity
import java.util.ArrayList

// This file shows one part of the FiterFragment class. This part holds a grid item click handler,
// the call listener callbacks that are not implemented yet, and the review dialog setup.
// Members used here, declared in other parts of the class:
//   var review: String
//   var description: String
//   fun Update_CAll()
//   fun Update_CAll(s: String, type: String, review: String, desc: String)
class FiterFragment : Fragment(), Galvolia.ConnectionListener, Galvolia.MessageListener, Galvolia.CallListener,
    GalvoliaCall.InProgressListener,
    GalvoliaCall.IncomingListener {

    var items1: List<People> = ArrayList()
    /**
     * Holds the review dialog currently in use. Each call to showBottomSheetDialog2 replaces it.
     */
    private var mBottomSheetDialog2: Dialog? = null
    /**
     * Selects the EXTRA_DURATION value passed to SingleProfile: 1200 when true, 400 otherwise.
     */
    private var slow: Boolean = false

    /**
     * Opens SingleProfile for the tapped person. All extras are read from items1[pos], not from
     * obj, so pos must be a valid index into items1.
     */
    private fun onItemGridClicked(sharedElement: View, obj: People, pos: Int) {
        println("new1click1")

        println("newclick")

        val intent = Intent(requireActivity(), SingleProfile::class.java)
            .putExtra("imageurl", items1[pos].imageurl)
            .putExtra("name", items1[pos].name)
            .putExtra("mail", items1[pos].email)
            .putExtra("mes_id", items1[pos].mesid)
            .putExtra("mes_token", items1[pos].mestoken)
            .putExtra("id", items1[pos].id)
            .putExtra("dsc",items1[pos].dsc)
            .putExtra("native", items1[pos].language)
            .putExtra("stage", items1[pos].stage)
            .putExtra("following_flag", items1[pos].following_flag)
            .putExtra("takemate_flag", items1[pos].takemate_flag)
            .putExtra("duration", items1[pos].duration)
            .putExtra("calls", items1[pos].calls)
            .putExtra("followers_count", items1[pos].followers_count)
            .putExtra("following_count", items1[pos].following_count)
            .putExtra("EXTRA_DURATION", if (slow) 1200.toLong() else 400.toLong())
            .putExtra("EXTRA_IMAGE", pos.toString())
        // On API 21 and later the platform ActivityOptions is used, and older versions go through
        // the compat helper. The shared view animates only if the target screen gives its view the
        // same transition name, "EXTRA_VIEW".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startActivity(
                intent,
                ActivityOptions.makeSceneTransitionAnimation(
                    requireActivity(),
                    sharedElement,
                    "EXTRA_VIEW"
                ).toBundle()
            )
        } else {
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                requireActivity(), sharedElement, "EXTRA_VIEW"
            )
            ActivityCompat.startActivity(requireActivity(), intent, options.toBundle())
        }
    }


    override fun GalvoliaCall_OnSetCall(activity: GalvoliaCallActivity, call: GalvoliaCall.Call) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnMute(
        properties: GalvoliaCall.CallProperties,
        mute: Boolean,
        isLocal: Boolean,
        isRemote: Boolean
    ) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnPlayInCallSound(
        properties: GalvoliaCall.CallProperties,
        tone: Int,
        play: Boolean
    ): Boolean {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnStatus(
        properties: GalvoliaCall.CallProperties,
        status: Int,
        flag: Boolean
    ) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnAudioDeviceChanged(
        properties: GalvoliaCall.CallProperties,
        oldDevice: GalvoliaCall.AudioDevice,
        newDevice: GalvoliaCall.AudioDevice
    ) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnVideoSourceChanged(
        properties: GalvoliaCall.CallProperties,
        from: Int,
        to: Int
    ) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnVideo(
        properties: GalvoliaCall.CallProperties,
        video: GalvoliaCall.VideoProperties,
        enabled: Boolean
    ) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnUpdateUserInterface(
        properties: GalvoliaCall.CallProperties,
        state: Int,
        show: Boolean,
        enable: Boolean
    ) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnOrientationChanged(
        properties: GalvoliaCall.CallProperties,
        landscape: Boolean,
        flag: Boolean
    ) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnBatteryStatus(
        properties: GalvoliaCall.CallProperties,
        low: Boolean,
        charging: Boolean
    ) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnDTMF(properties: GalvoliaCall.CallProperties, digit: Int) {
        TODO("Not yet implemented")
    }


    /**
     * Builds the review dialog for the last call. name becomes the title, and email and status are
     * only forwarded when the review is submitted.
     */
    private fun showBottomSheetDialog2(email: String, status: String, name: String) {
        mBottomSheetDialog2 = Dialog(requireActivity())
        // A window feature has to be requested before setContentView, or Android throws.
        mBottomSheetDialog2!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mBottomSheetDialog2!!.setContentView(R.layout.dialog_add_review)
        // Back presses and outside taps do not close the dialog, so bt_cancel is the only way out.
        mBottomSheetDialog2!!.setCancelable(false)
        val lWindowParams = WindowManager.LayoutParams()
        // copyFrom keeps every current window attribute, so the later assignment changes only
        // width and height.
        lWindowParams.copyFrom(mBottomSheetDialog2!!.window!!.attributes)
        lWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT
        lWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        val textView=   mBottomSheetDialog2!!.findViewById(R.id.tvReports) as TextView
        textView.text = name
        val cat1= mBottomSheetDialog2!!.findViewById(R.id.cat1) as TextView
        val cat2= mBottomSheetDialog2!!.findViewById(R.id.cat2) as TextView
        val subtitle= mBottomSheetDialog2!!.findViewById(R.id.subtitle) as TextView
        val cat3=mBottomSheetDialog2!!.findViewById(R.id.cat3) as AppCompatButton
        val dislikelin=mBottomSheetDialog2!!.findViewById(R.id.dislikelin) as LinearLayout
        val radioButton =  mBottomSheetDialog2!!.findViewById(R.id.radioButton) as RadioButton
        val radioButton1 =  mBottomSheetDialog2!!.findViewById(R.id.radioButton1) as RadioButton
        val radioButton2 =  mBottomSheetDialog2!!.findViewById(R.id.radioButton2) as RadioButton
        val radioButton4 =  mBottomSheetDialog2!!.findViewById(R.id.radioButton4) as RadioButton
        val radioButton5 =  mBottomSheetDialog2!!.findViewById(R.id.radioButton5) as RadioButton
        // The last dislike reason names the gender saved under "filter_text". The text must be
        // exactly "Male" or "Female". Any other stored value, or none, hides that option.
        if (Utils.loadData("filter_text",requireActivity(),"").toString().equals("Male")){
            radioButton5.setText("The person is not Male")

        }else if(Utils.loadData("filter_text",requireActivity(),"").toString().equals("Female")){
            radioButton5.setText("The person is not Female")

        }else{
            radioButton5.visibility=View.GONE
        }

        subtitle.setText("Review your last call")
        cat1.setOnClickListener {
            cat2.background = resources.getDrawable(R.drawable.stroke_background_review)
            cat1.background = resources.getDrawable(R.drawable.stroke_background_fill)
            cat1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_thumb_up_24, 0, 0, 0);
            cat2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_thumb_down_alt_24_red, 0, 0, 0);
            cat1.setTextColor(Color.parseColor("#ffffff"))
            cat3.setTextColor(Color.parseColor("#ec1f24"))
            cat2.setTextColor(Color.parseColor("#ec1f24"))
            // review holds the visible label of the chosen button, while description holds the
            // fixed word or reason text.
            review=cat1.text.toString()
            // Hiding the reasons does not uncheck them. description is still reset to "Liked", so
            // a hidden reason is never submitted.
            dislikelin.visibility=View.GONE
            description ="Liked";
        }


        cat2.setOnClickListener {
            cat2.background = resources.getDrawable(R.drawable.stroke_background_fill)
            cat1.background = resources.getDrawable(R.drawable.stroke_background_review)
            cat2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_thumb_down_alt_24, 0, 0, 0);
            cat1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_thumb_up_24_red, 0, 0, 0);
            cat1.setTextColor(Color.parseColor("#ec1f24"))
            cat3.setTextColor(Color.parseColor("#ec1f24"))
            cat2.setTextColor(Color.parseColor("#ffffff"))
            // "Unliked" stays the description until a reason is tapped. After that, the reason's
            // label replaces it.
            description ="Unliked";
            review=cat2.text.toString()

            dislikelin.visibility=View.VISIBLE
            // The dislike reasons behave as one group: checking one unchecks the others
            radioButton.setOnClickListener {
                // Only a tap that leaves this button checked clears the other four and takes its
                // label as the description.
                if (radioButton.isChecked){
                    radioButton1.isChecked=false
                    radioButton2.isChecked=false
                    radioButton4.isChecked=false
                    radioButton5.isChecked=false
                    description = radioButton.text.toString();
                }
            }

            radioButton1.setOnClickListener {
                if (radioButton1.isChecked){
                    radioButton.isChecked=false
                    radioButton2.isChecked=false
                    radioButton4.isChecked=false
                    radioButton5.isChecked=false
                    description = radioButton1.text.toString();

                }

            }
            radioButton2.setOnClickListener {
                if (radioButton2.isChecked){
                    radioButton1.isChecked=false
                    radioButton.isChecked=false
                    radioButton4.isChecked=false
                    radioButton5.isChecked=false
                    description = radioButton2.text.toString();

                }
            }
            radioButton4.setOnClickListener {
                if (radioButton4.isChecked){
                    radioButton.isChecked=false
                    radioButton2.isChecked=false
                    radioButton1.isChecked=false
                    radioButton5.isChecked=false
                    description = radioButton4.text.toString();

                }
            }
            radioButton5.setOnClickListener {
                if (radioButton5.isChecked){
                    radioButton.isChecked=false
                    radioButton2.isChecked=false
                    radioButton1.isChecked=false
                    radioButton4.isChecked=false
                    description = radioButton5.text.toString();

                }
            }

        }

         mBottomSheetDialog2!!.findViewById<View>(R.id.bt_submit).setOnClickListener {
             // Submit is refused while description is empty. cat1, cat2 and every reason set it to
             // a non-empty value, except a reason whose label is blank.
             if (description.length==0){
                 Toast.makeText(requireActivity(), "Please fill description text", Toast.LENGTH_SHORT).show()
             }else{
                 // email and status are passed through unchanged from the arguments given to
                 // showBottomSheetDialog2.
                 Update_CAll(email,status,review,description);
             }

        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBottomSheetDialog2!!.window!!.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        mBottomSheetDialog2!!.show()
        val mCloseView = mBottomSheetDialog2!!.findViewById<AppCompatButton>(R.id.bt_cancel)
        // hide() keeps the dialog object in mBottomSheetDialog2. A later call to
        // showBottomSheetDialog2 builds a new one and overwrites the field.
        mCloseView.setOnClickListener {  mBottomSheetDialog2!!.hide()}
        mBottomSheetDialog2!!.show()
        mBottomSheetDialog2!!.window!!.attributes = lWindowParams
    }

}

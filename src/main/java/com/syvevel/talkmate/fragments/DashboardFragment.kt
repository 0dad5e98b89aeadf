/*
 * Builds a dashboard screen that shows the stored name and stage, offers three single-choice
 * cards, two spinners, a one-page filter pager and a do-not-disturb switch. Local values are read
 * and written through Utils.loadData and Utils.saveData under keys such as "dnd", "userid" and
 * "stage", and server calls go through the UserService set in onCreateView. onCreateView wires
 * every view and, when online, schedules Update_CAll to fill the notification badge half a second
 * later. The switch listener asks for confirmation before enabling and hands off to DND, which
 * toggles the setting on the server and flips the stored "dnd" flag only on success. Update_CAll,
 * getsingleuser and DND all dereference userService with !!, so onCreateView must run before any
 * of them.
 */
package com.syvevel.talkmate.fragments

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.syvevel.talkmate.Activated_Plan
import com.syvevel.talkmate.Model.FYiListModels
import com.syvevel.talkmate.Model.MessageModel
import com.syvevel.talkmate.Model.Subscribe_Resp
import com.syvevel.talkmate.NotificationList
import com.syvevel.talkmate.R
import com.syvevel.talkmate.remote.ApiUtils
import com.syvevel.talkmate.remote.UserService
import com.syvevel.talkmate.utils.CheckNetwork
import com.syvevel.talkmate.utils.Utils
import com.google.android.material.tabs.TabLayout

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds view references found in onCreateView so the network callbacks can update them after the
 * request returns.
 */
class DashboardFragment : Fragment(){
private var stageval: TextView? = null
var userService: UserService? = null
/**
 * Full-screen overlay shown only while a DND request is in flight; DND hides it again on every
 * outcome.
 */
private var overall_loading: RelativeLayout? = null
lateinit var dialog: Dialog
private var mAnimationSlide: Animation? = null
private var view_pager: ViewPager? = null
private var tab_layout: TabLayout? = null
private var viewPagerAdapter: SectionsPagerAdapter? = null
/**
 * Notification badge: Update_CAll shows it with a positive count, and opening the notification
 * list hides it.
 */
private var alertbell: TextView? = null
private var username: TextView? = null
/**
 * Assigned in onCreateView; getsingleuser hides it on every outcome, so calling that method before
 * onCreateView would throw UninitializedPropertyAccessException.
 */
lateinit var progressBar3: ProgressBar
    /**
     * requireView() returns the view built by onCreateView, which is the same object passed in as
     * view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) =
        super.onViewCreated(requireView(), savedInstanceState)
override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
): View? {
    val root = inflater.inflate(R.layout.activity_dashboard, container, false)

    val cardView13 = root.findViewById(R.id.cardView13) as CardView
    val cardView8 = root.findViewById(R.id.cardView8) as CardView
    val newcard1 = root.findViewById(R.id.newcard1) as CardView
    val newcard2 = root.findViewById(R.id.newcard2) as CardView
    val newcard3 = root.findViewById(R.id.newcard3) as CardView
    alertbell = root.findViewById(R.id.badge_notification_3) as TextView

    val cardView11 = root.findViewById(R.id.cardView11) as CardView
    val spinner = root.findViewById(R.id.spinner) as Spinner
    val spinner1 = root.findViewById(R.id.spinner1) as Spinner


    val men = root.findViewById(R.id.men) as TextView
    val women = root.findViewById(R.id.women) as TextView
    val both = root.findViewById(R.id.both) as TextView
    progressBar3 = root.findViewById(R.id.progressBar3) as ProgressBar

    val circularImageView = root.findViewById(R.id.circularImageView) as ImageView
    val imageButton13 = root.findViewById(R.id.imageButton13) as ImageButton
    val dndSwitch = root.findViewById(R.id.switch1) as Switch
    overall_loading = root.findViewById(R.id.overall_loading) as RelativeLayout

    username = root.findViewById(R.id.username) as TextView
    stageval = root.findViewById(R.id.textView2) as TextView
    userService = ApiUtils.getUserService()
    try {
        // Only the stored value "1" starts the switch checked; an empty or any other value leaves
        // it unchecked, and any exception from the read is swallowed so the screen still builds.
        if(Utils.loadData("dnd", requireActivity(),"").toString()=="1"){
            dndSwitch.isChecked=true
        }
    }catch (e:Exception){

    }
    // Text is built from whatever is stored under "stage", so it reflects the last value saved by
    // getsingleuser or elsewhere.
    stageval!!.text ="Stage "+ Utils.loadData("stage", requireActivity(),"")
    username!!.text = Utils.loadData("name", requireActivity(),"").toString()
    circularImageView.setOnClickListener{
        startActivity(Intent(requireActivity(), Activated_Plan::class.java))

    }


    // The three cards form a single-choice group: the clicked card gets the highlight color and a
    // white label, and the other two are reset to the plain style. The choice lives only in these
    // colors and is not saved.
    newcard1.setOnClickListener {

        newcard1.setCardBackgroundColor(Color.parseColor("#ec1f24"))
        newcard2.setCardBackgroundColor(Color.parseColor("#ffffff"))
        newcard3.setCardBackgroundColor(Color.parseColor("#ffffff"))
        men.setTextColor(Color.parseColor("#ffffff"))
        women.setTextColor(Color.parseColor("#000000"))
        both.setTextColor(Color.parseColor("#000000"))
    }
    newcard2.setOnClickListener {
        newcard1.setCardBackgroundColor(Color.parseColor("#ffffff"))
        newcard2.setCardBackgroundColor(Color.parseColor("#ec1f24"))
        newcard3.setCardBackgroundColor(Color.parseColor("#ffffff"))
        men.setTextColor(Color.parseColor("#000000"))
        women.setTextColor(Color.parseColor("#ffffff"))
        both.setTextColor(Color.parseColor("#000000"))
    }
    newcard3.setOnClickListener {
        newcard1.setCardBackgroundColor(Color.parseColor("#ffffff"))
        newcard2.setCardBackgroundColor(Color.parseColor("#ffffff"))
        newcard3.setCardBackgroundColor(Color.parseColor("#ec1f24"))
        men.setTextColor(Color.parseColor("#000000"))
        women.setTextColor(Color.parseColor("#000000"))
        both.setTextColor(Color.parseColor("#ffffff"))
    }
    // Empty listener: the card is clickable but a tap has no effect.
    cardView11.setOnClickListener {
    }
    // Network is checked once here and again inside Update_CAll. The Handler posts to the main
    // thread's looper, and the null check skips the request if the fragment has been detached
    // within the 500 ms delay.
    if(CheckNetwork.isInternetAvailable(activity)){
        val handler = Handler()
        val r = Runnable {
            if (activity != null) {
                Update_CAll()
            }



        }
        handler.postDelayed(r, 500)
    }

    // The badge is hidden locally without telling the server; it comes back only when a later
    // Update_CAll sees a positive count.
    imageButton13.setOnClickListener {
        startActivity(Intent(requireActivity(), NotificationList::class.java))
        alertbell!!.visibility = View.GONE

    }

     // By the time this runs the switch has already flipped itself, so each branch sets isChecked
     // explicitly. With a stored "" or "0", the switch stays checked while the dialog is open; OK
     // calls DND, and Cancel unchecks and stores "0". With a stored "1", the switch unchecks and
     // DND runs at once without a dialog. For any other stored value, neither branch runs and the
     // switch keeps its flipped state.
     dndSwitch.setOnClickListener {

         if (Utils.loadData("dnd", requireActivity(), "").toString().isEmpty()||Utils.loadData("dnd", activity, "").toString().equals("0")){
               dndSwitch.isChecked =true
             val builder = AlertDialog.Builder(requireActivity())
             builder.setTitle("Are you sure?")
                 .setCancelable(false)
                 .setMessage("If you enable DND, you won’t receive any calls.")
                 .setPositiveButton(R.string.OK,  DialogInterface.OnClickListener { dialog, id ->
                     dialog.dismiss()
                     DND()
                 })
                 .setNegativeButton(R.string.CANCEL,  DialogInterface.OnClickListener { dialog, id ->
                     dialog.dismiss()
                     dndSwitch.isChecked=false
                     Utils.saveData("dnd", "0", activity)
                 })
             val dialog =builder.create()
             dialog.show()
         }else if (Utils.loadData("dnd", requireActivity(), "").toString().equals("1")){
               dndSwitch.isChecked =false
               DND()
         }



     }


    // Each list starts with a prompt entry at index 0, so a real choice is any index of 1 or more;
    // no selection listener is attached here.
    var list = ArrayList<String>()
    var list1 = ArrayList<String>()

    list.add("Select Stage")
    list.add("Stage 1")
    list1.add("Select Region")
    list1.add("My Surroundings")
    list1.add("All over the world")
    val adapter: ArrayAdapter<String> = ArrayAdapter<String>(
        requireActivity(),
        android.R.layout.simple_spinner_item, list
    )
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    spinner.setAdapter(adapter)
    val adapter1: ArrayAdapter<String> = ArrayAdapter<String>(
        requireActivity(),
        android.R.layout.simple_spinner_item, list1
    )
    adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    spinner1.setAdapter(adapter1)

    mAnimationSlide = AnimationUtils.loadAnimation(requireActivity(), R.anim.slide_top)

    // Any visibility other than GONE, including INVISIBLE, counts as shown, so the next click sets
    // it to GONE.
    cardView13.setOnClickListener(){
        if(cardView8.getVisibility() == View.GONE){
            // Show the hidden view.
            cardView8.setVisibility(View.VISIBLE)
        }else{
            // Gone the visible view.
            cardView8.setVisibility(View.GONE)
        }
    }
    view_pager = root.findViewById(R.id.view_pager)
    tab_layout = root.findViewById(R.id.tab_layout)

    // The adapter must be set before setupWithViewPager, because the tabs are created from the
    // adapter's pages. With its one page, tab 0 exists and the !! calls below succeed.
    setupViewPager(view_pager!!)
    tab_layout!!.setupWithViewPager(view_pager)


    tab_layout!!.getTabAt(0)!!.setIcon(R.drawable.ic_baseline_filter_alt_24)
    // SRC_IN tints every opaque pixel of the tab icon white while keeping its shape.
    tab_layout!!.getTabAt(0)!!.getIcon()!!
        .setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
    // All three callbacks are empty, so switching tabs only does what the ViewPager itself does.
    tab_layout!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {

        }

        override fun onTabUnselected(tab: TabLayout.Tab) {

        }

        override fun onTabReselected(tab: TabLayout.Tab) {}
    })

    return root
}


/**
 * Sends the stored user id with the literal "Count" and reads the count field of the first element
 * in resparr. The badge is shown only when that text parses to an int above zero: "3" shows "3",
 * while "0" or "" leaves the badge as it is. A non-numeric value throws NumberFormatException,
 * which the try swallows. The badge is never hidden here, and failures are ignored.
 */
fun Update_CAll(){
    if (CheckNetwork.isInternetAvailable(activity)) {

        val user_id: String =  Utils.loadData("userid", requireActivity(),"").toString()
        Log.e("Params", "login_id: ${Utils.loadData("userid", requireActivity(),"")}")
        val call = userService!!.get_count(  user_id,"Count")

        call.enqueue(object : Callback<Subscribe_Resp> {
            override fun onResponse(
                call: Call<Subscribe_Resp>,
                response: Response<Subscribe_Resp>
            ) {
                Log.e("Responseval", response.toString())
                if (response.isSuccessful) {
                    var statusval = response.body()!!
                    Log.e(".status", statusval.status.toString())
                    if (statusval.status.toString().equals("Success")) {
                        var notifyCount=statusval.resparr.get(0).count
                        try{
                            // The length check runs first, so an empty string never reaches toInt.
                            if(notifyCount.length>0 && notifyCount.toInt()>0) {
                                alertbell!!.visibility = View.VISIBLE
                                alertbell!!.text = notifyCount
                            }

                        }catch (e : Exception){

                        }



                    }
                }
            }

            override fun onFailure(call: Call<Subscribe_Resp>, t: Throwable) {

            }
        })
    }
}
    /**
     * Requests the stored user's record, passing the same user id as both arguments. On a
     * "Success" status with a non-empty message list, it copies the first record's fields into
     * local storage. Every branch, including HTTP errors and onFailure, ends by hiding
     * progressBar3, and the last two also show a toast.
     */
    fun getsingleuser( ) {


        var userid = Utils.loadData("userid", requireActivity(), "")
        Log.e("userid", userid.toString())
        userService!!.single_user(userid.toString(), userid.toString())
            .enqueue(object : Callback<FYiListModels> {
                override fun onResponse(
                    call: Call<FYiListModels>,
                    response: Response<FYiListModels>
                ) {
                    Log.e("${tag} response", response.toString())
                    if (response.isSuccessful) {
                        var user_models = response.body()!!
                        println(user_models)
                        if (user_models.status.equals("Success")) {
                            var arr = user_models.message!!
                            var size1 = arr.size

                            if (size1 > 0) {
                                for (i in 0..size1-1) {
                                    // If any save throws, the error is logged under "excedash",
                                    // and keys saved before the failing one keep their new values.
                                    try {
                                        Utils.saveData("stage", arr[0].stage, requireActivity())
                                        Utils.saveData("duration", arr[0].duration, requireActivity())
                                        Utils.saveData("calls", arr[0].calls, requireActivity())
                                        Utils.saveData(
                                            "followers_count", arr[0].followers_count, requireActivity()
                                        )
                                        Utils.saveData(
                                            "following_count", arr[0].following_count, requireActivity()
                                        )
                                        Utils.saveData(
                                            "following_flag", arr[0].following_flag, requireActivity()
                                        )
                                        Utils.saveData(
                                            "takemate_flag", arr[0].takemate_flag, requireActivity()
                                        )
                                        Utils.saveData("planid", arr[0].plan, requireActivity())
                                        Utils.saveData("notification_badge", arr[0].notification, requireActivity())
                                        Utils.saveData("requestcount_badge", arr[0].request_count, requireActivity())
                                        Utils.saveData("coins", arr[0].coins, requireActivity())
                                        Utils.saveData("called", arr[0].called, requireActivity())

                                        // Plan details are stored only when the plan id is
                                        // non-empty, and they are read from plan_array[0]. With an
                                        // empty plan id, the stored "expiry", "days", "planamt"
                                        // and "plancoins" keep whatever values they had before.
                                        var plan_arr = false
                                        if (arr[0].plan.length > 0) {
                                            plan_arr = true
                                        }
                                        if (plan_arr) {
                                            Utils.saveData(
                                                "expiry", arr[0].plan_array[0].expiry, requireActivity()
                                            )
                                            Utils.saveData("days", arr[0].plan_array[0].days, requireActivity())
                                            Utils.saveData("planamt", arr[0].plan_array[0].amount, requireActivity())
                                            Utils.saveData(
                                                "plancoins", arr[0].plan_array[0].coins, requireActivity()
                                            )

                                        }

                                    } catch (e: Exception) {
                                        Log.e("excedash", e.toString())
                                    }
                                }
                            }
                            progressBar3.visibility = View.GONE

                        } else {
                            progressBar3.visibility = View.GONE

                        }

                    } else {
                        Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT).show()
                        progressBar3.visibility = View.GONE
                    }
                }

                override fun onFailure(call: Call<FYiListModels>, t: Throwable) {
                    Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT).show()
                    progressBar3.visibility = View.GONE
                    Log.e("${tag} Fail response", t.toString())

                    t.toString().contains("time")

                }

            })


    }
fun DND(){
    // The overlay is shown before any checks and is hidden again on every path: success,
    // non-success status, HTTP error, failure and no network. Every path but success puts the
    // switch back to the stored state.
    overall_loading!!.visibility = View.VISIBLE
    // The reply may come after the user has left this screen, so it uses this activity.
    val activity = requireActivity()
    // The switch is looked up from the current view, and revert resets it to match the stored
    // flag. For example, a stored "1" leaves it checked, and anything else leaves it unchecked.
    val dndSwitch = requireView().findViewById(R.id.switch1) as Switch
    val revert = { dndSwitch.isChecked = Utils.loadData("dnd", activity, "").toString() == "1" }
    val user_id: String =  Utils.loadData("userid", activity,"").toString()
    if (CheckNetwork.isInternetAvailable(activity)) {
        // The request carries only the user id, so the server decides the new state. On success,
        // the client flips its own stored flag to match.
        val call = userService!!.dnd(user_id)
        call.enqueue(object : Callback<MessageModel> {
            override fun onResponse(call: Call<MessageModel>, response: Response<MessageModel>) {
                Log.e("Responseval", response.toString())
                if (response.isSuccessful) {
                    val statusval = response.body()!!
                    Log.e(".status", statusval.status.toString())
                    if (statusval.status.toString() == "Success") {
                        overall_loading!!.visibility = View.GONE
                        // "" or "0" becomes "1", and "1" becomes "0"; any other stored value stays
                        // as it is. For example, after confirming the dialog with "0" stored, the
                        // switch is checked and a successful reply saves "1", so the switch and
                        // storage agree.
                        if (Utils.loadData("dnd", activity, "").toString().length==0||Utils.loadData("dnd", activity, "").toString()=="0") {
                            Utils.saveData("dnd", "1", activity)
                        }else{
                            if (Utils.loadData("dnd", activity, "").toString().length==0||Utils.loadData("dnd", activity, "").toString()=="1") {
                                Utils.saveData("dnd", "0", activity)
                            }
                        }

                        // The server's message is shown on both success and non-success statuses;
                        // only the non-success path also reverts the switch.
                        Toast.makeText(activity, statusval.message.toString(), Toast.LENGTH_SHORT).show()

                    } else {
                        overall_loading!!.visibility = View.GONE
                        revert()
                        Toast.makeText(activity, statusval.message.toString(), Toast.LENGTH_SHORT).show()
                    }
                } else {
                    overall_loading!!.visibility = View.GONE
                    revert()
                    Toast.makeText(
                            activity,
                            "Try again later, Check Your Network Connection",
                            Toast.LENGTH_SHORT
                    ).show()
                }
            }

            override fun onFailure(call: Call<MessageModel>, t: Throwable) {
                overall_loading!!.visibility = View.GONE
                revert()
                Toast.makeText(
                        activity,
                        "Try again later, Check Your Network Connection",
                        Toast.LENGTH_SHORT
                ).show()
            }
        })

    } else {
        overall_loading!!.visibility = View.GONE
        revert()
    }

}
/**
 * Pages are owned by the activity's support fragment manager. The single "Filter" page is added
 * before setAdapter, so the pager sees the full count as soon as it attaches.
 */
private fun setupViewPager(viewPager: ViewPager) {
    viewPagerAdapter = SectionsPagerAdapter(requireActivity().supportFragmentManager)
    viewPagerAdapter!!.addFragment(FiterFragment.newInstance(), "Filter")
    viewPager.setAdapter(viewPagerAdapter)
    viewPager.setCurrentItem(0)

}
/**
 * Keeps two parallel lists, and addFragment appends to both, so title i always belongs to fragment
 * i. getItem returns the stored instance instead of building a new one, and any position must be
 * below getCount, or the list lookup throws IndexOutOfBoundsException.
 */
private inner class SectionsPagerAdapter(manager: FragmentManager?) :
    FragmentStatePagerAdapter(manager!!) {
    private val mFragmentList: MutableList<androidx.fragment.app.Fragment> = ArrayList()
    private val mFragmentTitleList: MutableList<String> = ArrayList()
    override fun getItem(position: Int): androidx.fragment.app.Fragment {
        return mFragmentList[position]
    }
    override fun getCount(): Int {
        return mFragmentList.size
    }

    fun addFragment(fragment: androidx.fragment.app.Fragment, title: String) {
        mFragmentList.add(fragment)
        mFragmentTitleList.add(title)
    }

    override fun getPageTitle(position: Int): CharSequence {
        return mFragmentTitleList[position]
    }
}

    companion object {
        /**
         * Creates the fragment with no arguments bundle; all of its data is read from local
         * storage and the server once its view exists.
         */
        fun newInstance(): DashboardFragment {
            return DashboardFragment()
        }
    }
    }

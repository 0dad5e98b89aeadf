/*
 * Builds the profile and settings screen: onCreateView fills its text fields from values stored
 * through Utils.loadData and wires each row, button and popup menu item to open another screen.
 * Sign-out and deactivation each ask for confirmation in an AlertDialog, then call UserService
 * through Retrofit's enqueue, with the overall_loading overlay shown while the request runs.
 * Sign-out clears the stored session keys and returns to LoginActivity whatever the server
 * answers, while deactivation does so only when the response status is "Success". The location row
 * checks location permissions and then the GPS provider before opening LocationEdit_Activity.
 * userService and overall_loading are assigned in onCreateView, so signout and Deactivate depend
 * on it having run first.
 */
package com.syvevel.talkmate.fragments

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.syvevel.talkmate.About
import com.syvevel.talkmate.Adapters.AdapterGridShopCategory
import com.syvevel.talkmate.Changepassword_Activity
import com.syvevel.talkmate.CoinsHistoryList
import com.syvevel.talkmate.FAQ
import com.syvevel.talkmate.FollowersList
import com.syvevel.talkmate.FollowingList
import com.syvevel.talkmate.HelpSupport
import com.syvevel.talkmate.Interests
import com.syvevel.talkmate.Languages_Activity
import com.syvevel.talkmate.LocationEdit_Activity
import com.syvevel.talkmate.LoginActivity
import com.syvevel.talkmate.Model.MessageModel
import com.syvevel.talkmate.Privacy_policy
import com.syvevel.talkmate.ProfileUpdate
import com.syvevel.talkmate.R
import com.syvevel.talkmate.Record_Voice
import com.syvevel.talkmate.Terms
import com.syvevel.talkmate.remote.ApiUtils
import com.syvevel.talkmate.remote.UserService
import com.syvevel.talkmate.utils.CheckNetwork
import com.syvevel.talkmate.utils.Utils
import com.google.android.material.tabs.TabLayout
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import pub.devrel.easypermissions.EasyPermissions

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfileFragment : Fragment() {

    companion object {
        /**
         * The fragment takes no arguments, so the factory only constructs it.
         */
        fun newInstance(): ProfileFragment {
            return ProfileFragment()
        }
    }

    private var recyclerView: RecyclerView? = null

    private var mAdapter: AdapterGridShopCategory? = null

    private var tab_layout: TabLayout? = null

    /**
     * lateinit because it is assigned only in onCreateView, where Picasso loads the stored profile
     * image into it.
     */
    lateinit var image: CircleImageView

    /**
     * Assigned from ApiUtils in onCreateView; signout and Deactivate dereference it with !!, so
     * calling them before the view exists throws.
     */
    var userService: UserService? = null

    /**
     * Overlay made visible while a logout or deactivate request is in flight; each response,
     * failure and offline branch sets it back to GONE.
     */
    private var overall_loading: RelativeLayout? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.activity_setting_profile, container, false)

        val privacy = view.findViewById<LinearLayout>(R.id.privacy)
        val faq = view.findViewById<LinearLayout>(R.id.faq)
        val about = view.findViewById<LinearLayout>(R.id.about)
        val intlay = view.findViewById<LinearLayout>(R.id.intlay)
        val loclay = view.findViewById<LinearLayout>(R.id.loclay)
        val editInt = view.findViewById<LinearLayout>(R.id.editInt)
        val coinshistory = view.findViewById<LinearLayout>(R.id.coinhistory)
        val followerlay = view.findViewById<LinearLayout>(R.id.followerlay)
        val folwlay = view.findViewById<LinearLayout>(R.id.follwlay)
        val signoutlay = view.findViewById<LinearLayout>(R.id.signout)
        val changepass = view.findViewById<LinearLayout>(R.id.chnagepass)
        val helpsupport = view.findViewById<LinearLayout>(R.id.helpsupport)
        val privacylay = view.findViewById<LinearLayout>(R.id.privacy)
        val recordnewmsg = view.findViewById<LinearLayout>(R.id.recordnewmsg)
        val switches = view.findViewById<SwitchCompat>(R.id.switches)
        val name = view.findViewById<TextView>(R.id.username)
        val mail = view.findViewById<TextView>(R.id.promail)
        val unid = view.findViewById<TextView>(R.id.prounid1)
        val education = view.findViewById<TextView>(R.id.education)
        val proname = view.findViewById<TextView>(R.id.proname1)
        val buildText = view.findViewById<TextView>(R.id.build_version)
        val dob = view.findViewById<TextView>(R.id.dob)
        val gender = view.findViewById<TextView>(R.id.gendertext)
        val edpro = view.findViewById<ImageButton>(R.id.editprofile)
        val editimg = view.findViewById<ImageButton>(R.id.editimage)
        val more = view.findViewById<ImageButton>(R.id.editmore)
        image = view.findViewById(R.id.image)
        val stage = view.findViewById<TextView>(R.id.stagepro)
        val folwr = view.findViewById<TextView>(R.id.folwr)
        val folwg = view.findViewById<TextView>(R.id.folwg)
        userService = ApiUtils.getUserService()
        overall_loading = view.findViewById<RelativeLayout>(R.id.overall_loading)

        // Each field falls back to the default passed to loadData when the key is absent; the
        // stored name is written to both the username and proname views.
        unid.text = Utils.loadData("unique_id", activity, "").toString()
        stage.text = Utils.loadData("stage", activity, "").toString()
        folwr.text = Utils.loadData("followers_count", activity, "").toString()
        folwg.text = Utils.loadData("following_count", activity, "").toString()
        dob.text = Utils.loadData("dob", activity, "").toString()
        gender.text = Utils.loadData("gender", activity, "").toString()
        name.text = Utils.loadData("name", activity, "").toString()
        mail.text = Utils.loadData("mail", activity, "").toString()
        education.text = Utils.loadData("education", activity, "").toString()
        proname.text = Utils.loadData("name", activity, "").toString()

        recordnewmsg.setOnClickListener {
            startActivity(Intent(activity, Record_Voice::class.java))

        }



        buildText.text = "Talknew 18.0"

        // Any exception thrown while building or starting the Picasso request is swallowed,
        // leaving the image view as it was; resize(90, 90) scales the decoded bitmap to 90 by 90
        // pixels, and the placeholder shows until loading completes.
        try {
            Picasso.get().load(Utils.loadData("image", activity, "").toString()).resize(90, 90)
                .placeholder(R.drawable.talkmate_placeholder).into(image)
        } catch (e: Exception) {

        }

        // creating a popup menu
        val popup = PopupMenu(context, more)
        // All four items share group 0 and order 0, so they appear in insertion order; their item
        // ids 0 to 3 are what onMenuItemClick switches on.
        popup.menu.let {
            it.add(0, 0, 0, "Terms and conditions");
            it.add(0, 1, 0, "FAQ");
            it.add(0, 2, 0, "Privacy Policy");
            it.add(0, 3, 0, "Deactivate");
        }
        // add click listener
        popup.setOnMenuItemClickListener(object : MenuItem.OnMenuItemClickListener,
            PopupMenu.OnMenuItemClickListener {
            // Id 0 opens Terms, 1 FAQ, 2 Privacy_policy and 3 the deactivation confirmation;
            // returning false reports the click as not consumed, but the chosen action has already
            // started by then.
            override fun onMenuItemClick(item: MenuItem): Boolean {
                when (item.itemId) {
                    0 -> {
                        startActivity(Intent(activity, Terms::class.java))
                    }
                    1 -> {
                        startActivity(Intent(activity, FAQ::class.java))
                    }
                    2 -> {
                        startActivity(Intent(activity, Privacy_policy::class.java))
                    }
                    3 -> {
                        deactive()
                    }
                }
                return false

            }

        })

        more.setOnClickListener {
            // showing popup menu
            popup.show()
        }
        // Lets a press on the button drag straight into the menu and release on an item in a
        // single gesture, in addition to the tap handled above.
        more.setOnTouchListener(popup.dragToOpenListener)



        // The host activity is finished after ProfileUpdate is started, so pressing back there
        // does not return to this screen.
        edpro.setOnClickListener {

            startActivity(Intent(activity, ProfileUpdate::class.java))
            requireActivity().finish()
        }

        editimg.setOnClickListener {

            // Same as the edit-profile button except for the "from" extra set to "img", which is
            // the only difference ProfileUpdate receives.
            startActivity(Intent(activity, ProfileUpdate::class.java).putExtra("from","img"))
            requireActivity().finish()
        }

        changepass.setOnClickListener {

            startActivity(Intent(activity, Changepassword_Activity::class.java).putExtra("from", "change"))
        }

        // Passes the stored userid as "id"; if no id is stored, the default from loadData is sent
        // instead.
        followerlay.setOnClickListener {

            startActivity(
                Intent(activity, FollowersList::class.java).putExtra(
                    "id",
                    Utils.loadData("userid", activity, "").toString()
                )
            )

        }

        folwlay.setOnClickListener {

            startActivity(
                Intent(activity, FollowingList::class.java).putExtra(
                    "id",
                    Utils.loadData("userid", activity, "").toString()
                )
            )
        }


        switches.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if(switches.isChecked()){
                    switches.isChecked = true
                }
            }

        })



        signoutlay.setOnClickListener {
            val alertDialog = AlertDialog.Builder(requireActivity())
            alertDialog.setTitle("Are you sure?")

            alertDialog.setMessage("Are you sure want to signout your account?")

            // The positive button hands the dialog to signout, which dismisses it only when the
            // network check passes.
            alertDialog.setPositiveButton(
                R.string.YES
            ) { dialog, which -> signout(dialog) }

            // Declining only closes the dialog; no request is made.
            alertDialog.setNegativeButton(
                R.string.NO
            ) { dialog, which -> dialog.dismiss() }

            val alert = alertDialog.create()
            alert.show()
        }

        helpsupport.setOnClickListener {
            startActivity(Intent(activity, HelpSupport::class.java))
        }

        intlay.setOnClickListener {
            startActivity(Intent(activity, Interests::class.java).putExtra("from", "0"))
        }


        coinshistory.setOnClickListener {
            startActivity(Intent(activity, CoinsHistoryList::class.java).putExtra("from", "0"))
        }

        // Location editing goes through the permission and GPS checks instead of opening
        // LocationEdit_Activity directly.
        loclay.setOnClickListener {
            requestPermission()
        }

        editInt.setOnClickListener {
            startActivity(Intent(activity, Languages_Activity::class.java).putExtra("from", "0"))
        }

        about.setOnClickListener {
            startActivity(Intent(activity, About::class.java))
        }


        return view
    }


    /**
     * Confirmation step for the "Deactivate" menu item; the dialog is dismissed before Deactivate
     * runs, so the loading overlay is the only feedback while the request is pending.
     */
    fun deactive() {

        var builder = AlertDialog.Builder(requireActivity())
        builder.setTitle("Are you sure?")
        builder.setMessage("Are you sure want to deactivate your account?")
        builder.setPositiveButton(R.string.YES) { dialogInterface: DialogInterface, i: Int ->
            dialogInterface.dismiss()
           Deactivate()
        }
        builder.setNegativeButton(R.string.NO) { dialogInterface: DialogInterface, i: Int ->
            dialogInterface.dismiss()

        }
        val alertDialog = builder.create()
        alertDialog.show()

    }
    
    
    /**
     * Runs when the user confirms sign-out. When CheckNetwork reports no connection, nothing
     * happens and the dialog stays open, because the dismiss is inside the check; otherwise the
     * dialog closes, the overlay shows and the logout request for the stored userid is queued.
     */
    fun signout(dialog: DialogInterface) {
        if (CheckNetwork.isInternetAvailable(requireActivity())) {

            dialog.dismiss()



            val loginid = Utils.loadData(
                "userid",
                requireActivity(),
                ""
            ).toString()


            Log.e(
                "Params", "login_id: " + loginid +
                        "user_id: " + id
            )

            overall_loading!!.visibility = View.VISIBLE

            // Both !! operators throw if the service or the returned call is null; enqueue runs
            // the request off the main thread and delivers the callback on the main thread.
            val call = userService!!.logout(loginid)

            call!!.enqueue(object : Callback<MessageModel?> {
                override fun onResponse(
                    call: Call<MessageModel?>,
                    response: Response<MessageModel?>
                ) {

                    Log.e("Responseval", response.toString())
                    // Every branch below ends by hiding the overlay and calling logout, so a
                    // rejected status, an HTTP error or a non-"Success" reply all still clear the
                    // local session.
                    if (response.isSuccessful()) {
                        val result: MessageModel = response!!.body()!!


                        Log.e(".status", result.status.toString())

                        if (result.status.toString().equals("Success")) {

                            overall_loading!!.visibility = View.GONE


                          logout()

                        } else {
                            overall_loading!!.visibility = View.GONE
                            logout()


                        }
                    } else {
                        overall_loading!!.visibility = View.GONE
                        logout()

                    }
                }

                // A transport failure, such as a timeout, also logs the user out locally.
                override fun onFailure(
                    call: Call<MessageModel?>,
                    t: Throwable
                ) {
                    overall_loading!!.visibility = View.GONE
                    logout()
                }

            })
        } }


    /**
     * Resets the stored profile and session keys, with "dnd" set to "0" and the rest to empty
     * strings, then opens LoginActivity and finishes the host activity so back cannot return to
     * the signed-in screens.
     */
    fun logout (){

            Utils.saveData(
                "name", "", activity)
            Utils.saveData(
                "userid", "", activity)
            Utils.saveData(
                "mail", "", activity
            )
            Utils.saveData(
                "language", "", activity
            )

            Utils.saveData(
                "introlink", "", activity
            )
            Utils.saveData(
                "dnd", "0", activity
            )

            Utils.saveData(
                "college", "", activity
            )
            Utils.saveData(
                "education", "", activity
            )
            Utils.saveData(
                "galvolia_id", "", activity
            )
            Utils.saveData(
                "galvolia_token", "", activity
            )
            Utils.saveData(
                "country", "", activity
            )

            startActivity(Intent(activity, LoginActivity::class.java))
        requireActivity().finish()


    }




    /**
     * Both fine and coarse location must be granted; if either is missing, the user is sent to
     * LocationEdit_Activity with inputtype "Allow", otherwise the GPS check follows.
     */
    private fun requestPermission() {
            val perms = arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
            if (!EasyPermissions.hasPermissions(
                    requireActivity(),
                    *perms
                )
            ) {
                movePermission("Allow")
            } else {
                checkGps()
            }
        }


    /**
     * With GPS off, LocationEdit_Activity opens with inputtype "Gps" and the host finishes; with
     * GPS on, it opens with no inputtype extra and the host stays on the back stack.
     */
    fun checkGps(){
        val mActivity = requireActivity()
        if (!checkgpsenable(mActivity)) {
            Log.e("msg1","splash")
            movePermission("Gps")
        } else {
            Log.e("msg2","splash")
            startActivity(
                Intent(
                    activity,
                    LocationEdit_Activity::class.java
                )
            )
        }

    }

    /**
     * Unlike the direct launch in checkGps, this path finishes the host activity, so returning
     * from LocationEdit_Activity does not land back on this screen.
     */
    fun movePermission(type : String) {
        Log.e("msg3","splash")
        val intent = Intent(activity, LocationEdit_Activity::class.java)
        intent.putExtra("inputtype",type)
        startActivity(intent)
        requireActivity().finish()
    }

    /**
     * Only the GPS provider counts; location available through the network provider alone still
     * returns false here.
     */
    fun checkgpsenable(mActivity: Activity): Boolean {
        val manager: LocationManager =
                mActivity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    /**
     * Performs the deactivation request for the stored userid. The overlay is shown before the
     * connectivity check, and the offline branch at the end hides it again without a message.
     */
    fun Deactivate(){

        overall_loading!!.visibility = View.VISIBLE

        val id = Utils.loadData(
            "userid",
            activity,
            ""
        ).toString()


        if (CheckNetwork.isInternetAvailable(activity)) {
            val call = userService!!.deactive(id)

            call!!.enqueue(object : Callback<MessageModel?> {
                override fun onResponse(
                    call: Call<MessageModel?>,
                    response: Response<MessageModel?>
                ) {

                    Log.e("Responseval", response.toString())
                    if (response.isSuccessful()) {
                        val result: MessageModel = response!!.body()!!


                        Log.e(".status", result.status.toString())

                        // The comparison is exact and case-sensitive; any other status only hides
                        // the overlay and leaves the user signed in, without showing the server's
                        // message.
                        if (result.status.toString().equals("Success")) {

                            overall_loading!!.visibility = View.GONE

                            Toast.makeText(
                                activity,
                                result.message.toString(),
                                Toast.LENGTH_SHORT
                            ).show()

                            // The same key resets as logout, done inline so that the server's
                            // message toast is shown first and the session is cleared only after a
                            // confirmed deactivation.
                            Utils.saveData(
                                "name", "", activity)
                            Utils.saveData(
                                "userid", "", activity)
                            Utils.saveData(
                                "mail", "", activity
                            )
                            Utils.saveData(
                                "dnd", "0", activity
                            )
                            Utils.saveData(
                                "language", "", activity
                            )

                            Utils.saveData(
                                "introlink", "", activity
                            )

                            Utils.saveData(
                                "college", "", activity
                            )

                            Utils.saveData(
                                "education", "", activity
                            )
                            Utils.saveData(
                                "country", "", activity
                            )

                            Utils.saveData(
                                "galvolia_id", "", activity
                            )

                            Utils.saveData(
                                "galvolia_token", "", activity
                            )
                            // Finishing the host activity removes the signed-in screen from the
                            // back stack behind LoginActivity.
                            startActivity(Intent(activity, LoginActivity::class.java))
                           requireActivity().finish()

                        } else {
                            overall_loading!!.visibility = View.GONE


                        }
                    } else {
                        overall_loading!!.visibility = View.GONE
                        // An HTTP error status keeps the account and session unchanged and only
                        // asks the user to retry.
                        Toast.makeText(
                            activity,
                            "Try again later, Check Your Network Connection",
                            Toast.LENGTH_SHORT
                        ).show()

                    }
                }

                // A transport failure hides the overlay without any message, and the stored
                // session is kept.
                override fun onFailure(
                    call: Call<MessageModel?>,
                    t: Throwable
                ) {
                    overall_loading!!.visibility = View.GONE

                }

            })


        } else {
            overall_loading!!.visibility = View.GONE

        }

    }




}

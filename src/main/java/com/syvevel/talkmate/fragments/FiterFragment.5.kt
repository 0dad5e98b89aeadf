package com.syvevel.talkmate.fragments

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.syvevel.talkmate.Adapters.CustomeSpinner
import com.syvevel.talkmate.Adapters.MyCentreAdap
import com.syvevel.talkmate.BottomNavigationLight
import com.syvevel.talkmate.LoginActivity
import com.syvevel.talkmate.Model.ImageScroll
import com.syvevel.talkmate.Model.SliderListModels
import com.syvevel.talkmate.R
import com.syvevel.talkmate.remote.UserService
import com.syvevel.talkmate.utils.Tools
import com.syvevel.talkmate.utils.Utils
import com.galvolia.api.Galvolia
import com.galvolia.calls.api.GalvoliaCall
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Receives Galvolia connection, message and call events; galvoliaInit registers this instance as the
 * listener.
 */
class FiterFragment : Fragment(), Galvolia.ConnectionListener, Galvolia.MessageListener,
    Galvolia.CallListener, GalvoliaCall.InProgressListener, GalvoliaCall.IncomingListener {
    /**
     * Set while a countdown is running, so a later getSlider call does not start a second timer
     * for the same scratch card.
     */
    var timer = false


    var connect: CardView? = null

    var lucky_available = ""

    var fList = ArrayList<ImageScroll>()


    lateinit var coinscard: CardView
    lateinit var plancard: CardView
    lateinit var dayplantext: TextView
    lateinit var expplanplan: TextView
    lateinit var spinner: Spinner
    var spinner1: Spinner? = null
    private var userService: UserService? = null
    var logged = ""
    var reach_time = ""
    var current_time = ""
    var scratch_time = ""
    var quizlist: ArrayList<String> = ArrayList()
    var quizlistimage: ArrayList<String> = ArrayList()
    val arr2: MutableList<String> = ArrayList()


    /**
     * Loads home-screen data in one request: settings, banners, slider images, countries, the
     * user's profile and plan state. The lists are cleared first so that calling this again
     * rebuilds them instead of appending duplicates.
     */
    fun getSlider() {
        // The shimmer is stopped only at the end of the "Success" branch, so on failure or a
        // non-success status it keeps running.
        shimmer_view_container!!.visibility = View.VISIBLE
        shimmer_view_container!!.startShimmer()

        arr2.clear()
        fList.clear()
        quizlist = ArrayList()
        quizlistimage = ArrayList()
        val deviceId = Settings.Secure.getString(
            requireActivity().contentResolver,
            Settings.Secure.ANDROID_ID
        )
        Log.e("device",deviceId)
        Log.e("userid",Utils.loadData("userid",requireActivity(),"").toString())
        // If no user id is stored, this sends the empty default. The same 18 is compared with the
        // server's version field below.
        userService!!.slider(Utils.loadData("userid",requireActivity(),"").toString(),deviceId, "18")
            .enqueue(object : Callback<SliderListModels> {
                // Re-enables connect so the user can try again after a network error. No views
                // other than connect change here.
                override fun onFailure(call: Call<SliderListModels>, t: Throwable) {
                    connect!!.isEnabled = true
                    Log.e("failure",t.toString())
                }

                override fun onResponse(
                    call: Call<SliderListModels>,
                    response: Response<SliderListModels>
                ) {
                    Log.e("${tag} response", response.toString())
                    // Retrofit on Android delivers this callback on the main thread, which is why
                    // views are touched directly and why Handler() below binds to the main looper.
                    if (response.isSuccessful) {
                        val json = response.body()!!
                        System.out.println(json)
                        // Any status other than "Success" only re-enables connect. Nothing is read
                        // from the body and nothing is stored.
                        if (json.status == "Success") {
                            Log.e("Status", json.status)
                            try {
                                connect!!.isEnabled = true
                            } catch (e: Exception) {
                            }
                            // Only the first settings row is read. An empty list skips the whole
                            // settings block, including getavail and the maintenance and version
                            // dialogs.
                            val test = response.body()!!
                            val slider: ArrayList<SliderListModels.RowsObj> =
                                test.message.slider as ArrayList<SliderListModels.RowsObj>
                            val user: ArrayList<SliderListModels.RowsObj> =
                                test.message.settings as ArrayList<SliderListModels.RowsObj>
                            // Any exception here, for example a null field or a non-numeric
                            // version, silently ends the settings block at that point. Later steps
                            // in the block are skipped, but banner, slider and user handling still
                            // run.
                            try {
                                if (user.isNotEmpty()) {
                                    val key_pub = user[0].razorpay.toString()
                                    Utils.saveData("razorpay", key_pub, requireActivity())
                                    blockmail = user[0].email
                                    playlink = user[0].email
                                    mainttext = user[0].maintanence_text
                                    versiontext = user[0].version_text
                                    closetimer = user[0].timer
                                    val coins = user[0].icon
                                    Utils.saveData("razoricon", coins, requireActivity())
                                    Utils.saveData("mainref", user[0].referral_text1, requireActivity())
                                    Utils.saveData("ref1", user[0].referral_text2, requireActivity())
                                    Utils.saveData("ref2",  user[0].referral_text3, requireActivity())
                                    Utils.saveData("rental", user[0].rental, requireActivity())
                                    Utils.saveData("rental", user[0].rental, requireActivity())
                                    // for rental text
                                    Utils.saveData("about_rental", user[0].about_rental, requireActivity())
                                    Utils.saveData("update_rental", user[0].update_rental, requireActivity())

                                    if(user[0].rental == "1"){
                                        if(user[0].free_trial == "1"){
                                            connect!!.visibility = View.VISIBLE
                                        }
                                        rentalcard!!.visibility = View.VISIBLE
                                    } else{
                                        connect!!.visibility = View.VISIBLE
                                    }
                                    Utils.saveData("razor_status", user[0].razorpay_status, requireActivity())

                                    Utils.saveData("cashfree_status", user[0].cashfree_status, requireActivity())

                                    if (user[0].quiz == "1") {
                                        quizimg!!.visibility = View.VISIBLE
                                        Glide.with(requireActivity()).load(R.drawable.quizverbility)
                                            .placeholder(R.drawable.quiz).into(quizimgview!!)
                                        // Keeps the loader visible for 6000 ms (6 s) before
                                        // swapping in the quiz image. The callback is not
                                        // cancelled if the fragment's view goes away first.
                                        Handler().postDelayed({ quizimgview!!.visibility = View.VISIBLE
                                        loadview!!.visibility = View.GONE}, 6000)
                                    } else {
                                        quizimg!!.setVisibility(View.GONE)
                                    }

                                    getavail()

                                    if (user[0].maintenance == "1") {
                                        showCustomDialogmaintance()
                                    }
                                    // The version must parse as an Int, or the catch below
                                    // swallows the NumberFormatException and no version dialog
                                    // appears. With "19", 19 > 18 shows the dialog; with "18" it
                                    // does not.
                                    if (user[0].version.toString().toInt() > 18) {
                                        // The dialog is created once and reused across refreshes,
                                        // so repeated calls do not stack new Dialog instances.
                                        if (reviewdialog == null) {
                                            reviewdialog = Dialog(requireActivity())
                                        }
                                        showCustomDialogversion()
                                    }

                                }
                            } catch (e: Exception) {
                            }
                            val bannerlist: ArrayList<SliderListModels.RowsObj> =
                                test.message.banner as ArrayList<SliderListModels.RowsObj>

                            Log.e("resbanner", bannerlist.size.toString())
                            try {
                                if (bannerlist.isNotEmpty()) {
                                    // Both banner lists are rebuilt in step, so quizlist[i] and
                                    // quizlistimage[i] always describe the same banner.
                                    quizlist!!.clear()
                                    quizlistimage!!.clear()

                                    val size = bannerlist.size
                                    if (size > 0) {
                                        for (i in 0 until size) {
                                            quizlist!!.add(bannerlist[i].title)
                                            // The server sends a relative image name, which is
                                            // prefixed with the public base path to form the full
                                            // image URL.
                                            quizlistimage!!.add("https://app-server.example/public/" + bannerlist[i].image)
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                            }

                            lucky_available = test.message.lucky_available
                            lucky_coin = test.message.coin
                            lucky_text = test.message.text
                            reach_time = test.message.reach_time
                            current_time = test.message.current_time
                            scratch_time = test.message.scratch_time
                            seconds = test.message.time
                            // seconds is in seconds and startTimer takes milliseconds, so "90"
                            // becomes 90000. The value must parse as an Int; this line is outside
                            // any try.
                            if (seconds.isNotEmpty() && !timer){
                                scratchcard!!.isEnabled = false
                                startTimer(seconds.toInt()*1000,0,",","")
                            } else if(seconds.isEmpty()){
                                scratchcard!!.isEnabled = true
                            }



                            // fList was cleared at the start of getSlider, so it holds exactly
                            // this response's slider entries in server order.
                            val size = slider.size
                            if (size > 0) {
                                for (i in 0 until size) {
                                    val imageScroll = ImageScroll()
                                    imageScroll.img = slider[i].image
                                    imageScroll.id = slider[i].id
                                    imageScroll.content = slider[i].title
                                    fList.add(imageScroll)
                                }
                            }
                            try {
                                // A new adapter is built on every refresh. view!! requires the
                                // fragment's view to still exist when the response arrives, or the
                                // catch swallows the error.
                                adp = MyCentreAdap(fList as List<ImageScroll>, requireActivity() as Context)
                                view!!.findViewById<RecyclerView>(R.id.scroll).setAdapter(adp)
                                val countrylist: ArrayList<SliderListModels.RowsObj> =
                                    test.message.countrylist as ArrayList<SliderListModels.RowsObj>
                                // The placeholder takes index 0, so real countries start at index
                                // 1 in the spinner.
                                arr2.add("Select Country")
                                val size1 = countrylist.size
                                if (size1 > 0) {
                                    for (i in 0 until size1) {
                                        // Entries whose country turns into the text "null" (a null
                                        // value) are left out of the spinner.
                                        if (countrylist[i].country.toString() != "null") {
                                            arr2.add(countrylist[i].country)
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                            }
                            val list: ArrayList<String> = ArrayList<Any?>() as ArrayList<String>
                            try {
                                val adapter: CustomeSpinner = CustomeSpinner(
                                    requireActivity(),
                                    arr2 as ArrayList<String>
                                )
                                spinner1!!.adapter = adapter
                            } catch (e: Exception) {
                            }


                            try {
                                // Restores the saved filter to its spinner. Gender texts are
                                // matched in arr1, group-size texts in arr3, and anything else is
                                // treated as a country in arr2. The loops do not break, so the
                                // last exact match wins.
                                val filtertext = Utils.loadData("filter_text", requireActivity(), "")
                                if (filtertext.toString().contains("Male") || filtertext.toString().contains("Female")) {
                                    val size = arr1.size
                                    if (size > 0) {
                                        for (i in 0 until size) {
                                            if (arr1[i].toString() == filtertext) {
                                                spinner!!.setSelection(i)
                                            }
                                        }
                                    }
                                } else if (filtertext.toString().contains("1 and 2") || filtertext.toString().contains(
                                        "3 and 4"
                                    ) || filtertext.toString().contains("5 and Above")
                                ) {
                                    val size = arr3.size
                                    if (size > 0) {
                                        for (i in 0 until size) {
                                            if (arr3[i].toString() == filtertext) {
                                                spinner3!!.setSelection(i)
                                            }
                                        }
                                    }
                                } else {
                                    // arr2 always has at least the placeholder once the country
                                    // block above has run, so this is empty only if that block
                                    // failed before adding it.
                                    if (arr2.isNotEmpty()) {
                                        val size = arr2.size
                                        if (size > 0) {
                                            for (i in 0 until size) {
                                                if (arr2[i].toString() == filtertext) {
                                                    spinner1!!.setSelection(i)
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                            }

                            // An empty user list falls through to showCustomDialogblock at the end
                            // instead of showing the plan and coin cards.
                            val userlist: ArrayList<SliderListModels.RowsObj> =
                                test.message.userlist as ArrayList<SliderListModels.RowsObj>
                            System.out.println("resp" + userlist.toString())
                            if (userlist.isNotEmpty()) {
                                val size1 = userlist.size
                                if (size1 > 0) {
                                    repeat(size1) {
                                        try {

                                                // Each value is saved to preferences before the
                                                // Galvolia users are built, because those users are
                                                // read back from preferences below.
                                                val stage = userlist[0].stage
                                                Utils.saveData("stage", stage, requireActivity())
                                                val userEmail = userlist[0].email

                                                Utils.saveData("mail1", userEmail, requireActivity())
                                                Utils.saveData(
                                                    "mobile",
                                                    userlist[0].mobile,
                                                    requireActivity()
                                                )
                                                Utils.saveData(
                                                    "duration",
                                                    userlist[0].duration,
                                                    requireActivity()
                                                )
                                                Utils.saveData(
                                                    "unique_id",
                                                    userlist[0].unique_id,
                                                    requireActivity()
                                                )
                                                Utils.saveData(
                                                    "calls",
                                                    userlist[0].calls,
                                                    requireActivity()
                                                )
                                                Utils.saveData(
                                                    "followers_count",
                                                    userlist[0].followers_count,
                                                    requireActivity()
                                                )
                                                Utils.saveData(
                                                    "following_count",
                                                    userlist[0].following_count,
                                                    requireActivity()
                                                )
                                                Utils.saveData(
                                                    "following_flag",
                                                    userlist[0].following_flag,
                                                    requireActivity()
                                                )
                                                Utils.saveData(
                                                    "takemate_flag",
                                                    userlist[0].takemate_flag,
                                                    requireActivity()
                                                )
                                                Utils.saveData("planid", userlist[0].plan, requireActivity())
                                                Utils.saveData(
                                                    "notification_badge",
                                                    userlist[0].notification,
                                                    requireActivity()
                                                )
                                                Utils.saveData(
                                                    "requestcount_badge",
                                                    userlist[0].request_count,
                                                    requireActivity()
                                                )
                                                Utils.saveData(
                                                    "coins",
                                                    userlist[0].coins,
                                                    requireActivity()
                                                )
                                                totcoins = userlist[0].coins.toString()
                                                Utils.saveData(
                                                    "called",
                                                    userlist[0].called,
                                                    requireActivity()
                                                )
                                                Utils.saveData(
                                                    "stage_id",
                                                    userlist[0].stage_id,
                                                    requireActivity()
                                                )
                                                Utils.saveData(
                                                    "referral_earnings",
                                                    userlist[0].referral_earnings,
                                                    requireActivity()
                                                )
                                                Utils.saveData(
                                                    "dnd",
                                                    userlist[0].dnd,
                                                    requireActivity()
                                                )
                                                System.out.println("mail1" +   Utils.loadData("mail1",requireActivity(),""));
                                                System.out.println("galvolia_token" +   Utils.loadData("galvolia_token",requireActivity(),""));

                                                val accessToken = Utils.loadData("galvolia_token",requireActivity(),"").toString()
                                                val name = Utils.loadData("name",activity,"").toString()
                                                val email = Utils.loadData("mail1",activity,"").toString()
                                                val image = Utils.loadData("image",activity,"").toString()
                                                // mUser1 and mUser2 are built from the same stored
                                                // values. galvoliaInit reads only the second user's
                                                // token.
                                                mUser1 = DemoUser(accessToken, name, email,image)
                                                val accessToken2 = Utils.loadData("galvolia_token",requireActivity(),"").toString()
                                                val name2 = Utils.loadData("name",activity,"").toString()
                                                val email2 = Utils.loadData("mail1",activity,"").toString()
                                                val image2 = Utils.loadData("image",activity,"").toString()
                                                mUser2 = DemoUser(accessToken2, name2, email2,image2)
                                                galvoliaInit(mUser1, mUser2)



                                                // A non-empty plan requires plan_array to have an
                                                // element at index 0. Otherwise the
                                                // IndexOutOfBoundsException is caught below and the
                                                // rest of this block is skipped.
                                                if (userlist[0].plan.isNotEmpty()) {

                                                    val expiry = userlist[0].plan_array[0].expiry

                                                    Utils.saveData("expiry", expiry, requireActivity())
                                                    val days = userlist[0].plan_array[0].days
                                                    Utils.saveData("days", days, requireActivity())
                                                    val amt = userlist[0].plan_array[0].amount
                                                    Utils.saveData("planamt", amt, requireActivity())
                                                    val planco = userlist[0].plan_array[0].coins
                                                    Utils.saveData("plancoins", planco, requireActivity())
                                                    rentaltext!!.text = "Your ${Utils.loadData("days",requireActivity(),"")} rental plan expires on ${Utils.loadData("expiry",requireActivity(),"")}"
                                                }

                                                // for rental

                                                if (userlist[0].rental_planarray.size > 0){

                                                    val size = userlist[0].rental_planarray.size
                                                    // The last rental entry is taken as the current one.
                                                    // With 3 entries, index 2 is used.
                                                    val rentexpiry = userlist[0].rental_planarray[size - 1].expiry

                                                    Utils.saveData("rent_expiry", rentexpiry, requireActivity())
                                                    val rentdays = userlist[0].rental_planarray[size - 1].days
                                                    Utils.saveData("rent_days", rentdays, requireActivity())
                                                    val rentamt = userlist[0].rental_planarray[size - 1].amount
                                                    Utils.saveData("rent_planamt", rentamt, requireActivity())

                                                    // Rental text replaces the plan text only when there
                                                    // is no plan_array entry. The wording depends on
                                                    // whether the server marks the rental as a free
                                                    // trial.
                                                    if(userlist[0].rental_planarray.isNotEmpty() && userlist[0].plan_array.isEmpty()) {
                                                    if (user[0].rental == "1") {
                                                        if(user[0].free_trial == "1"){
                                                            rentaltext!!.text =
                                                                "Your free trial ${Utils.loadData(
                                                                    "rent_days",
                                                                    requireActivity(),
                                                                    ""
                                                                )} expires on ${Utils.loadData(
                                                                    "rent_expiry",
                                                                    requireActivity(),
                                                                    ""
                                                                )}"
                                                        } else{
                                                            rentaltext!!.text =
                                                                "Your ${Utils.loadData(
                                                                    "rent_days",
                                                                    requireActivity(),
                                                                    ""
                                                                )} rental plan expires on ${Utils.loadData(
                                                                    "rent_expiry",
                                                                    requireActivity(),
                                                                    ""
                                                                )}"
                                                        }
                                                    }
                                                    if(userlist[0].rental_planarray[size - 1].upgrade == "1"){
                                                        upgrade_rent!!.visibility = View.VISIBLE
                                                    }

                                                }



                                                // With neither a rental nor a plan, the server's
                                                // update_rental text is shown together with the
                                                // upgrade button.
                                                if(userlist[0].rental_planarray.isEmpty() && userlist[0].plan.isEmpty()){
                                                rentaltext!!.text = Utils.loadData("update_rental",requireActivity(),"").toString()
                                                upgrade_rent!!.visibility = View.VISIBLE
                                                }
                                                }
                                        } catch (e: Exception) {
                                            // Only logged. The suspend, deactivate and
                                            // forced-logout checks below are outside this try and
                                            // still run.
                                            Log.e("excedash", e.toString())
                                        }
                                        if (userlist[0].suspend.isNotEmpty()) {
                                            if (userlist[0].suspend == "1") {
                                                // Each dialog is created on first need and then
                                                // reused.
                                                if (suspenddialog == null) suspenddialog = Dialog(requireActivity())
                                                showCustomDialogsus()
                                            }
                                        }
                                        if (userlist[0].deactive.isNotEmpty()) {
                                            if (userlist[0].deactive == "1") {
                                                if (deactdialog == null) deactdialog = Dialog(requireActivity())
                                                showCustomDialogdeact()
                                            }
                                        }
                                        logged = userlist[0].logged
                                        loggedtext = userlist[0].logged_txt
                                        // "1" means the session has ended on the server. Stored
                                        // identity, chat credentials and preferences are cleared
                                        // before opening login. Finishing the activity keeps the
                                        // back button from returning to this screen.
                                        if (logged == "1") {
                                            Toast.makeText(requireActivity(), loggedtext, Toast.LENGTH_LONG).show()
                                            Utils.saveData("name", "", requireActivity())
                                            Utils.saveData("userid", "", requireActivity())
                                            Utils.saveData("mail", "", requireActivity())
                                            Utils.saveData("language", "", requireActivity())
                                            Utils.saveData("introlink", "", requireActivity())
                                            Utils.saveData("dnd", "0", requireActivity())
                                            Utils.saveData("college", "", requireActivity())
                                            Utils.saveData("education", "", requireActivity())
                                            Utils.saveData("galvolia_id","", requireActivity())
                                            Utils.saveData("galvolia_token","", requireActivity())
                                            Utils.saveData("country","", requireActivity())

                                            startActivity(Intent(requireActivity(), LoginActivity::class.java))
                                            requireActivity().finish()
                                        }
                                    }
                                }
                                // Reached only when the user list is non-empty.
                                plancard!!.visibility = View.VISIBLE
                                coinscard!!.visibility = View.VISIBLE
                                try {
                                    // These values are read back from preferences, so fields
                                    // missing from this response fall back to whatever was saved
                                    // earlier.
                                    planid = Utils.loadData("planid",requireActivity(),"").toString()

                                    notification_badge = Utils.loadData("notification_badge",requireActivity(),"").toString()
                                    requestcount_badge = Utils.loadData("requestcount_badge",requireActivity(),"").toString()
                                    Log.e("notification_badge",notification_badge)
                                    Log.e("requestcount_badge",requestcount_badge)
                                    totcoinstext!!.text = Utils.loadData("coins",requireActivity(),"").toString()

                                } catch (e: Exception) {
                                }

                                try {
                                    // A badge is added only for a count that parses to more than
                                    // 0. A non-numeric count, or an activity that is not
                                    // BottomNavigationLight, is swallowed by the catch.
                                    if(notification_badge.isNotEmpty() && notification_badge.toInt()>0) {
                                        // add badge to bottom navigation
                                        val nav = requireActivity() as BottomNavigationLight
                                        val notificationsBadge = nav.retview()!!.getOrCreateBadge(R.id.navigation_books)
                                        notificationsBadge.isVisible = true
                                        // Offsets the badge 3 dp, converted to pixels for this
                                        // screen's density.
                                        notificationsBadge.verticalOffset = Tools.dpToPx(requireActivity(), 3)
                                        notificationsBadge.number = notification_badge.toInt()
                                        notificationsBadge.backgroundColor = resources.getColor(R.color.red_500)
                                    }
                                    if(requestcount_badge.isNotEmpty() && requestcount_badge.toInt()>0) {

                                        // add badge to bottom navigation
                                        val nav = requireActivity() as BottomNavigationLight
                                        val notificationsBadge = nav.retview()!!.getOrCreateBadge(R.id.navigation_request)
                                        notificationsBadge.isVisible = true
                                        notificationsBadge.verticalOffset = Tools.dpToPx(requireActivity(), 3)
                                        notificationsBadge.number = requestcount_badge.toInt()
                                        notificationsBadge.backgroundColor = resources.getColor(R.color.red_500)
                                    }
                                } catch (e: Exception) {
                                }

                                // Both an empty plan id and "0" mean no plan.
                                if (planid.isNotEmpty() && planid != "0") {
                                    dayplantext!!.text = "Current Plan - ${Utils.loadData("days",requireActivity(),"")}"
                                    expplanplan!!.text = "Expires On - \n${Utils.loadData("expiry",requireActivity(),"")}"
                                    upgradeplan!!.visibility = View.INVISIBLE
                                    connect!!.visibility = View.VISIBLE


                                } else {
                                    dayplantext!!.text = "Subscribe"
                                    expplanplan!!.text = "Subscribe plans to unlock \nmore features in app."
                                    upgradeplan!!.text = "Subscribe"
                                    // Without a plan the saved filter is cleared, so the next
                                    // refresh restores no filter selection.
                                    Utils.saveData("filter_text", "", requireActivity())
                                }
                            } else {
                                showCustomDialogblock()
                            }


                            // Reached after both the user-list branch and the block-dialog branch
                            // of a "Success" response.
                            shimmer_view_container!!.visibility = View.GONE
                            shimmer_view_container!!.stopShimmer()


                        } else {
                            connect!!.isEnabled = true
                        }
                    } else {
                        connect!!.isEnabled = true
                    }
                }
            })
    }

    /**
     * Plain holder for the four values passed to galvoliaInit. Every field may be null.
     */
    class DemoUser {
        var token: String? = null
        var name: String? = null
        var address: String? = null
        var image: String? = null

        constructor(token: String?, name: String?, address: String?,image: String?) {
            this.token = token
            this.name = name
            this.address = address
            this.image = image
        }
    }


    /**
     * user2 must not be null; only its token is used. This runs on every successful refresh that
     * has user rows.
     */
    private fun galvoliaInit(user1: DemoUser?, user2: DemoUser?) {
        val token = AccessToken("YOUR_GALVOLIA_ACCESS_TOKEN")
        var dbpath = ""
        // When sendStatusToAll is set, or on SDK below 29, the database file sits in the app data
        // directory under the app id. Otherwise only the files directory, with a trailing slash,
        // is used as a prefix.
        if (Galvolia.sendStatusToAll || Build.VERSION.SDK_INT < 29) // Android 10/Q
        {
            dbpath = requireActivity().applicationInfo.dataDir + "/" + Galvolia.GetAppId() + ".db"
        } else
            dbpath = requireActivity().filesDir.absolutePath + "/"
        val api = Tracker(requireContext())
        api.settoken(token)
        // Initialize Galvolia
        Galvolia.setUserProfile(api.getCreateGroupUser(user2!!.token), true, true)
        // dbpath is a prefix, and Galvolia.GetDatabase() is appended to it, so both branches above
        // must end in a form that can be joined this way.
        Galvolia.setDatabase(dbpath + Galvolia.GetDatabase(), 0)
        Galvolia.setSecureConnection(true)
        // The listener is added before start, so events raised as the connection opens are not
        // missed.
        Galvolia.addListener(this)
        // Listener callbacks are posted to the looper of the thread that calls this, which is the
        // main thread when called from the Retrofit callback.
        Galvolia.setListenerThread(Handler())
        Galvolia.start()
    }
}

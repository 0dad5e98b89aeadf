package com.syvevel.talkmate.fragments

import android.content.Intent
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.syvevel.talkmate.Adapters.AdapterGridMusicCardAlbums
import com.syvevel.talkmate.LoginActivity
import com.syvevel.talkmate.Model.FYiListModels
import com.syvevel.talkmate.Model.People
import com.syvevel.talkmate.Model.SliderListModels
import com.syvevel.talkmate.remote.UserService
import com.syvevel.talkmate.utils.Utils
import com.galvolia.api.Galvolia
import com.galvolia.calls.api.GalvoliaCall
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Fragment that loads the user grid, the last-call receiver status and the account summary from
 * UserService, and implements the Galvolia connection, message and call listener interfaces.
 */
class FiterFragment : Fragment(), Galvolia.ConnectionListener, Galvolia.MessageListener,
    Galvolia.CallListener, GalvoliaCall.InProgressListener, GalvoliaCall.IncomingListener {

    private var userService: UserService? = null
    private var recyclerView: RecyclerView? = null

    var lucky_available: String = ""
    var logged: String = ""
    var reach_time: String = ""
    var current_time: String = ""
    var scratch_time: String = ""

    lateinit var expplanplan: TextView

    lateinit var dayplantext: TextView

    private var mAdapter: AdapterGridMusicCardAlbums? = null

    fun getUselist() {
        val userid = Utils.loadData("userid", requireActivity(), "")
        Log.e("userid", userid.toString())
        // The user id comes from preferences; once a forced logout has cleared it, the request is
        // sent with an empty id.
        userService!!.userlist(userid.toString()).enqueue(object : Callback<FYiListModels> {
            override fun onResponse(
                call: Call<FYiListModels>,
                response: Response<FYiListModels>
            ) {
                Log.e("" + tag + " response", response.toString())
                if (response.isSuccessful) {
                    println(response.body()!!)
                    // The grid is built only when the body reports "Success"; other statuses and
                    // HTTP errors leave the current adapter untouched.
                    if ((response.body()!!.status == "Success")) {
                        val list: ArrayList<FYiListModels.RowsObj> =
                            response.body()!!.message
                        // Each row is copied into a People object so the adapter receives a flat
                        // list that includes the Galvolia id and token for calling.
                        if (list.size > 0) {
                            for (i in 0..list.size - 1) {
                                val people: People = People()
                                people.imageurl = list[i].image
                                println("images" + list[i].image)
                                people.name = list[i].name
                                people.email = list[i].email
                                people.id = list[i].user_id
                                people.dsc = list[i].country
                                people.language = list[i].language
                                people.stage = list[i].stage
                                people.following_flag = list[i].following_flag
                                people.takemate_flag = list[i].takemate_flag
                                people.duration = list[i].duration
                                people.calls = list[i].calls
                                people.mesid = list[i].galvolia_id
                                people.mestoken = list[i].galvolia_token
                                getItems().add(people)
                            }
                        }
                        // The adapter is rebuilt from getItems1() on every successful response, so
                        // click handling has to be reattached below.
                        getItems1().addAll(getItems())
                        mAdapter =
                            AdapterGridMusicCardAlbums(requireActivity(), getItems1())
                        recyclerView!!.adapter = mAdapter

                        mAdapter!!.setOnItemClickListener { v, obj, pos ->
                            onItemGridClicked(v, obj, pos)
                        }
                    }
                }
            }

            override fun onFailure(call: Call<FYiListModels>, t: Throwable) {
                Log.e("" + tag + " Fail response", t.toString())
                if (t.toString().contains("time")) {
                }
            }
        })
    }

    fun getReciever() {
        val userid = Utils.loadData("userid", requireActivity(), "")
        Log.e("userid", userid.toString())
        userService!!.reciever(userid.toString()).enqueue(object : Callback<SliderListModels> {
            override fun onResponse(
                call: Call<SliderListModels>,
                response: Response<SliderListModels>
            ) {
                Log.e("" + tag + " response", response.toString())
                if (response.isSuccessful) {
                    println(response.body()!!)
                    if ((response.body()!!.status == "Success")) {
                        val list: ArrayList<SliderListModels.RowsObj> =
                            response.body()!!.message.last_call
                        // Only the most recent call (index 0) is checked.
                        if (list.isNotEmpty()) {
                            try {
                                val receiverflag = list[0].receiver_flag
                                println("inssiedreiew")
                                // A receiver_flag of "0" opens the bottom sheet with that call's
                                // id, type and name; any other value shows nothing.
                                if(receiverflag == "0"){
                                    showBottomSheetDialog2(list[0].call_id,list[0].type,list[0].name)
                                }
                            } catch (e: Exception) {
                                Log.e("er", e.toString())
                            }

                        }
                    }
                }
            }

            override fun onFailure(call: Call<SliderListModels>, t: Throwable) {
                Log.e("" + tag + " Fail response", t.toString())
                if (t.toString().contains("time")) {
                }
            }
        })
    }



    override fun Galvolia_onConnectionStatus(status: Int) {
        Log.e("Connection Status", status.toString())
    }


    fun getAvailability(){

        // The cards are hidden and the shimmer runs until a "Success" response arrives; on failure
        // or any other status they stay that way.
        plancard!!.visibility = View.GONE
        coinscard!!.visibility = View.GONE

        shimmer_view_container!!.visibility = View.VISIBLE
        shimmer_view_container!!.startShimmer()
        // The device's ANDROID_ID is sent along with the user id.
        val androidId = Settings.Secure.getString(requireActivity().getContentResolver(), Settings.Secure.ANDROID_ID)
        val userid = Utils.loadData("userid", requireActivity(), "")
        Log.e("userid", userid.toString())
        userService!!.slider(userid.toString(),androidId,"18").enqueue(object : Callback<SliderListModels> {
            override fun onResponse(
                call: Call<SliderListModels>,
                response: Response<SliderListModels>
            ) {
                Log.e("ff response", response.toString())
                if (response.isSuccessful) {
                    println(response.body()!!)
                    if ((response.body()!!.status == "Success")) {

                        val list: SliderListModels? =
                            response.body()

                        lucky_available = list!!.message.lucky_available
                        lucky_text = list!!.message.text
                        lucky_coin = list!!.message.coin
                        reach_time = list!!.message.reach_time
                        current_time = list!!.message.current_time
                        scratch_time = list!!.message.scratch_time
                        seconds = list!!.message.time

                        // A non-empty time is read as whole seconds and passed in milliseconds, so
                        // "90" starts a 90000 ms timer. A non-numeric value throws
                        // NumberFormatException here, outside any try. While the timer runs the
                        // scratch card is disabled; an empty time enables it.
                        if(seconds.length>0){
                            getScratchcard().setEnabled(false)
                            startTimer(seconds.toInt()*1000, 0, ",", "")
                        } else if (seconds.length==0) {
                            getScratchcard().setEnabled(true)
                        }

                        // Any open scratch dialog is closed on every successful refresh.
                        if(scratchdialog.isShowing){
                            scratchdialog.dismiss()
                        }


                        if (list!!.message.userlist.size>0){
                            for(i in 0..list!!.message.userlist.size - 1){

                                try {
                                    // The first user entry is saved to preferences, and the plan
                                    // card and coin text below read it back from there rather than
                                    // from the response.
                                    Utils.saveData("stage",list!!.message.userlist[0].stage,requireActivity())
                                    Utils.saveData("duration",list!!.message.userlist[0].duration,requireActivity())
                                    Utils.saveData("calls",list!!.message.userlist[0].calls,requireActivity())
                                    Utils.saveData("followers_count",list!!.message.userlist[0].followers_count,requireActivity())
                                    Utils.saveData("following_count",list!!.message.userlist[0].following_count,requireActivity())
                                    Utils.saveData("following_flag",list!!.message.userlist[0].following_flag,requireActivity())
                                    Utils.saveData("takemate_flag",list!!.message.userlist[0].takemate_flag,requireActivity())
                                    Utils.saveData("planid",list.message.userlist[0].plan,requireActivity())
                                    Utils.saveData("notification_badge",list.message.userlist[0].notification,requireActivity())
                                    Utils.saveData("requestcount_badge",list.message.userlist[0].request_count,requireActivity())
                                    Utils.saveData("coins",list.message.userlist[0].coins,requireActivity())
                                    Utils.saveData("called",list.message.userlist[0].called,requireActivity())
                                    Utils.saveData("stage_id",list.message.userlist[0].stage_id,requireActivity())

                                    totcoins = list.message.userlist[0].coins

                                    // plan_array is read only when plan is non-empty. If
                                    // plan_array is then empty, the catch logs the error, and the
                                    // values saved before it remain stored.
                                    if(list.message.userlist[0].plan.length>0){
                                        Utils.saveData("expiry",list!!.message.userlist[0].plan_array[0].expiry,requireActivity())
                                        Utils.saveData("days",list!!.message.userlist[0].plan_array[0].days,requireActivity())
                                        Utils.saveData("planamt",list!!.message.userlist[0].plan_array[0].amount,requireActivity())
                                        Utils.saveData("plancoins",list!!.message.userlist[0].plan_array[0].coins,requireActivity())
                                    }
                                }catch (e: Exception){
                                    Log.e("excedash", e.toString())
                                }

                                logged = list.message.userlist[0].logged

                                loggedtext = list.message.userlist[0].logged_txt

                                // A logged value of "1" ends the session: the stored identity and
                                // Galvolia credentials are cleared, dnd is reset to "0", and the
                                // user is sent to LoginActivity while this activity finishes.
                                if(logged == "1"){
                                    Toast.makeText(activity!!,loggedtext, Toast.LENGTH_LONG).show()
                                    Utils.saveData("name","",requireActivity())
                                    Utils.saveData("userid","",requireActivity())
                                    Utils.saveData("mail","",requireActivity())
                                    Utils.saveData("language","",requireActivity())
                                    Utils.saveData("introlink","",requireActivity())
                                    Utils.saveData("dnd","0",requireActivity())
                                    Utils.saveData("college","",requireActivity())
                                    Utils.saveData("education","",requireActivity())
                                    Utils.saveData("galvolia_id","",requireActivity())
                                    Utils.saveData("galvolia_token","",requireActivity())
                                    Utils.saveData("country","",requireActivity())
                                    startActivity(Intent(requireActivity(),LoginActivity::class.java))
                                    activity!!.finish()
                                }

                            }
                        }


                        shimmer_view_container!!.visibility = View.GONE
                        shimmer_view_container!!.stopShimmer()

                        plancard!!.visibility = View.VISIBLE
                        coinscard!!.visibility = View.VISIBLE

                        // The coin total shown comes from the "coins" value stored above, or "" if
                        // none was ever saved.
                        totcoinstext.setText(Utils.loadData("coins",requireActivity(),"").toString())

                        try {
                            planid = Utils.loadData("planid",requireActivity(),"").toString()
                            notification_badge = Utils.loadData("notification_badge",requireActivity(),"").toString()
                            requestcount_badge = Utils.loadData("requestcount_badge",requireActivity(),"").toString()
                            Log.e("notification_badge", notification_badge)
                            Log.e("requestcount_badge", requestcount_badge)
                        }catch (e: Exception){

                        }


                        // An empty planid or a planid of "0" counts as no subscription and shows
                        // the subscribe prompt; any other value shows the stored days and expiry
                        // and hides the upgrade button.
                        if (planid.length > 0 && !planid.equals("0")) {
                            dayplantext.text = "Current Plan - ${Utils.loadData("days", requireActivity(), "")}"
                            expplanplan.text =  "Expires On - \n${Utils.loadData("expiry",requireActivity(),"")}"
                            upgradeplan.visibility = View.INVISIBLE
                        }else{
                            dayplantext.text = "Subscribe"
                            expplanplan.text =  "Subscribe plans to unlock \nmore features in app."
                            upgradeplan.text =  "Subscribe"
                            upgradeplan.visibility = View.VISIBLE
                        }

                    }
                }
            }

            override fun onFailure(call: Call<SliderListModels>, t: Throwable) {
                Log.e("tag Fail response", t.toString())

            }
        })
    }

}

package com.syvevel.talkmate.fragments

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.widget.Spinner
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.syvevel.talkmate.CallPage
import com.syvevel.talkmate.Model.FYiListModels
import com.syvevel.talkmate.Model.MessageModel
import com.syvevel.talkmate.remote.UserService
import com.syvevel.talkmate.utils.CheckNetwork
import com.syvevel.talkmate.utils.Utils
import com.galvolia.api.Galvolia
import com.galvolia.calls.api.GalvoliaCall
import com.qearner.quiz.helper.Session
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.concurrent.TimeUnit

class FiterFragment : Fragment(), Galvolia.ConnectionListener,
    Galvolia.MessageListener, Galvolia.CallListener, GalvoliaCall.InProgressListener,
    GalvoliaCall.IncomingListener {
    private var spinner1: Spinner? = null
    private var connect: CardView? = null
    var counter: CountDownTimer? = null
    private var countDownTimer: CountDownTimer? = null
    var cancel = false
    private val RequestPermissionCode: Int
    private var userService: UserService? = null
    private var review: String? = null
    private var planid: String? = null

    /**
     * Each resume re-enables the three spinners and disables connect. planid is reloaded on every
     * resume, so a value saved while away is picked up.
     */
    override fun onResume() {
        super.onResume()
        spinner1!!.isEnabled = true
        spinner!!.isEnabled = true
        spinner3!!.isEnabled = true
        connect!!.isEnabled = false
        getReciever()
        getSlider()
        planid = Utils.loadData("planid", requireActivity(), "").toString()
    }

    /**
     * Searches with the given filters. It only opens CallPage on a "Success" status with at least
     * one user. Every other outcome just hides the loader.
     */
    fun getfilter(gender: String, cntry: String, stage: String) {
        loading.visibility = View.VISIBLE
        val user_id = Utils.loadData("userid", requireActivity(), "")
        Log.e("userid", user_id.toString())
        Log.e("params", "userid: $user_id gender: $gender type: $cntry stage: $stage")
        userService!!.search_user(user_id.toString(), gender, cntry, stage)
            .enqueue(object : Callback<FYiListModels?> {
                override fun onResponse(
                    call: Call<FYiListModels?>,
                    response: Response<FYiListModels?>
                ) {
                    Log.e(tag + " response", response.toString())
                    if (response.isSuccessful) {
                        // This cast assumes a successful response always carries a body. A null
                        // body throws here.
                        val userdetails = response.body() as FYiListModels
                        println(userdetails)
                        if (userdetails.status.equals("Success")) {
                            loading.visibility = View.GONE
                            try {
                                // Any exception from the dialog is swallowed so that the match can
                                // still be opened.
                                if (searchdialog.isShowing) {
                                    searchdialog.dismiss()
                                } else {
                                }
                            } catch (e: Exception) {
                            }
                            val myjsonarray = (response.body() as FYiListModels).message
                            // Only the first user in the list is opened. An empty list only hides
                            // the loader and opens nothing. A null list throws because of the !!
                            // assertion.
                            if (!(myjsonarray!!.isEmpty())) {
                                try {
                                    // The pending counter is stopped before leaving for CallPage,
                                    // and any exception from cancelling it is ignored.
                                    if (counter != null) {
                                        counter!!.cancel()
                                    }
                                } catch (e: Exception) {
                                }
                                val intent = Intent(requireActivity(), CallPage::class.java)
                                // The matched user's id is stored before CallPage starts, so it is
                                // already saved when that screen opens.
                                Utils.saveData("calluser_id", myjsonarray[0].user_id, context)
                                intent.putExtra("name", myjsonarray[0].name)
                                intent.putExtra("from", "filter")
                                intent.putExtra("imageurl", myjsonarray[0].image)
                                intent.putExtra("dsc", myjsonarray[0].country)
                                intent.putExtra("mail", myjsonarray[0].email)
                                intent.putExtra("mes_token", myjsonarray[0].galvolia_token)
                                intent.putExtra("mes_id", myjsonarray[0].galvolia_id)
                                intent.putExtra("gender", myjsonarray[0].gender)
                                // The original filter values go along with the intent so that
                                // CallPage receives the same criteria again.
                                intent.putExtra("gendernew", gender)
                                intent.putExtra("cntrynew", cntry)
                                intent.putExtra("stagenew", stage)
                                startActivity(intent)
                            } else {
                                loading.visibility = View.GONE
                            }
                        } else {
                            loading.visibility = View.GONE
                        }
                    } else {
                        loading.visibility = View.GONE
                    }
                }

                override fun onFailure(call: Call<FYiListModels?>, t: Throwable) {
                    Log.e(tag + " Fail response", t.toString())
                    loading.visibility = View.GONE
                    t.toString().contains("time")
                }
            })
    }

    /**
     * Returns true only when all four permissions are granted. A single denial makes it false.
     */
    fun CheckingPermissionIsEnabledOrNot(context: Activity): Boolean {
        val FirstPermissionResult = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        val SecondPermissionResult = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        val ThirdPermissionResult =
            ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
        val FourthPermissionResult =
            ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
        return FirstPermissionResult == PackageManager.PERMISSION_GRANTED
                && SecondPermissionResult == PackageManager.PERMISSION_GRANTED && ThirdPermissionResult == PackageManager.PERMISSION_GRANTED
                && FourthPermissionResult == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Asks for the same four permissions that CheckingPermissionIsEnabledOrNot checks. The result
     * is delivered to the activity with RequestPermissionCode.
     */
    private fun RequestMultiplePermission(context: Activity) {
        ActivityCompat.requestPermissions(
            context, arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.CALL_PHONE
            ), RequestPermissionCode
        )
    }

    private fun startTimer(
        noOfMinutes: Int,
        nomiddle: Int,
        count: String,
        lang: String
    ) {
        // CountDownTimer takes milliseconds, so noOfMinutes is used as a millisecond count despite
        // its name. Ticks arrive once per second.
        countDownTimer = object : CountDownTimer(noOfMinutes.toLong(), 1000) { //1000 means, onTick function will be called at every 1000 milliseconds
            override fun onTick(leftTimeInMilliseconds: Long) {
                // Set on every tick, so it is already true once the first tick has run.
                timer = true
                // Splits the remaining time into hours, minutes left after whole hours, and
                // seconds left after whole minutes. For example, 3,723,000 ms shows as "01:02:03".
                val hms = String.format(
                    "%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(leftTimeInMilliseconds),
                    TimeUnit.MILLISECONDS.toMinutes(leftTimeInMilliseconds)
                            - TimeUnit.HOURS.toMinutes(
                        TimeUnit.MILLISECONDS.toHours(
                            leftTimeInMilliseconds
                        )
                    ),
                    TimeUnit.MILLISECONDS.toSeconds(leftTimeInMilliseconds) - TimeUnit.MINUTES.toSeconds(
                        TimeUnit.MILLISECONDS.toMinutes(
                            leftTimeInMilliseconds
                        )
                    )
                )
                counttimervw.text = "Starts In: $hms"
                if (counttimervw.text.toString() == "00:00:01") {
                    scratchcard.isEnabled = true
                }
            }

            override fun onFinish() {
                println("finissh23")
                if (counttimervw.text.toString() == "00:00:01") {
                    scratchcard.isEnabled = true
                }
            }
        }
        countDownTimer!!.start()
    }


    /**
     * Unfiltered search for the stored user. Unlike getfilter, a non-Success status triggers a
     * repeat request.
     */
    fun getsearch(gender: String, cntry: String, stage: String) {
        loading.visibility = View.VISIBLE
        val user_id = Utils.loadData("userid", requireActivity(), "")
        Log.e("userid", user_id.toString())
        Log.e("params", "userid: $user_id gender: $gender type: $cntry stage: $stage")
        userService!!.search(user_id.toString()).enqueue(object : Callback<FYiListModels?> {
            override fun onResponse(
                call: Call<FYiListModels?>,
                response: Response<FYiListModels?>
            ) {
                Log.e(tag + " response", response.toString())
                if (response.isSuccessful) {
                    val userdetails = response.body() as FYiListModels
                    println(userdetails)
                    if (userdetails.status.equals("Success")) {
                        loading.visibility = View.GONE
                        try {
                            if (searchdialog.isShowing) {
                                searchdialog.dismiss()
                            } else {
                            }
                        } catch (e: Exception) {
                        }
                        val myjsonarray = (response.body() as FYiListModels).message
                        if (!(myjsonarray!!.isEmpty())) {
                            try {
                                if (counter != null) {
                                    counter!!.cancel()
                                }
                            } catch (e: Exception) {
                            }
                            // Any exception while building or starting CallPage is swallowed here,
                            // so the search just stops with the loader already hidden.
                            try {
                                val intent = Intent(requireActivity(), CallPage::class.java)
                                Utils.saveData("calluser_id", myjsonarray[0].user_id, context)
                                intent.putExtra("name", myjsonarray[0].name)
                                intent.putExtra("from", "filter")
                                intent.putExtra("imageurl", myjsonarray[0].image)
                                intent.putExtra("dsc", myjsonarray[0].country)
                                intent.putExtra("mail", myjsonarray[0].email)
                                intent.putExtra("mes_token", myjsonarray[0].galvolia_token)
                                intent.putExtra("mes_id", myjsonarray[0].galvolia_id)
                                intent.putExtra("gender", myjsonarray[0].gender)
                                // An unfiltered match passes empty filter values, while getfilter
                                // passes the chosen gender, country and stage under the same keys.
                                intent.putExtra("gendernew", "")
                                intent.putExtra("cntrynew", "")
                                intent.putExtra("stagenew", "")
                                startActivity(intent)
                            } catch (e: Exception) {
                            }
                        } else {
                            loading.visibility = View.GONE
                        }
                    } else {
                        loading.visibility = View.GONE
                        // keep searching until the search is cancelled
                        if (!cancel) {
                            getsearch("", "", "")
                        }
                    }
                } else {
                    loading.visibility = View.GONE
                }
            }

            override fun onFailure(call: Call<FYiListModels?>, t: Throwable) {
                Log.e(tag + " Fail response", t.toString())
                loading.visibility = View.VISIBLE
                t.toString().contains("time")
            }
        })
    }

    /**
     * Setting cancel first stops any getsearch retry loop still running, before this request is
     * sent.
     */
    fun getavail() {
        cancel = true
        loading.visibility = View.VISIBLE
        val user_id = Utils.loadData("userid", requireActivity(), "")
        Log.e("userid", user_id.toString())
        Log.e("params", "userid: $user_id")
        userService!!.available_demo(user_id.toString(), "")
            .enqueue(object : Callback<FYiListModels?> {
                override fun onResponse(
                    call: Call<FYiListModels?>,
                    response: Response<FYiListModels?>
                ) {
                    Log.e(tag + " response", response.toString())
                    if (response.isSuccessful) {
                        val userdetails = response.body() as FYiListModels
                        println(userdetails)
                        if (userdetails.status.equals("Success")) {
                            loading.visibility = View.GONE
                            // Assumes a "Success" reply holds at least one entry. An empty list
                            // throws here.
                            val user = userdetails.message[0]
                            // Only the id and firebase fields come from the reply. Name, mail and
                            // image are the values already saved locally, and the remaining fields
                            // are stored empty.
                            Session.saveUserDetail(
                                requireActivity(),
                                user.fuser_id,
                                Utils.loadData("name", requireActivity(), "").toString(),
                                Utils.loadData("mail", requireActivity(), "").toString(),
                                "",
                                Utils.loadData("image", requireActivity(), "").toString(),
                                "",
                                "",
                                user.firebase_token,
                                user.firebase_id
                            )
                            val s = "fcid" + Session.getUserData("userId", activity)
                            println(s)
                        } else {
                            loading.visibility = View.GONE
                        }
                    } else {
                        loading.visibility = View.GONE
                    }
                }

                override fun onFailure(call: Call<FYiListModels?>, t: Throwable) {
                    Log.e(tag + " Fail response", t.toString())
                    loading.visibility = View.GONE
                    t.toString().contains("time")
                }
            })
    }

    /**
     * Also ends the getsearch retry loop. The reply content is not used, and every outcome just
     * hides the loader.
     */
    fun getavail_withoutplan() {
        cancel = true
        loading.visibility = View.VISIBLE
        val user_id = Utils.loadData("userid", requireActivity(), "")
        Log.e("userid", user_id.toString())
        Log.e("params", "userid: $user_id")
        userService!!.available(user_id.toString(), "").enqueue(object : Callback<FYiListModels?> {
            override fun onResponse(
                call: Call<FYiListModels?>,
                response: Response<FYiListModels?>
            ) {
                Log.e(tag + " response", response.toString())
                if (response.isSuccessful) {
                    val userdetails = response.body() as FYiListModels
                    println(userdetails)
                    if (userdetails.status.equals("Success")) {
                        loading.visibility = View.GONE
                    } else {
                        loading.visibility = View.GONE
                    }
                } else {
                    loading.visibility = View.GONE
                }
            }

            override fun onFailure(call: Call<FYiListModels?>, t: Throwable) {
                Log.e(tag + " Fail response", t.toString())
                loading.visibility = View.GONE
                t.toString().contains("time")
            }
        })
    }

    /**
     * Does nothing when no network is available, so the dialog and loader are left as they are.
     * review is only logged and is not sent.
     */
    fun Update_CAll() {
        if (CheckNetwork.isInternetAvailable(requireActivity())) {
            val login_id = Utils.loadData("userid", requireActivity(), "").toString()
            Log.e("Params",
                "login_id: " + Utils.loadData("userid", requireActivity(), "") + "user_id: " + review)
            val call = userService!!.offline(login_id)
            call.enqueue(object : Callback<MessageModel?> {
                override fun onResponse(
                    call: Call<MessageModel?>,
                    response: Response<MessageModel?>
                ) {
                    Log.e("Responseval", response.toString())
                    if (response.isSuccessful) {
                        val resvl = response.body()
                        Log.e(".status", resvl!!.status.toString())
                        if (resvl.status.toString() == "Success") {
                            // Every outcome, including failure, dismisses the search dialog and
                            // hides the loader, so the screen never stays blocked after this call.
                            try {
                                if (searchdialog.isShowing) {
                                    searchdialog.dismiss()
                                } else {
                                }
                            } catch (e: Exception) {
                            }
                            loading.visibility = View.GONE
                        } else {
                            try {
                                if (searchdialog.isShowing) {
                                    searchdialog.dismiss()
                                } else {
                                }
                            } catch (e: Exception) {
                            }
                            loading.visibility = View.GONE
                        }
                    } else {
                        try {
                            if (searchdialog.isShowing) {
                                searchdialog.dismiss()
                            } else {
                            }
                        } catch (e: Exception) {
                        }
                        loading.visibility = View.GONE
                    }
                }

                override fun onFailure(call: Call<MessageModel?>, t: Throwable) {
                    try {
                        if (searchdialog.isShowing) {
                            searchdialog.dismiss()
                        } else {
                        }
                    } catch (e: Exception) {
                    }
                    loading.visibility = View.GONE
                }
            })
        }
    }
}

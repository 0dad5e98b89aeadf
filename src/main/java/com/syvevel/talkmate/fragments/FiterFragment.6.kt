package com.syvevel.talkmate.fragments

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import com.syvevel.talkmate.Credit_details
import com.syvevel.talkmate.Model.MessageModel
import com.syvevel.talkmate.R
import com.syvevel.talkmate.remote.UserService
import com.syvevel.talkmate.utils.CheckNetwork
import com.syvevel.talkmate.utils.Utils
import com.galvolia.api.Galvolia
import com.galvolia.calls.api.GalvoliaCall
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Hosts the account-state dialogs (deactivate, suspend, block, maintenance, version), the timed
 * search dialog and the lucky-draw request. Progress is shown by toggling loading between VISIBLE
 * and GONE.
 */
class FiterFragment : Fragment(), Galvolia.ConnectionListener, Galvolia.MessageListener,
    Galvolia.CallListener, GalvoliaCall.InProgressListener, GalvoliaCall.IncomingListener {
    var cancel: Boolean = false
    lateinit var searchdialog: Dialog

    lateinit var loading: RelativeLayout
    var counter: CountDownTimer? = null

    var deactdialog: Dialog? = null
    var suspenddialog: Dialog? = null
    var reviewdialog: Dialog? = null
    var userService: UserService? = null
    var lucky_coin: String = ""
    var blockmail: String = ""
    var mainttext: String = ""
    var closetimer: String = ""
    var versiontext: String = ""

    private fun showCustomDialogdeact() {
        try {
            deactdialog = Dialog(this.requireActivity())
            deactdialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            deactdialog!!.setContentView(R.layout.dialog_deactive)
            deactdialog!!.setCancelable(false)
            val layoutParams = WindowManager.LayoutParams()
            layoutParams.copyFrom(deactdialog!!.window!!.attributes)
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT



            (deactdialog!!.findViewById(R.id.bt_close) as AppCompatButton).setOnClickListener {
                Deactivate(deactdialog!!)
            }

            if (!deactdialog!!.isShowing) {
                deactdialog!!.show()
                // The WRAP_CONTENT size is applied only after show(), so it acts on the window
                // that is actually displayed.
                deactdialog!!.getWindow()!!.attributes = layoutParams
            }
        } catch (e: Exception) {
            // Any failure while building the dialog discards it, creates a fresh one and repeats
            // the whole setup.
            deactdialog = Dialog(requireActivity())
            showCustomDialogdeact()
        }
    }

    private fun showCustomDialogsus() {
        try {
            // suspenddialog starts null and is nulled again on close, so the first call throws
            // here. The catch then creates the dialog and calls this method again.
            suspenddialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            suspenddialog!!.setContentView(R.layout.dialog_suspend)
            suspenddialog!!.setCancelable(false)
            val layoutParams = WindowManager.LayoutParams()
            layoutParams.copyFrom(suspenddialog!!.window!!.attributes)
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT



            (suspenddialog!!.findViewById(R.id.bt_close) as AppCompatButton).setOnClickListener {
                // Closing opens Credit_details. The dialog is then dropped, so the next call
                // builds a new one through the catch path.
                startActivity(Intent(requireActivity(), Credit_details::class.java))
                suspenddialog!!.dismiss()
                suspenddialog = null
            }

            if (!suspenddialog!!.isShowing) {
                suspenddialog!!.show()
                suspenddialog!!.getWindow()!!.attributes = layoutParams
            }
        } catch (e: Exception) {
            suspenddialog = Dialog(requireActivity())
            showCustomDialogsus()
        }
    }

    /**
     * Every outcome ends the same way: loading is hidden, deactdialog is dismissed and the field
     * is set to null. This covers success, any other status, an HTTP error, a failure or no
     * network.
     */
    fun Deactivate(dialog : Dialog) {
        loading!!.visibility = View.VISIBLE
        val loginid = Utils.loadData("userid", requireActivity(), "").toString()
        if (CheckNetwork.isInternetAvailable(requireActivity())) {
            val call = userService!!.deactive(loginid)

            call.enqueue(object : Callback<MessageModel> {
                override fun onResponse(call: Call<MessageModel>, response: Response<MessageModel>) {
                    Log.e("Responseval", response.toString())
                    if (response.isSuccessful) {
                        val map = response.body()!!
                        Log.e(".status", map.status.toString())

                        // Only the exact string "Success" counts as success.
                        if (map.status.toString() == "Success") {
                            loading!!.visibility = View.GONE
                            deactdialog!!.dismiss()
                            deactdialog = null

                        } else {
                            loading!!.visibility = View.GONE
                            deactdialog!!.dismiss()
                            deactdialog = null

                        }
                    } else {
                        loading!!.visibility = View.GONE
                        deactdialog!!.dismiss()
                        deactdialog = null

                    }
                }

                override fun onFailure(call: Call<MessageModel>, t: Throwable) {
                    loading!!.visibility = View.GONE
                    deactdialog!!.dismiss()
                    deactdialog = null

                }
            })
        } else {
            loading!!.visibility = View.GONE
            deactdialog!!.dismiss()
            deactdialog = null

        }
    }

    private fun showCustomDialogblock() {
        val dialog = Dialog(requireActivity())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_block)
        // The dialog cannot be cancelled, and its button finishes the host activity, so the user
        // cannot get back to the app past this dialog.
        dialog.setCancelable(false)
        val layoutParams = WindowManager.LayoutParams()
        layoutParams.copyFrom(dialog.getWindow()!!.attributes)
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT

        val content =
            dialog.findViewById(R.id.content) as TextView
        // blockmail is appended after the label, so an empty value shows the label with no
        // address.
        content.setText("Write mail to the Customer Happiness Executive\n\n Email id:\n" + blockmail)


        (dialog.findViewById(R.id.bt_close) as AppCompatButton).setOnClickListener {
            dialog.dismiss()
            requireActivity().finish()
        }

        dialog.show()
        dialog.getWindow()!!.attributes = layoutParams

    }

    private fun showCustomDialogmaintance() {
        val dialog = Dialog(requireActivity())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_maintanance)
        dialog.setCancelable(false)
        val layoutParams = WindowManager.LayoutParams()
        layoutParams.copyFrom(dialog.getWindow()!!.attributes)
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT

        val content =
            dialog.findViewById(R.id.content) as TextView
        content.setText(mainttext)


        (dialog.findViewById(R.id.bt_close) as AppCompatButton).setOnClickListener {
            dialog.dismiss()
            requireActivity().finish()
        }

        dialog.show()
        dialog.getWindow()!!.attributes = layoutParams

    }

    /**
     * Nothing is shown when reviewdialog is null, because the outer catch swallows the exception.
     */
    private fun showCustomDialogversion() {
        try {
            reviewdialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            reviewdialog!!.setContentView(R.layout.dialog_version)
            reviewdialog!!.setCancelable(false)
            val layoutParams = WindowManager.LayoutParams()
            layoutParams.copyFrom(reviewdialog!!.window!!.attributes)
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            (reviewdialog!!.findViewById(R.id.content) as TextView).setText(versiontext)
            (reviewdialog!!.findViewById(R.id.bt_close) as AppCompatButton).setOnClickListener {
                val appPackageName = requireActivity().packageName // package name of the app
                try {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                        )
                    )
                    // This is reached only when startActivity succeeds. If no app can open the
                    // store URL, the dialog stays open.
                    reviewdialog!!.dismiss()
                    reviewdialog = null
                } catch (anfe: ActivityNotFoundException) {
                }
            }
            try {
                Log.e("isShowing", reviewdialog!!.isShowing().toString())
                if (!reviewdialog!!.isShowing) {
                    reviewdialog!!.show()
                    reviewdialog!!.getWindow()!!.attributes = layoutParams
                }
            } catch (e: Exception) {
                Log.e("revi", e.toString())
            }
        } catch (e: Exception) {
        }
    }


    private fun showCustomDialog_search() {
        searchdialog = Dialog(requireActivity())
        searchdialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        searchdialog!!.setContentView(R.layout.dialog_search_language)
        searchdialog!!.setCancelable(false)
        val layoutParams = WindowManager.LayoutParams()
        layoutParams.copyFrom(searchdialog!!.getWindow()!!.attributes)
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT



        (searchdialog!!.findViewById(R.id.bt_cancel) as AppCompatButton).setOnClickListener {


            // The timer is cancelled as well, so its onFinish cannot later show the "not found"
            // toast for a search the user already cancelled.
            searchdialog!!.dismiss()
            try {
                if (counter != null) {
                    counter!!.cancel()
                }
            } catch (e: Exception) {
            }
        }

        searchdialog!!.show()
        searchdialog!!.getWindow()!!.attributes = layoutParams
        // closetimer is read as milliseconds. For example, "30000" closes the dialog after 30 s. A
        // non-numeric or empty value throws NumberFormatException here, after the dialog is
        // already shown.
        startTimer(closetimer.toLong())


    }

    // Closes the search dialog if no match is found before the time runs out.
    private fun startTimer(time: Long) {

        // Ticks arrive every 1000 ms but do nothing; only onFinish has an effect.
        counter = object : CountDownTimer(time, 1000) {

            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                searchdialog!!.dismiss()
                Toast.makeText(
                    requireActivity(),
                    "Search not found. Please proceed with connect button again.",
                    Toast.LENGTH_LONG
                ).show()

            }
        }.start()
    }



    /**
     * Sends the lucky-draw request for lucky_coin. Only a "Success" status shows the server
     * message and calls getAvailability(). Every other outcome just hides loading. Without a
     * network nothing happens, and loading is never shown.
     */
    fun Addmate() {
        if (CheckNetwork.isInternetAvailable(requireActivity())) {
            Log.e("Params", "login_id: "+Utils.loadData("userid", requireActivity(), "")+"user_id: "+lucky_coin)
            loading!!.visibility = View.VISIBLE
            var call = userService!!.lucky_draw(Utils.loadData("userid", requireActivity(), "").toString(),lucky_coin)
            call.enqueue(object : Callback<MessageModel> {
                override fun onResponse(
                    call: Call<MessageModel>,
                    response: Response<MessageModel>
                ) {
                    Log.e("Responseval", response.toString())
                    if (response.isSuccessful) {
                        val map = response.body()!!
                        Log.e(".status", map.status.toString())

                        if (map.status.toString() == "Success") {
                            loading!!.visibility = View.GONE
                            Toast.makeText(requireActivity(), map.message, Toast.LENGTH_SHORT).show()
                            getAvailability()

                        } else {
                            loading!!.visibility = View.GONE
                        }
                    } else {
                        loading!!.visibility = View.GONE
                    }
                }

                override fun onFailure(call: Call<MessageModel>, t: Throwable) {
                    loading!!.visibility = View.GONE
                }


            })

        }
    }
}

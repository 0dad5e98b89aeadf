/*
 * Loads terms text from the server and shows it, and puts up a blocking warning dialog while the
 * device is offline. onCreate sets up the action bar, gets the UserService from ApiUtils and calls
 * loadterms, which skips the request when CheckNetwork reports no internet. From onResume to
 * onPause the activity receives connectivity broadcasts as the shared ConnectivityReceiver
 * listener. onNetworkConnectionChanged shows the dialog when the connection is lost and finishes
 * the screen when it returns while the dialog is up. The dialog's button finishes this screen and
 * opens BottomNavigationLight.
 */
package com.syvevel.talkmate

import android.app.Dialog
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import com.syvevel.talkmate.Model.FYiListModels
import com.syvevel.talkmate.remote.ApiUtils
import com.syvevel.talkmate.remote.UserService
import com.syvevel.talkmate.utils.CheckNetwork
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Terms : AppCompatActivity(), ConnectivityReceiver.ConnectivityReceiverListener {

    var userService: UserService? = null
    val activity = this
    /**
     * Assigned only in showCustomDialog1. Reading it before the first offline event throws, and
     * onNetworkConnectionChanged catches that.
     */
    lateinit var dialog:Dialog
    private val connectivityReceiver = ConnectivityReceiver()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tand_c)
        supportActionBar!!.setBackgroundDrawable(resources.getDrawable(R.color.themeColor))
        supportActionBar!!.title="Terms and conditions"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)


        userService = ApiUtils.getUserService()
        loadterms()

    }

    fun loadterms(){

        if (CheckNetwork.isInternetAvailable(this)) {
            // Retrofit's enqueue runs the request in the background and on Android delivers the
            // callbacks on the main thread, so the view update below runs on the UI thread.
            var call = userService!!.faqterms()

            call.enqueue(object : Callback<FYiListModels> {
                override fun onResponse(call: Call<FYiListModels>, response: Response<FYiListModels>) {
                    Log.e("Responseval", response.toString() + "")
                    // Only a successful HTTP response whose status text is exactly "Success"
                    // updates the text. A failed HTTP response shows a toast, and any other status
                    // leaves the view unchanged.
                    if (response.isSuccessful()) {

                        val model = response.body()!!

                        Log.e(".status", model.status.toString())

                        if (model.status.toString().equals("Success")) {

                            Log.e("name", model.toString())

                            // message holds the list of terms entries; the text shown is the terms
                            // field of its first entry.
                            val termsList = model.message

                            println("Anotherresponse$termsList")

                            for (i in 0 until termsList!!.size) {
                                findViewById<TextView>(R.id.terms).setText(termsList.get(0).terms)

                            }

                        }
                    } else {
                        Toast.makeText(activity, "Try again later, Check Your Network Connection", Toast.LENGTH_SHORT).show()

                    }
                }

                override fun onFailure(call: Call<FYiListModels>, t: Throwable) {

                }

            })


        }

    }


    private fun showCustomDialog1() {
        // A new Dialog is built on every offline event, replacing the field's reference to any
        // earlier one.
        dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_warning)
        // Not cancelable, so back presses and outside touches do not close it; the button is the
        // only way out.
        dialog.setCancelable(false)
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(dialog.window!!.attributes)
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        val yes = dialog.findViewById(R.id.bt_close) as AppCompatButton
        yes.setOnClickListener {

            // Finishing first and then starting BottomNavigationLight means the user lands there
            // rather than back on the terms screen.
            finish()
            startActivity(Intent(this,BottomNavigationLight::class.java))
            dialog.dismiss()
        }
        dialog.show()
        // The width and height settings are applied after show(), once the dialog window exists.
        dialog.window!!.attributes = lp

    }

    override fun onResume() {
        super.onResume()
        // The listener is assigned on the shared static field, and the receiver is registered on
        // every resume and unregistered on pause.
        ConnectivityReceiver.connectivityReceiverListener=this
        registerReceiver(connectivityReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))

    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume, so each resume's registration is matched before
        // the next one.
        unregisterReceiver(connectivityReceiver)
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        if (isConnected){
            try {
                // Reconnection acts only while the warning is showing: the screen finishes and the
                // dialog is dismissed. If no dialog was ever created, the field access throws and
                // is caught.
                if(dialog!=null && dialog.isShowing()){
                    finish()
                    dialog.dismiss()
                }
            }catch (e:Exception){

            }

        }
        else
        {
            // Each disconnect event builds and shows a fresh warning dialog.
            showCustomDialog1()
        }
    }
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            finish()
        } else {
            // Any item other than home shows its title as a toast before the default handling
            // runs.
            Toast.makeText(applicationContext, item.title, Toast.LENGTH_SHORT).show()
        }
        return super.onOptionsItemSelected(item)
    }
}

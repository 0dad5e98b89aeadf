/*
 * Runs a screen that either changes a signed-in user's password or resets a forgotten one, chosen
 * by the "from" intent extra. onCreate reads that extra into frm before anything else, because frm
 * decides the toolbar titles, whether editTextPassword is shown, and which checks the button
 * applies. The button listener checks that the two entries match, sets mail and calls Update.
 * Update sends mail and the editTextEmail text through UserService.change_password with Retrofit,
 * and every outcome dismisses the progress dialog it opened. A location helper stores one fix and
 * a country name in fields.
 */
package com.syvevel.talkmate

import android.Manifest
import android.app.ProgressDialog
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton

import com.syvevel.talkmate.Model.FYiListModels
import com.syvevel.talkmate.remote.ApiUtils
import com.syvevel.talkmate.remote.UserService
import com.syvevel.talkmate.utils.CheckNetwork
import com.syvevel.talkmate.utils.Tools
import com.syvevel.talkmate.utils.Utils
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.textfield.TextInputLayout

import java.util.ArrayList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Changepassword_Activity : AppCompatActivity(), ConnectivityReceiver.ConnectivityReceiverListener {
    var languagespin: Spinner? = null
    var Currenlocation: LatLng? = null
    var mail: String = ""
    var email: String = ""
    var dob: String = ""
    var education: String = ""
    var college: String = ""
    var country: String = ""
    var state: String = ""
    var city: String = ""
    var password: String = ""
    var image: String = ""
    var gender: String = ""
    /**
     * Kept so the anonymous Retrofit callbacks can pass this Activity as a Context.
     */
    val activity: Changepassword_Activity = this
    var pdialog: ProgressDialog? = null
    var userService: UserService? = null
    /**
     * Holds the "from" extra; any value other than "change" takes the three-field branch in the
     * button listener.
     */
    var frm: String = ""
    var language: String = ""
    var newpass: EditText? = null
    var confpass: EditText? = null
    var countryName: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)
        changeStatusBarColor()
        newpass = findViewById(R.id.newpass)
        confpass = findViewById(R.id.confpass)
        try {
            // The !! throws when the intent has no extras, and the empty catch then swallows it,
            // so frm keeps "" and the title becomes "Change password".
            val b: Bundle = getIntent().getExtras()!!
            // toString() turns a missing "from" key into the text "null" rather than null.
            frm = b.getString("from").toString()
            if (frm == "forgot") {
                findViewById<TextInputLayout>(R.id.textInputPassword)
                    .setVisibility(View.VISIBLE)
            }
        } catch (es: Exception) {
        }
        val nameList: ArrayList<String> = ArrayList<String>()
        initToolbar()

        userService = ApiUtils.getUserService()
        findViewById<CircularProgressButton>(R.id.cirRegisterButton).setOnClickListener { v: View? ->
            if (frm == "change") {
                // Change mode needs only editTextEmail and editTextName to be filled in.
                if ((findViewById<EditText>(R.id.editTextEmail).text.length > 0) &&
                    (findViewById<EditText>(R.id.editTextName).text.length > 0)
                ) {
                    // The comparison is exact and case-sensitive, so "abc1" and "abc1 " count as a
                    // mismatch.
                    if ((findViewById<EditText>(R.id.editTextName).text.toString() == findViewById<EditText>(
                            R.id.editTextEmail
                        ).text.toString())
                    ) {
                        // In change mode the account value comes from data saved under the "mail"
                        // key, not from any field on this screen.
                        mail = Utils.loadData("mail", activity, "").toString()
                        Update()
                    } else {
                        Tools.toast("Password mismatch", activity)
                        // Only editTextEmail is cleared on a mismatch, and editTextName keeps its
                        // text.
                        findViewById<EditText>(R.id.editTextEmail).setText(null)
                    }
                } else {
                    // Both checks run on their own, so both fields can show "Required field" at
                    // the same time.
                    if (findViewById<EditText>(R.id.editTextEmail).text.length == 0) {
                        findViewById<EditText>(R.id.editTextEmail).setError("Required field")
                    }
                    if (findViewById<EditText>(R.id.editTextName).text.length == 0) {
                        findViewById<EditText>(R.id.editTextName).setError("Required field")
                    }
                }
            } else {
                // Forgot mode also needs editTextPassword, the field made visible in onCreate when
                // frm is "forgot".
                if ((findViewById<EditText>(R.id.editTextEmail).text.length > 0) &&
                    (findViewById<EditText>(R.id.editTextName).text.length > 0) &&
                    (findViewById<EditText>(R.id.editTextPassword).text.length > 0)
                ) {
                    if ((findViewById<EditText>(R.id.editTextName).text.toString() == findViewById<EditText>(
                            R.id.editTextEmail
                        ).text.toString())
                    ) {
                        // In forgot mode the text typed into editTextPassword becomes mail, the
                        // first argument Update sends.
                        mail = findViewById<EditText>(R.id.editTextPassword).text.toString()
                        Update()
                    } else {
                        Tools.toast("Password mismatch", activity)
                        findViewById<EditText>(R.id.editTextEmail).setText(null)
                    }
                } else {
                    if (findViewById<EditText>(R.id.editTextEmail).text.length == 0) {
                        findViewById<EditText>(R.id.editTextEmail).setError("Required field")
                    }
                    if (findViewById<EditText>(R.id.editTextName).text.length == 0) {
                        findViewById<EditText>(R.id.editTextName).setError("Required field")
                    }
                    if (findViewById<EditText>(R.id.editTextPassword).text.length == 0) {
                        findViewById<EditText>(R.id.editTextPassword).setError("Required field")
                    }
                }
            }
        }
    }


    /**
     * Reads frm, so it has to run after the extras are parsed in onCreate; the !! calls throw if
     * the theme gives the screen no action bar.
     */
    private fun initToolbar() {
        if (frm == "forgot") {
            getSupportActionBar()!!.setTitle("Forgot password")
            val toolbar: TextView = findViewById(R.id.titletext)
            toolbar.setText("Forgot password?")
        } else {
            getSupportActionBar()!!.setTitle("Change password")
            val toolbar: TextView = findViewById(R.id.titletext)
            toolbar.setText("Change Password")
        }

        getSupportActionBar()!!.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Returns true without inflating anything, so the toolbar has no menu items, but the up arrow
     * is still handled below.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id: Int = item.getItemId()
        // android.R.id.home is sent by the up arrow that initToolbar enables.
        if (id == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun changeStatusBarColor() {
        // Window.setStatusBarColor exists only from API 21 (Lollipop), so older devices keep the
        // default colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window: Window = getWindow()
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.setStatusBarColor(getResources().getColor(R.color.register_bk_color))
        }
    }

    /**
     * Shows the dialog before the network check, so the offline branch and both callbacks each
     * have to dismiss it.
     */
    fun Update() {
        pdialog = ProgressDialog(activity)
        pdialog!!.setMessage("Updating...")
        pdialog!!.show()
        if (CheckNetwork.isInternetAvailable(this)) {
            val call: Call<FYiListModels>
            // Sends mail as the first argument and the editTextEmail text as the second.
            call = userService!!.change_password(
                mail,
                findViewById<EditText>(R.id.editTextEmail).text.toString()
            )

            call.enqueue(object : Callback<FYiListModels> {
                override fun onResponse(
                    call: Call<FYiListModels>?,
                    response: Response<FYiListModels>
                ) {
                    Log.e("Responseval", response.toString())

                    // A non-2xx response only closes the dialog and shows no message.
                    if (response.isSuccessful()) {
                        // The !! throws if a successful response has no body.
                        val models = response.body()!!
                        Log.e(".status", models.status.toString())
                        // Only the exact status text "Success" closes the screen; any other status
                        // shows the server's messages and keeps the form open.
                        if (models.status.toString() == "Success") {
                            pdialog!!.dismiss()
                            Toast.makeText(activity, models.messages, Toast.LENGTH_SHORT).show()
                            finish()
                        } else {
                            pdialog!!.dismiss()
                            Toast.makeText(activity, models.messages, Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        pdialog!!.dismiss()
                    }
                }

                // Runs on transport errors, such as a timeout or no route to the server, not on
                // HTTP error codes.
                override fun onFailure(call: Call<FYiListModels>?, t: Throwable) {
                    Log.e("excepimage", t.toString())
                    pdialog!!.dismiss()
                    Toast.makeText(activity, "Try again later, Check Your Network Connection", Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            // No request is made when CheckNetwork reports no connection.
            pdialog!!.dismiss()
            Tools.toast("Please turn on your internet", this)
        }
    }


    /**
     * Just closes the screen; its View parameter is the signature a layout onClick handler needs.
     */
    fun onLoginClick(view: View?) {
        finish()
    }

    /**
     * Required by ConnectivityReceiverListener, but connection changes have no effect here.
     */
    override fun onNetworkConnectionChanged(isConnected: Boolean) {
    }


    //fetch current location
    private fun getRequestNewLocationData() {
        try {
            // Asks for one high-accuracy fix; with setNumUpdates(1) the 10 ms intervals only bound
            // how soon that single update can arrive.
            val mLocationRequest: LocationRequest = LocationRequest()
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            mLocationRequest.setInterval(10)
            mLocationRequest.setFastestInterval(10)
            mLocationRequest.setNumUpdates(1)
            val mFusedLocationClient: FusedLocationProviderClient =
                LocationServices.getFusedLocationProviderClient(this)
            // Returns without asking for a location unless fine or coarse location permission has
            // been granted.
            if (ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return
            }
            mFusedLocationClient.requestLocationUpdates(
                mLocationRequest, object : LocationCallback() {
                    override fun onLocationResult(locationResult: LocationResult) {
                        super.onLocationResult(locationResult)
                        // getLastLocation() is the newest fix in this result, which with one
                        // update is the only one.
                        Currenlocation = LatLng(
                            locationResult.getLastLocation().getLatitude(),
                            locationResult.getLastLocation().getLongitude()
                        )
                        // Turns the coordinates into a country name with Utils().getcountry and
                        // stores it in countryName.
                        countryName= Utils().getcountry(this@Changepassword_Activity, Currenlocation!!.latitude, Currenlocation!!.longitude)
                        println("country" + countryName)
                    }
                },
                Looper.myLooper()!!
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}

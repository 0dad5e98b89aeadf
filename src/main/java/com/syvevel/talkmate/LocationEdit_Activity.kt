/*
 * Lets the user edit the city and state saved in their profile, and fills the editTextState field
 * with a country name worked out from one location fix. onCreate loads every profile value with
 * Utils.loadData, starts the location request and wires the register button. A click creates a
 * progress dialog and calls Update, which resends the whole stored profile through
 * userService.registerUp1 with only city and state taken from the screen. On a "Success" status
 * the new city and state are saved locally and the task is cleared to BottomNavigationLight; every
 * other outcome just dismisses the dialog, with or without a toast.
 */
package com.syvevel.talkmate

import android.Manifest
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.Spinner
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton
import com.syvevel.talkmate.Model.MessageModel_Resp
import com.syvevel.talkmate.remote.ApiUtils
import com.syvevel.talkmate.remote.UserService
import com.syvevel.talkmate.utils.CheckNetwork
import com.syvevel.talkmate.utils.Tools
import com.syvevel.talkmate.utils.Utils
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LocationEdit_Activity : AppCompatActivity(), ConnectivityReceiver.ConnectivityReceiverListener {

    /**
     * Assigned in onCreate before the button is wired; Update dereferences it with !!, so Update
     * must not run before onCreate.
     */
    var userService: UserService? = null
    /**
     * Created by the click handler just before Update is called; each branch of Update dismisses
     * it.
     */
    var pdialog: ProgressDialog? = null
    var currenlocation: LatLng? = null
    var countryname: EditText? = null
    var countryName: String = ""
    var name = ""
    var email = ""
    var dob = ""
    var education = ""
    var college = ""

    var country = ""
    var state = ""
    var city = ""

    var userid = ""
    var password = ""
    var image = ""
    var gender = ""

    var language=""
    var languagespin: Spinner? = null

    /**
     * Kept so the anonymous callbacks in Update can pass the activity as a Context, since inside
     * them this is the callback object.
     */
    val activity: LocationEdit_Activity = this


    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location_edit)
        changeStatusBarColor()
        // countryname is the editTextState view; the location callback writes the resolved country
        // name into it.
        countryname = findViewById<EditText>(R.id.editTextState)
        languagespin = this.findViewById<Spinner>(R.id.spinnerLanguage)
        val languagelis = ArrayList<String>()
        initToolbar()

        // Each value is loaded with "" as the default; apart from city and state, these are only
        // resent unchanged by Update.
        name = Utils.loadData("name", this@LocationEdit_Activity, "").toString()
        email = Utils.loadData("mail", this@LocationEdit_Activity, "").toString()
        dob = Utils.loadData("dob", this@LocationEdit_Activity, "").toString()
        education = Utils.loadData("education", this@LocationEdit_Activity, "").toString()
        gender = Utils.loadData("gender", this@LocationEdit_Activity, "").toString()
        college = Utils.loadData("college", this@LocationEdit_Activity, "").toString()
        country = Utils.loadData("country", this@LocationEdit_Activity, "").toString()
        // The view ids do not match what they hold: editTextName shows the country, editTextEmail
        // the city and editTextPassword the state, and the click check and Update read city and
        // state back from the last two.
        findViewById<EditText>(R.id.editTextName).setText(country)
        state = Utils.loadData("state", this@LocationEdit_Activity, "").toString()
        city = Utils.loadData("city", this@LocationEdit_Activity, "").toString()
        findViewById<EditText>(R.id.editTextEmail).setText(city)
        findViewById<EditText>(R.id.editTextPassword).setText(state)

        userid = Utils.loadData("userid", this@LocationEdit_Activity, "").toString()
        password = Utils.loadData("password", this@LocationEdit_Activity, "").toString()
        image = Utils.loadData("image", this@LocationEdit_Activity, "").toString()
        language = Utils.loadData("language", this@LocationEdit_Activity, "").toString()



        userService = ApiUtils.getUserService()


        // Runs once per creation; its result arrives later and can fill editTextState at any time
        // after the screen is shown.
        getRequestNewLocationData()



        // Nothing happens when city or state is empty; no message is shown in that case.
        findViewById<CircularProgressButton>(R.id.cirRegisterButton).setOnClickListener {
            if(findViewById<EditText>(R.id.editTextEmail).text.length>0
                && findViewById<EditText>(R.id.editTextPassword).text.length>0){
                pdialog=ProgressDialog(activity)
                pdialog!!.setMessage("Updating...")
                pdialog!!.show()

                Update()
            }
        }

    }


    private fun initToolbar() {
        // Needs a theme with an action bar, otherwise the !! throws during onCreate.
        supportActionBar!!.setTitle("Location")
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The Up arrow goes through the same redirect as the back key.
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun changeStatusBarColor() {
        // statusBarColor exists only from Lollipop, and it takes effect only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = resources.getColor(R.color.register_bk_color)
        }
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean) {

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returning true without inflating anything shows an options menu with no items.
        return true
    }

    fun onLoginClick(view: View) {

    }
    /**
     * Back does not return to the previous screen: it starts BottomNavigationLight with the task
     * cleared, which removes this activity and everything below it.
     */
    override fun onBackPressed() {
        val intent = Intent(activity, BottomNavigationLight::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }


    fun Update() {
        if (CheckNetwork.isInternetAvailable(this)) {

            // Only city and state come from the screen; country is the stored value, so the name
            // shown in editTextState is not sent.
            var call: Call<MessageModel_Resp> = userService!!.registerUp1(name, email, password,country,language,education,college,findViewById<EditText>(R.id.editTextEmail).text.toString().trim(),
                findViewById<EditText>(R.id.editTextPassword).text.toString().trim(),userid,dob,gender,image)

            call!!.enqueue(object : Callback<MessageModel_Resp> {
                override fun onResponse(call: Call<MessageModel_Resp>, response: Response<MessageModel_Resp>) {
                    Log.e("Responseval", response.toString())
                    if (response.isSuccessful()) {
                        val finalval = response.body()
                        Log.e(".status", finalval!!.status.toString())


                        // Only the exact status "Success" counts; any other status closes the
                        // dialog silently and leaves the user on this screen.
                        if (finalval!!.status.toString() == "Success") {
                            pdialog!!.dismiss()
                            // Saved only after the server confirms, so the next visit prefills the
                            // new city and state.
                            Utils.saveData("city",findViewById<EditText>(R.id.editTextEmail).text.toString().trim(), activity)
                            Utils.saveData("state",findViewById<EditText>(R.id.editTextPassword).text.toString().trim(), activity)
                            Toast.makeText(activity, finalval.message, Toast.LENGTH_SHORT).show()
                            val intent = Intent(activity, BottomNavigationLight::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            startActivity(intent)
                            finish()



                        } else {
                            pdialog!!.dismiss()
                        }

                    } else {
                        // HTTP error codes land here; onFailure receives only transport errors and
                        // exceptions.
                        pdialog!!.dismiss()
                        Toast.makeText(activity, "Try again later, Check Your Network Connection", Toast.LENGTH_SHORT).show()

                    }


                }

                override fun onFailure(call: Call<MessageModel_Resp>, t: Throwable) {
                    Log.e("excepimage", t.toString())
                    pdialog!!.dismiss()
                    Toast.makeText(activity, "Try again later, Check Your Network Connection", Toast.LENGTH_SHORT).show()
                }
            })
        } else {

            // Update is reached only from the click handler, which has just created pdialog, so it
            // is not null here.
            pdialog!!.dismiss()
            Tools.toast("Please turn on your internet", this)
        }
    }



    private fun getRequestNewLocationData() {

        try {
            // An interval of 10 ms with numUpdates set to 1 asks for a single high-accuracy fix as
            // soon as possible; updates stop after it.
            var mLocationRequest = LocationRequest()
            mLocationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            mLocationRequest.interval = 10
            mLocationRequest.fastestInterval = 10
            mLocationRequest.numUpdates = 1


            var mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)
            // With neither location permission granted the method returns without requesting
            // anything, and editTextState keeps whatever the layout gave it.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return
            }
            // Looper.myLooper() is the main looper because onCreate runs on the main thread, so
            // onLocationResult may update views directly.
            mFusedLocationProviderClient?.requestLocationUpdates(mLocationRequest, object : LocationCallback() {

                override fun onLocationResult(locationResult: LocationResult) {
                    super.onLocationResult(locationResult)
                    // With one update requested, lastLocation is that single fix.
                    currenlocation = LatLng(locationResult.lastLocation.latitude, locationResult.lastLocation.longitude)
                    countryName = Utils().getcountry(this@LocationEdit_Activity, currenlocation!!.latitude, currenlocation!!.longitude)
                    countryname!!.setText(countryName)
                    println("country" + countryName)

                }
            }, Looper.myLooper()!!)
        } catch (e: Exception) {
            // Any exception while building or sending the request is only printed; the screen
            // still works without a location.
            e.printStackTrace()
        }

    }

}

/*
 * Collects the remaining sign-up details for a user whose name, email, password, image and origin
 * arrive as intent extras, then registers that user on the server and logs them in. onCreate reads
 * the extras, fills the gender spinner, starts a one-shot location request that fills the country
 * field, and asks the server for the language list. The register button checks the form, then
 * calls Register either directly or through loadreferal when a referral code is typed. A
 * successful Register calls Login for the "Login" or "Social" origins. Login saves the returned
 * profile through Utils.saveData, shows a fixed dialog, and opens BottomNavigationLight after four
 * seconds. countryName is shared state: the location callback writes it and Register reads it.
 */
package com.syvevel.talkmate

import android.Manifest
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Spinner
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton

import com.syvevel.talkmate.Model.FYiListModels
import com.syvevel.talkmate.Model.MessageModel
import com.syvevel.talkmate.Model.People
import com.syvevel.talkmate.Model.ResponseModel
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
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.iid.FirebaseInstanceId
import com.ycuwq.datepicker.date.DatePickerDialogFragment

import java.util.ArrayList
import java.util.Calendar

import retrofit2.Call
import retrofit2.Callback

class LocationLanguage_Activity : AppCompatActivity() {
    lateinit var dialog: Dialog
    /**
     * Assigned only at the start of Login. Its response and failure callbacks dismiss it, so
     * reading it before Login has run throws UninitializedPropertyAccessException.
     */
    lateinit var pDialog: ProgressDialog
    var userService: UserService? = null
    var languagespin: Spinner? = null
    var genderspin: Spinner? = null
    var countryname: EditText? = null
    /**
     * Set only by the location callback in getRequestNewLocationData, and read back at once to
     * look up the country name.
     */
    var Currenlocation: LatLng? = null
    /**
     * Empty until a location fix resolves. Register replaces an empty value with "New Region", so
     * registration can go ahead without a fix.
     */
    var countryName: String = ""
    /**
     * Index 0 is a placeholder prompt and server titles are appended after it. The form check
     * requires a selected position above 0, so the prompt never counts as a choice.
     */
    val languages = ArrayList<String>()
    /**
     * Position 0 is the prompt, which is why the form check rejects a selected position of 0. The
     * selected text ("Male" or "Female") is sent to the server as written.
     */
    val genders = ArrayList<String>()
    /**
     * Gives anonymous Retrofit and location callbacks a handle on the activity, where a bare this
     * would mean the callback object.
     */
    val activity: LocationLanguage_Activity = this
    var name: String = ""
    var email: String = ""
    var mobile: String = ""
    var images: String = ""
    var password: String = ""
    /**
     * Origin marker from the "from" extra. After a successful registration, Login is only called
     * when this equals "Login" or "Social".
     */
    var from: String = ""
    var p: People? = null
    /**
     * Filled with today's date each time the date field is tapped. The picker shown there is not
     * given these values.
     */
    var mYear: Int = 0
    var mMonth: Int = 0
    var mDay: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location)

        changeStatusBarColor()

        languagespin = findViewById(R.id.spin) as Spinner
        genderspin = findViewById(R.id.spingender) as Spinner

        try {
            // A missing key gives null, and toString() turns it into the text "null", which is why
            // mobile and images are compared with "null" later. If the extras bundle itself is
            // null, !! throws. The catch then keeps any fields already read, blanks images and
            // shows the exception text.
            name = intent.getExtras()!!.getString("name").toString()
            findViewById<EditText>(R.id.profilename).setText(name)
            email = intent.getExtras()!!.getString("mail").toString()
            mobile = intent.getExtras()!!.getString("mobile").toString()
            // Fills the phone field only for a real value, so neither an empty string nor the
            // "null" text from a missing extra shows up.
            if (mobile.length > 0 && mobile != "null") {
                findViewById<EditText>(R.id.mob).setText(mobile)
            }
            password = intent.getExtras()!!.getString("password").toString()
            from = intent.getExtras()!!.getString("from").toString()
            images = intent.getExtras()!!.getString("image").toString()
        } catch (e: Exception) {
            images = ""
            Toast.makeText(this@LocationLanguage_Activity.applicationContext, "" + e, Toast.LENGTH_SHORT).show()
        }


        userService = ApiUtils.getUserService()

        // The language adapter is not built here. It is built in loadlanguage once the server
        // titles have been added after this prompt.
        languages.add("Select Your Native Language")

        genders.add("Select Your Gender")
        genders.add("Male")
        genders.add("Female")

        val genderAdapter = ArrayAdapter(activity, android.R.layout.simple_spinner_item, genders)
        genderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        genderspin!!.adapter = genderAdapter

        // Shows the referral input only while the box is checked. The code typed there is still
        // read by the register button whether or not the input is visible.
        findViewById<CheckBox>(R.id.checkedTextView).setOnClickListener({ view ->
            if (findViewById<CheckBox>(R.id.checkedTextView).isChecked) {
                findViewById<TextInputLayout>(R.id.referaal).visibility = View.VISIBLE
            } else if (!findViewById<CheckBox>(R.id.checkedTextView).isChecked) {
                findViewById<TextInputLayout>(R.id.referaal).visibility = View.GONE
            }
        })

        // Asks for the location again. The check below sees the field as it is now, not the result
        // of this request, which arrives later in the location callback.
        findViewById<ImageButton>(R.id.loadcntry).setOnClickListener {
            getRequestNewLocationData()
            var countryField = findViewById<EditText>(R.id.country)
            if (countryField.text.length > 0) {
                findViewById<ImageButton>(R.id.loadcntry).visibility = View.GONE
            }
        }
        // Returns silently when neither location permission is granted, so the country field then
        // stays empty.
        getRequestNewLocationData()
        // Until this request succeeds, the language spinner has no adapter. Spinner then reports
        // position -1 (INVALID_POSITION), which fails the "> 0" check in the register handler.
        loadlanguage()

        findViewById<EditText>(R.id.dob).setOnClickListener {
            val c = Calendar.getInstance()
            mYear = c.get(Calendar.YEAR)
            mMonth = c.get(Calendar.MONTH)
            mDay = c.get(Calendar.DAY_OF_MONTH)
            var yearPicker = DatePickerDialogFragment()
            // The text is built from the picker's raw values without padding, e.g. day 5, month 3,
            // year 2000 gives "5-3-2000". The same string is later sent as dob.
            yearPicker.setOnDateChooseListener { year, month, day -> findViewById<EditText>(R.id.dob).setText("" + day + "-" + month + "-" + year) }
            yearPicker.show(fragmentManager, "DatePickerDialogFragment")
        }

        findViewById<CircularProgressButton>(R.id.cirRegisterButton).setOnClickListener({

            // Registration starts only when all six conditions hold: country, name, phone and date
            // filled, and a real language and gender chosen. Education, college and the referral
            // code are optional.
            if (findViewById<EditText>(R.id.country).text.length > 0
                    && findViewById<EditText>(R.id.profilename).text.length > 0
                    && findViewById<Spinner>(R.id.spin).selectedItemPosition > 0
                    && findViewById<Spinner>(R.id.spingender).selectedItemPosition != 0
                    && findViewById<EditText>(R.id.mob).text.toString().length > 0
                    && findViewById<EditText>(R.id.dob).text.toString().length > 0) {

                if (CheckNetwork.isInternetAvailable(activity)) {
                    // The spinner animation started here is reverted by the response paths of
                    // loadlanguage, loadreferal and Register.
                    findViewById<CircularProgressButton>(R.id.cirRegisterButton).startAnimation()
                    // An empty referral field skips the code check. Any typed code must first pass
                    // check_code in loadreferal, which then calls Register itself.
                    if (findViewById<EditText>(R.id.refercode).text.length == 0) {
                        Register()
                    } else {
                        loadreferal()
                    }
                } else {
                    this@LocationLanguage_Activity.toast("You're offline")
                }
            } else {

                // The checks below run independently, so every missing field is flagged in one
                // tap. An empty country field also triggers a fresh location request.
                if (findViewById<EditText>(R.id.country).text.length == 0) {
                    findViewById<EditText>(R.id.country).error = "Turn on location*"
                    getRequestNewLocationData()
                }
                if (findViewById<EditText>(R.id.profilename).text.length == 0) {
                    findViewById<EditText>(R.id.profilename).error = "Required field*"
                }

                if (findViewById<EditText>(R.id.mob).text.length == 0) {
                    findViewById<EditText>(R.id.mob).error = "Required field*"
                }
                // Uses "<= 0" so that both the prompt (0) and a spinner with no adapter yet (-1)
                // produce the language toast.
                if (findViewById<Spinner>(R.id.spin).selectedItemPosition <= 0) {
                    this@LocationLanguage_Activity.toast("Select Your Native Language")
                }
                if (findViewById<Spinner>(R.id.spingender).selectedItemPosition == 0) {
                    this@LocationLanguage_Activity.toast("Select Your Gender")
                }


                if (findViewById<EditText>(R.id.dob).text.length == 0) {
                    findViewById<EditText>(R.id.dob).error = "Required field*"
                }
            }
        })
    }

    /**
     * Shared by the click handlers and registration callbacks for short messages shown in the
     * middle of the screen.
     */
    fun toast(msg: String) {
        var toast = Toast.makeText(applicationContext, msg, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }

    private fun changeStatusBarColor() {
        // Window.statusBarColor exists only from API 21, so older devices keep the default bar
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = resources.getColor(R.color.register_bk_color)
        }
    }

    /**
     * The single View parameter matches the signature a layout's android:onClick attribute
     * expects.
     */
    public fun onLoginClick(view: View) {
        startActivity(Intent(this, LoginActivity::class.java))
        overridePendingTransition(R.anim.slide_in_left, android.R.anim.slide_out_right)
    }

    /**
     * Fetches the language list and, on a "Success" status, appends each entry's title to
     * languages and attaches the spinner adapter. When offline, no request is made and the spinner
     * keeps no adapter.
     */
    fun loadlanguage() {
        if (CheckNetwork.isInternetAvailable(this)) {
            val listCall: Call<FYiListModels> = userService!!.langlist()
            listCall.enqueue(object : Callback<FYiListModels> {
                override fun onResponse(call: Call<FYiListModels>, response: retrofit2.Response<FYiListModels>) {
                    Log.e("Responseval", "" + response.toString())

                    if (response.isSuccessful) {
                        // The !! throws if a successful HTTP response has an empty body.
                        val listModels: FYiListModels = response.body()!!
                        Log.e(".status", "" + listModels.status.toString())
                        if (listModels.status.toString().equals("Success")) {

                            Log.e("name", listModels.toString())
                            val people = listModels.message

                            System.out.println("Anotherresponse" + people)
                            // Walks indices 0..size-1, so an empty message list adds nothing and
                            // leaves only the prompt. A null list throws on !!, as does a null
                            // title on the next lines.
                            for (i in 0..people!!.size - 1) {
                                val m = people[i]

                                val language = m.title
                                languages.add(language!!)

                            }
                            // Built only after the loop, so the adapter holds the prompt followed
                            // by every fetched title in server order.
                            val languageAdapter = ArrayAdapter(activity, android.R.layout.simple_spinner_item, languages)
                            languageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                            languagespin!!.adapter = languageAdapter
                            findViewById<CircularProgressButton>(R.id.cirRegisterButton).revertAnimation()
                        }
                    } else {
                        Toast.makeText(activity, "Try again later, Check Your Network Connection", Toast.LENGTH_SHORT).show()
                    }

                }

                override fun onFailure(call: Call<FYiListModels>, t: Throwable) {
                    Toast.makeText(activity, "Try again later, Check Your Network Connection", Toast.LENGTH_SHORT).show()
                }
            })
        }
    }

    /**
     * Checks the typed referral code with the server before registering. On "Success" it hands off
     * to Register. Otherwise it resets the button, shows the server message and clears the code
     * field.
     */
    fun loadreferal() {
        if (CheckNetwork.isInternetAvailable(this)) {
            // The code is sent as typed here, while Register later sends the trimmed version of
            // the same field.
            val listCall: Call<MessageModel> = userService!!.check_code(findViewById<EditText>(R.id.refercode).text.toString())
            listCall.enqueue(object : Callback<MessageModel> {
                override fun onResponse(call: Call<MessageModel>, response: retrofit2.Response<MessageModel>) {
                    Log.e("Responseval", "" + response.toString())
                    if (response.isSuccessful) {
                        val listModels: MessageModel = response.body()!!
                        Log.e(".status", "" + listModels.status.toString())
                        if (listModels.status.toString().equals("Success")) {
                            Register()
                        } else {
                            findViewById<CircularProgressButton>(R.id.cirRegisterButton).revertAnimation()
                            Toast.makeText(activity, listModels.message, Toast.LENGTH_SHORT).show()
                            // Clearing the field means the next tap of the register button skips
                            // the referral check and registers directly.
                            findViewById<EditText>(R.id.refercode).setText("")
                        }
                    } else {
                        findViewById<CircularProgressButton>(R.id.cirRegisterButton).revertAnimation()
                        Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onFailure(call: Call<MessageModel>, t: Throwable) {
                    findViewById<CircularProgressButton>(R.id.cirRegisterButton).revertAnimation()
                    Toast.makeText(activity, "Try again later, Check Your Network Connection", Toast.LENGTH_SHORT).show()
                }
            })
        }
    }

    /**
     * Sends the registration using the form values plus the fields taken from the extras. A
     * "Success" status leads on to Login.
     */
    fun Register() {
        if (CheckNetwork.isInternetAvailable(this)) {
            // Turns the "null" text left by a missing image extra into an empty string. Login
            // relies on that empty value to save the server's image instead.
            if (images == null || images == "null") {
                images = ""
            }
            // Fallback for when no location fix has produced a country name before the button was
            // tapped.
            if (countryName == null || countryName.length == 0) {
                countryName = "New Region"
            }
            // The device's ANDROID_ID is sent as the device value with the registration, and again
            // with Login.
            val android_id = Settings.Secure.getString(contentResolver,
                    Settings.Secure.ANDROID_ID)

            Log.e("Params", "Name: " + name + "Mobile: " + findViewById<EditText>(R.id.mob).text
                    + "email: " + email + "countryName: " + countryName
                    + "language: " + findViewById<Spinner>(R.id.spin).selectedItem
                    + "edu: " + findViewById<EditText>(R.id.education).text.toString().trim()
                    + "college: " + findViewById<EditText>(R.id.college).text
                    + "from: " + from + "dob " + findViewById<EditText>(R.id.dob).text.toString().trim()
                    + "image: " + images + "device: " + android_id
            )
            // The arguments are positional, so their order must stay in step with the parameter
            // order of UserService.Register.
            val listCall: Call<ResponseModel> = userService!!.Register(
                    findViewById<EditText>(R.id.profilename).text.toString(),
                    email, findViewById<EditText>(R.id.mob).text.toString(), password, countryName,
                    findViewById<Spinner>(R.id.spingender).selectedItem.toString(),
                    findViewById<Spinner>(R.id.spin).selectedItem.toString(),
                    findViewById<EditText>(R.id.education).text.toString().trim(),
                    findViewById<EditText>(R.id.college).text.toString().trim(),
                    from, findViewById<EditText>(R.id.dob).text.toString().trim(),
                    images, findViewById<EditText>(R.id.refercode).text.toString().trim(),
                    android_id
            )

            listCall.enqueue(object : Callback<ResponseModel> {
                override fun onResponse(call: Call<ResponseModel>, response: retrofit2.Response<ResponseModel>) {
                    Log.e("Responseval", "" + response.toString())
                    if (response.isSuccessful) {
                        val listModels: ResponseModel = response.body()!!
                        Log.e(".status", "" + listModels.status.toString())
                        if (listModels.status.toString().equals("Success")) {
                            // Reverted before the origin check. For a "from" value other than
                            // "Login" or "Social", the screen simply stays as it is after a
                            // successful registration.
                            findViewById<CircularProgressButton>(R.id.cirRegisterButton).revertAnimation()

                            if (from.equals("Login")) {
                                if (CheckNetwork.isInternetAvailable(activity)) {
                                    Login(from, email, password)
                                } else {
                                    this@LocationLanguage_Activity.toast("You're offline")
                                }
                            } else if (from.equals("Social")) {
                                if (CheckNetwork.isInternetAvailable(activity)) {
                                    Login(from, email, password)
                                } else {
                                    this@LocationLanguage_Activity.toast("You're offline")
                                }
                            }
                        } else {
                            Toast.makeText(activity, listModels.message, Toast.LENGTH_SHORT).show()
                            findViewById<CircularProgressButton>(R.id.cirRegisterButton).revertAnimation()
                        }

                    } else {
                        findViewById<CircularProgressButton>(R.id.cirRegisterButton).revertAnimation()
                        Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT).show()
                    }

                }

                override fun onFailure(call: Call<ResponseModel>, t: Throwable) {
                    Log.e("fail", "" + t.toString())
                    findViewById<CircularProgressButton>(R.id.cirRegisterButton).revertAnimation()
                    Toast.makeText(activity, "Try again later, Check Your Network Connection", Toast.LENGTH_SHORT).show()
                }

            })
        } else {
            findViewById<CircularProgressButton>(R.id.cirRegisterButton).revertAnimation()
        }
    }

    /**
     * Shows a progress dialog and posts the credentials, origin type, ANDROID_ID and Firebase
     * token. On a "Success" status it stores the first returned profile entry locally and moves to
     * the main screen after a delay.
     */
    fun Login(type: String, mail: String, pass: String) {
        pDialog = ProgressDialog(this)
        pDialog.setMessage("Logging in...")
        pDialog.show()
        val token = FirebaseInstanceId.getInstance().token
        val android_id = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)

        Log.e(".type", "" + type)
        Log.e(".mail", "" + mail)
        Log.e(".device", "" + android_id)
        Log.e(".token", "" + token)


        // When offline, no request is sent, so none of the callbacks below run to dismiss pDialog.
        if (CheckNetwork.isInternetAvailable(this)) {
            val listCall: Call<FYiListModels> = userService!!.Login(mail, pass, type, android_id, token)
            listCall.enqueue(object : Callback<FYiListModels> {
                override fun onResponse(call: Call<FYiListModels>, response: retrofit2.Response<FYiListModels>) {
                    Log.e("Responseval", "" + response.toString())
                    if (response.isSuccessful) {
                        val loginModel: FYiListModels = response.body()!!
                        Log.e(".status", "" + loginModel.status.toString())
                        if (loginModel.status.toString().equals("Success")) {
                            pDialog.dismiss()
                             // Empty images means the image extra was absent or "null", so the
                             // server's stored image is saved instead of the one passed in.
                             if(images.isEmpty()) {
                                 // Every read below takes element [0] of message, so a success
                                 // response must carry at least one entry or these lines throw.
                                 Utils.saveData("image", loginModel.message!![0].image, this@LocationLanguage_Activity.activity)
                             } else {
                                 Utils.saveData("image", images, activity)
                             }

                            Toast.makeText(applicationContext, "Login Successfully!", Toast.LENGTH_SHORT).show()

                            Utils.saveData("name", loginModel.message!![0].name, this@LocationLanguage_Activity.activity)
                            Utils.saveData("userid", loginModel.message!![0].id, this@LocationLanguage_Activity.activity)
                            Utils.saveData("mail", loginModel.message!![0].email, this@LocationLanguage_Activity.activity)
                            Utils.saveData("language", loginModel.message!![0].language, this@LocationLanguage_Activity.activity)
                            Utils.saveData("college", loginModel.message!![0].college, this@LocationLanguage_Activity.activity)
                            Utils.saveData("education", loginModel.message!![0].education, this@LocationLanguage_Activity.activity)
                            Utils.saveData("gender", loginModel.message!![0].gender, this@LocationLanguage_Activity.activity)
                            Utils.saveData("refcode", loginModel.message!![0].ref_code, this@LocationLanguage_Activity.activity)
                            Utils.saveData("country", loginModel.message!![0].country, this@LocationLanguage_Activity.activity)
                            Utils.saveData("city", loginModel.message!![0].city, this@LocationLanguage_Activity.activity)
                            Utils.saveData("state", loginModel.message!![0].state, this@LocationLanguage_Activity.activity)
                           // Only the dob save is guarded, so a failure there is ignored and the
                           // remaining fields are still stored.
                           try{
                               Utils.saveData("dob", loginModel.message!![0].dob, this@LocationLanguage_Activity.activity)
                           } catch(e: Exception) {
                            }
                            Utils.saveData("password", loginModel.message!![0].password, this@LocationLanguage_Activity.activity)
                            Utils.saveData("refcode", loginModel.message!![0].ref_code, this@LocationLanguage_Activity.activity)
                            Utils.saveData("galvolia_id", loginModel.message!![0].galvolia_id, this@LocationLanguage_Activity.activity)
                            Utils.saveData("galvolia_token", loginModel.message!![0].galvolia_token, this@LocationLanguage_Activity.activity)

                            // The dialog is not cancelable, so it blocks input until the delayed
                            // navigation below runs.
                            showCustomDialog1()
                            // Handler() binds to the current thread's looper. Retrofit's Android
                            // callbacks run on the main thread, so the navigation runs there 4000
                            // ms later.
                            Handler().postDelayed({ // This method will be executed once the timer is over
                                startActivity(Intent(activity, BottomNavigationLight::class.java))
                                overridePendingTransition(R.anim.slide_in_right, R.anim.stay)
                                // Finishing removes this form from the back stack, so Back from
                                // the main screen does not return here.
                                this@LocationLanguage_Activity.finish()
                            }, 4000)


                        } else {
                            pDialog.dismiss()
                            Tools.toast(loginModel.messages, activity)
                        }
                    } else {
                        pDialog.dismiss()
                        Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT).show()
                    }

                }

                override fun onFailure(call: Call<FYiListModels>, t: Throwable) {
                    pDialog.dismiss()
                }

            })
        }
    }

    /**
     * Shows the dialog_info layout as an untitled, non-cancelable dialog. It is stored in dialog
     * and is never dismissed here, since the activity finishes shortly after.
     */
    private fun showCustomDialog1() {
        dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_info)
        dialog.setCancelable(false)
        // Copies the window's current attributes and changes only width and height to
        // WRAP_CONTENT. The result is assigned after show(), so the dialog takes its content's
        // size.
        val wmlp = WindowManager.LayoutParams()
        wmlp.copyFrom(dialog.window!!.attributes)
        wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog.show()
        dialog.window!!.attributes = wmlp
    }

    /**
     * Asks the fused location provider for a single high-accuracy fix. The callback turns it into
     * a country name through Utils().getcountry, writes it to countryName and the country field,
     * and hides the retry button once the field has text.
     */
    private fun getRequestNewLocationData() {
        try {
            val mLocationRequest = LocationRequest()
            mLocationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            // Both intervals are 10 ms. With numUpdates set to 1, the callback fires once and
            // updates then stop, so each call gives at most one result.
            mLocationRequest.interval = 10
            mLocationRequest.fastestInterval = 10
            mLocationRequest.numUpdates = 1
            val mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
            // Returns when neither fine nor coarse location is granted. No permission request is
            // made here, so the field stays empty and Register falls back to "New Region".
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return
            }
            // Looper.myLooper() delivers the result on the calling thread's looper. Here that is
            // the main thread, because the calls come from onCreate and click handlers, so the
            // views can be updated directly.
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, object : LocationCallback() {
                override fun onLocationResult(locationResult: LocationResult) {
                    super.onLocationResult(locationResult)

                    Currenlocation = LatLng(locationResult.lastLocation.latitude, locationResult.lastLocation.longitude)
                    var countryField = findViewById<EditText>(R.id.country)
                    countryName = Utils().getcountry(this@LocationLanguage_Activity, Currenlocation!!.latitude, Currenlocation!!.longitude)
                    countryField!!.setText(countryName)
                    if (countryField.text.length > 0) {
                        findViewById<ImageButton>(R.id.loadcntry).visibility = View.GONE
                    }
                }
            }, Looper.myLooper()!!)
        } catch (e: Exception) {
            // Any exception while building or sending the request is only printed. The country
            // field then stays as it was.
            e.printStackTrace()
        }
    }
}

/*
 * Runs the sign-up screen, which reaches the server by three routes: a typed form, Facebook login
 * and Google sign-in. Each route first asks the server about the email through check_email. A
 * "Success" status leads on to registration, while for a social account any other status falls
 * through to Login, which stores the returned profile and opens the main screen. Registration
 * continues only once location permission and GPS are confirmed, passing the collected fields as
 * intent extras to LocationPermissionActivity or LocationLanguage_Activity. The social callbacks
 * fill socialId and imageURL, which are read later when building those extras or saving the
 * profile.
 */
package com.syvevel.talkmate

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.syvevel.talkmate.Model.FYiListModels
import com.syvevel.talkmate.remote.ApiUtils
import com.syvevel.talkmate.remote.UserService
import com.syvevel.talkmate.utils.CheckNetwork
import com.syvevel.talkmate.utils.Tools
import com.syvevel.talkmate.utils.Utils
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.firebase.iid.FirebaseInstanceId

import java.util.Arrays

import kotlinx.android.synthetic.main.activity_register.*

import org.json.JSONException

import pub.devrel.easypermissions.EasyPermissions

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RegisterActivity : AppCompatActivity(), GoogleApiClient.OnConnectionFailedListener {

    /**
     * Assigned in onCreate from ApiUtils. Every network method dereferences it with !!, so none
     * may run before onCreate sets it.
     */
    var userService: UserService? = null
    /**
     * Used only on the social path: Social shows it and dismisses it in its success, error-status
     * and failure callbacks.
     */
    var pdialog: ProgressDialog? = null

    /**
     * Receives the Facebook login results that onActivityResult forwards. It is created in
     * facebookLogin.
     */
    private var callbackManager: CallbackManager? = null
    private var loginManager: LoginManager? = null

    /**
     * Set by the Facebook profile callback and by getFacebookProfilePicture, so it stays empty for
     * Google and form sign-ups. It is passed on as the "image" extra and saved as "image" after
     * Login.
     */
    var imageURL: String = ""
    var socialId: String = "" // the social account's own id (Google account, Facebook user): that account's password
    private lateinit var googleApiClient: GoogleApiClient
    /**
     * Request code that onActivityResult matches to recognise a returning Google sign-in intent.
     */
    private val RC_SIGN_IN = 1
    var utils: Utils? = null
    /**
     * Lets the anonymous Retrofit and Facebook callbacks pass the activity where a Context or
     * Activity is needed, because this inside them refers to the callback object.
     */
    val activity = this

    /**
     * Creates the progress dialog, the Facebook callback, the Retrofit service and the Google
     * client before wiring the three buttons, so all of them exist by the time a click arrives.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        changeStatusBarColor()
        utils = Utils()
        pdialog = ProgressDialog(this)
        pdialog!!.setMessage("Loading...")


        if (CheckNetwork.isInternetAvailable(this)) {

            disconnectFromFacebook()
        } else {
            toast("You're offline")
        }
        // Registering the Facebook callback here gives the result of a later fblogin click
        // somewhere to go. It runs whether or not the device is online.
        facebookLogin()
        userService = ApiUtils.getUserService()

        var gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build()
        // enableAutoManage ties the client's connection to this activity's lifecycle and sends
        // connection errors to onConnectionFailed.
        googleApiClient = GoogleApiClient.Builder(this)
            .enableAutoManage(this, this)
            .addApi<GoogleSignInOptions>(Auth.GOOGLE_SIGN_IN_API, gso)
            .build()
        fblogin.setOnClickListener {
            if (CheckNetwork.isInternetAvailable(this)) {
                // Opens the Facebook login flow. The result comes back through onActivityResult to
                // the callback registered in facebookLogin.
                loginManager!!.logInWithReadPermissions(
                    this,
                    Arrays.asList("email", "public_profile", "user_birthday")
                )
            } else {
                toast("You're offline")
            }
        }
        maillogin.setOnClickListener {
            if (CheckNetwork.isInternetAvailable(this)) {
                // Clearing the default account makes Google show its account chooser again instead
                // of reusing the last account. The result returns to onActivityResult with
                // RC_SIGN_IN.
                googleApiClient.clearDefaultAccountAndReconnect()
                val intent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient)
                startActivityForResult(intent, RC_SIGN_IN)

            } else {
                toast("You're offline")
            }
        }

        cirRegisterButton.setOnClickListener {


            // All four fields must be non-empty before any further validation. Otherwise each
            // empty field gets its own "Required field*" error and nothing is sent.
            if (name.text.length > 0 && mail.text.length > 0 && editTextPassword.text.length > 0 && mob.text.toString().length > 0) {
                // The checks run in order: a valid email with a mobile of at least 10 characters
                // proceeds, then a short mobile is reported whatever the email, and only after
                // that an invalid email. For example, "a@b" with a 9-digit mobile shows only the
                // mobile error.
                if (isValidEmail(mail.text.toString()) && mob.text.length >= 10) {
                    // Only the email is sent for checking. Name, mobile and password stay in the
                    // form and are read again in checkGps or movePermission.
                    Social_Login("", mail.text.toString().trim(), "")

                } else if (mob.text.length < 10) {
                    mob.error = "Invalid Mobile Number"
                    toast("Invalid mobile number")

                } else {
                    mail.error = "Enter valid email*"

                    Toast.makeText(applicationContext, "Enter Valid Email", Toast.LENGTH_SHORT)
                        .show()
                }
            } else {
                if (name.text.length == 0) {
                    name.error = "Required field*"
                }
                if (mail.text.length == 0) {
                    mail.error = "Required field*"
                }
                if (mob.text.length == 0) {
                    mob.error = "Required field*"
                }
                if (editTextPassword.text.length == 0) {
                    editTextPassword.error = "Required field*"
                }
            }


        }


    }

    /**
     * Shows a short toast with the application context, so callbacks can use it as well as the UI
     * code.
     */
    fun toast(msg: String) {
        val toast = Toast.makeText(applicationContext, msg, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.NO_GRAVITY, 0, 17)
        toast.show()
    }

    /**
     * Continues a Google sign-in. On success it records the account id as socialId and hands the
     * email and display name to Social, while a failed or cancelled sign-in only shows a toast.
     * The !! assertions throw if the account has no display name, email or id.
     */
    private fun handleSignInResult(result: GoogleSignInResult) {

        if (result.isSuccess) {
            val acct = result.signInAccount
            val name: String = acct!!.displayName!!
            val mail: String = acct.email!!
            val userid: String = acct.id!!
            socialId = userid
            Log.e("name", name)
            Log.e("mail", mail)
            Log.e("userid", userid)
            if (CheckNetwork.isInternetAvailable(this)) {
                Social("Social", mail, name)
            } else {
                toast("You're offline")
            }
        } else {
            Toast.makeText(applicationContext, "Sign in cancel", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Logs in with the email, the password (socialId on the social path), the type, the device's
     * ANDROID_ID and the Firebase token. On a "Success" status it saves the first profile record
     * locally and replaces this screen with BottomNavigationLight. Any other status shows the
     * server's messages text, and an unsuccessful HTTP response shows a generic toast.
     */
    fun Login(type: String, mail: String, pass: String) {
        var android_id = Settings.Secure.getString(this.contentResolver, Settings.Secure.ANDROID_ID)
        // This can be null if no Firebase token has been issued yet; it is passed to the service
        // as it is.
        var token = FirebaseInstanceId.getInstance().token
        Log.e(".type", type)
        Log.e(".mail", mail)
        if (CheckNetwork.isInternetAvailable(this)) {
            val call: Call<FYiListModels> =
                userService!!.Login(mail, pass, type, android_id, token)

            call.enqueue(object : Callback<FYiListModels> {
                override fun onResponse(
                    call: Call<FYiListModels>,
                    response: Response<FYiListModels>
                ) {
                    Log.e("Responseval", response.toString())

                    if (response.isSuccessful) {
                        val listModels = response.body()

                        Log.e(".status", listModels!!.status.toString())
                        if (listModels.status.toString() == "Success") {
                            // Resets the register button that Social_Login animates; each
                            // onResponse branch below does the same.
                            cirRegisterButton.revertAnimation()


                            Toast.makeText(
                                applicationContext,
                                "Loggedin Successfully!",
                                Toast.LENGTH_SHORT
                            )
                                .show()
                            // Reads message[0], so a "Success" response must carry at least one
                            // record or the indexing throws.
                            Utils.saveData("name", listModels.message[0].name, activity)
                            Utils.saveData("userid", listModels.message[0].id, activity)
                            Utils.saveData("mail", listModels.message[0].email, activity)
                            Utils.saveData("language", listModels.message[0].language, activity)
                            Utils.saveData("college", listModels.message[0].college, activity)
                            Utils.saveData("education", listModels.message[0].education, activity)
                            // The image comes from imageURL, set by the Facebook callback, not
                            // from the server record, so a Google login saves an empty string.
                            Utils.saveData("image", imageURL, activity)
                            Utils.saveData("gender", listModels.message[0].gender, activity)
                            Utils.saveData("country", listModels.message[0].country, activity)
                            Utils.saveData("city", listModels.message[0].city, activity)
                            Utils.saveData("state", listModels.message[0].state, activity)
                            Utils.saveData("password", listModels.message[0].password, activity)
                            Utils.saveData("refcode", listModels.message[0].ref_code, activity)
                            Utils.saveData("galvolia_id", listModels.message[0].galvolia_id, activity)
                            Utils.saveData(
                                "galvolia_token",
                                listModels.message[0].galvolia_token,
                                activity
                            )

                            // A missing or failing dob does not stop the login: the exception is
                            // swallowed and the navigation below still runs.
                            try {
                                Utils.saveData("dob", listModels.message[0].dob, activity)
                            } catch (e: Exception) {

                            }

                            startActivity(
                                Intent(
                                    activity,
                                    BottomNavigationLight::class.java
                                )
                            )
                            overridePendingTransition(R.anim.slide_in_right, R.anim.stay)
                            // Finishing removes the register screen, so Back from the main screen
                            // does not return here.
                            finish()
                        } else {
                            cirRegisterButton.revertAnimation()
                            Tools.toast(listModels.messages, activity)

                        }
                    } else {
                        cirRegisterButton.revertAnimation()
                        Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT).show()
                    }


                }

                override fun onFailure(call: Call<FYiListModels>, t: Throwable) {
                    Log.e("failure_excep", t.toString())
                }
            })
        } else {
            cirRegisterButton.revertAnimation()
        }
    }


    /**
     * Social-account step: checks the email with the server while the progress dialog shows. A
     * "Success" status copies the name and email into the form, flags the mobile field and moves
     * on to the location checks in requestPermission1. Any other status logs in with socialId as
     * the password.
     */
    fun Social(type: String, email: String, names: String) {
        pdialog!!.show()
        if (CheckNetwork.isInternetAvailable(this)) {
            val call: Call<FYiListModels> = userService!!.check_email(email)
            call.enqueue(object : Callback<FYiListModels> {
                override fun onResponse(
                    call: Call<FYiListModels>,
                    response: Response<FYiListModels>
                ) {
                    Log.e("Responseval", response.toString())
                    if (response.isSuccessful) {
                        pdialog!!.dismiss()
                        val listModels = response.body()

                        Log.e(".status", listModels!!.status.toString())
                        if (listModels.status.toString() == "Success") {
                            Log.e(".instatus", listModels.status.toString())
                            name.setText(names)
                            mail.setText(email)
                            // Google and Facebook do not supply a mobile number, so the field is
                            // flagged for the user to fill. movePermission1 will not go on while
                            // it is empty.
                            mob.setError("Required field")
                            requestPermission1(email, names)


                        } else {
                            Login(type, email, socialId)

                        }
                    } else {
                        pdialog!!.dismiss()
                        Toast.makeText(
                            activity,
                            "Try again later, Check Your Network Connection",
                            Toast.LENGTH_SHORT
                        ).show()
                    }


                }

                override fun onFailure(call: Call<FYiListModels>, t: Throwable) {
                    pdialog!!.dismiss()
                }
            })
        }

    }

    /**
     * Form sign-up step: animates the register button and asks the server about the typed email.
     * "Success" starts the location checks in requestPermission, and any other status reports that
     * the email is already registered. Every callback outcome reverts the button animation.
     */
    fun Social_Login(type: String, email: String, names: String) {

        cirRegisterButton.startAnimation()
        if (CheckNetwork.isInternetAvailable(this)) {
            val call: Call<FYiListModels> = userService!!.check_email(email)
            call.enqueue(object : Callback<FYiListModels> {
                override fun onResponse(
                    call: Call<FYiListModels>,
                    response: Response<FYiListModels>
                ) {
                    Log.e("Responseval", response.toString())
                    if (response.isSuccessful) {

                        val listModels = response.body()

                        Log.e(".status", listModels!!.status.toString())
                        if (listModels.status.toString() == "Success") {
                            Log.e(".instatus", listModels.status.toString())
                            requestPermission()

                            cirRegisterButton.revertAnimation()


                        } else {
                            cirRegisterButton.revertAnimation()
                            Tools.toast("This Email Already registered.", activity)


                        }
                    } else {
                        cirRegisterButton.revertAnimation()
                        Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT).show()
                    }


                }

                override fun onFailure(call: Call<FYiListModels>, t: Throwable) {
                    cirRegisterButton.revertAnimation()
                }
            })
        }

    }

    /**
     * Creates the Facebook callback manager and registers the login callback. On success it
     * requests the user's profile through the Graph API, stores the id in socialId and the large
     * picture URL in imageURL, then passes the email and name to Social when online.
     */
    fun facebookLogin() {
        loginManager = LoginManager.getInstance()

        callbackManager = CallbackManager.Factory.create()


        loginManager!!.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                val accessToken = loginResult.accessToken

                val request =
                    GraphRequest.newMeRequest(
                        accessToken
                    ) { `object`, response ->

                        if (`object` != null) {
                            try {
                                // getString throws JSONException if a field is absent, for example
                                // when the user withheld the email. The catch below then only
                                // prints the trace, and the flow stops here.
                                var name = `object`.getString("name")

                                var email = `object`.getString("email")
                                var id = `object`.getString("id")
                                socialId = id

                                // The picture arrives nested as picture.data.url because it is
                                // requested as picture.type(large) in the fields parameter below.
                                val picture = `object`.getJSONObject("picture")
                                val picUrlObject = picture.getJSONObject("data")
                                val profilePicUrl = picUrlObject.getString("url")
                                imageURL = profilePicUrl

                                println("name$name")
                                println("email$email")
                                println("fbUserID$id")
                                println("fb_image$imageURL")


                                if (CheckNetwork.isInternetAvailable(activity)) {
                                    Social("Social", email, name)
                                } else {
                                    toast("You're offline")
                                }

                            } catch (e: JSONException) {
                                e.printStackTrace()
                            } catch (e: NullPointerException) {
                                e.printStackTrace()
                            }

                        }

                    }

                // The fields parameter lists what the Graph me request returns; the callback above
                // reads name, email, id and picture from it.
                val parameters = Bundle()
                parameters.putString(
                    "fields",
                    "id, name, email, gender, birthday,picture.type(large)"
                )
                request.setParameters(parameters)
                // Runs asynchronously, and the lambda above is called when the response arrives.
                request.executeAsync()
            }

            override fun onCancel() {
                Log.v("LoginScreen", "---onCancel")
            }

            override fun onError(error: FacebookException) {
                Log.v("LoginScreen", "----onError: " + error.message)
            }
        })
    }

    /**
     * Builds a Graph picture URL for the given user id, stores it in imageURL and returns it.
     */
    fun getFacebookProfilePicture(userID: String): String {
        imageURL = "https://graph.facebook.com/$userID/picture?type=large"
        return imageURL
    }

    fun disconnectFromFacebook() {

        if (AccessToken.getCurrentAccessToken() == null) {
            return
        }

        GraphRequest(
            AccessToken.getCurrentAccessToken(),
            "/me/permissions/",
            null,
            HttpMethod.DELETE
        )
    }

    /**
     * Every result goes first to the Facebook callback manager so its login callback can fire. A
     * result with RC_SIGN_IN is also parsed as a Google sign-in. callbackManager is created in
     * onCreate, so the !! holds once the activity is set up.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager!!.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_SIGN_IN) {
            val result = Auth.GoogleSignInApi.getSignInResultFromIntent(data)
            handleSignInResult(result)

        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {

    }

    /**
     * Form-path gate: without both location permissions it goes to LocationPermissionActivity with
     * "Allow", and with them it checks GPS next.
     */
    private fun requestPermission() {
        var perms = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
        if (!EasyPermissions.hasPermissions(this, *perms)) {
            movePermission("Allow")
        } else {
            checkGps()
        }
    }

    /**
     * With GPS off it goes to LocationPermissionActivity with "Gps". With GPS on it opens
     * LocationLanguage_Activity with the trimmed form fields and "from" set to "Login", and it
     * does not finish, so the register screen stays on the back stack.
     */
    fun checkGps() {
        if (!checkgpsenable(this)) {
            Log.e("msg1", "splash")
            movePermission("Gps")
        } else {
            Log.e("msg2", "splash")
            startActivity(
                Intent(this, LocationLanguage_Activity::class.java)
                    .putExtra("name", name.text.toString().trim())
                    .putExtra("mail", mail.text.toString().trim())
                    .putExtra("mobile", mob.text.toString())
                    .putExtra("from", "Login")
                    .putExtra("password", editTextPassword.text.toString().trim())
            )
        }
    }

    /**
     * Social-path version of requestPermission: it carries the social email and name instead of
     * reading them from the form.
     */
    private fun requestPermission1(email: String, names: String) {
        var perms = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
        if (!EasyPermissions.hasPermissions(this, *perms)) {
            movePermission1("Allow", email, names)
        } else {
            checkGps1(email, names)
        }

    }

    /**
     * Like checkGps, but the extras come from the social account: the image URL, "from" set to
     * "Social" and socialId as the password. This branch finishes the activity.
     */
    fun checkGps1(email: String, names: String) {
        if (!checkgpsenable(this)) {
            Log.e("msg1", "splash")
            movePermission1("Gps", email, names)
        } else {
            Log.e("msg2", "splash")
            startActivity(
                Intent(activity, LocationLanguage_Activity::class.java)
                    .putExtra("name", names).putExtra("mail", email)
                    .putExtra("mobile", mob.text.toString())
                    .putExtra("image", imageURL)
                    .putExtra("from", "Social")
                    .putExtra("password", socialId)
            )
            finish()
        }
    }

    /**
     * Forwards the social data to LocationPermissionActivity with the given inputtype ("Allow" or
     * "Gps") only when a mobile number has been typed. Otherwise it flags the mobile field and
     * stays on this screen.
     */
    fun movePermission1(type: String?, mail: String, names: String) {
        Log.e("msg3", "splash")
        if (mob.text.toString().length > 0) {
            var intent = Intent(this, LocationPermissionActivity::class.java)
            intent.putExtra("inputtype", type)
            intent.putExtra("name", names)
            intent.putExtra("mail", mail)
            intent.putExtra("mobile", mob.text.toString())
            intent.putExtra("image", imageURL)
            intent.putExtra("from", "Social")
            intent.putExtra("password", socialId)
            startActivity(intent)
            finish()
        } else {
            mob.setError("Required field")
        }


    }

    fun isValidEmail(target: CharSequence?): Boolean {
        return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target)
            .matches()
    }

    /**
     * Form-path version of movePermission1. It does not check the mobile field, and it passes the
     * form fields untrimmed with "from" set to "Login" and the typed password.
     */
    fun movePermission(type: String?) {
        Log.e("msg3", "splash")
        var intent = Intent(this, LocationPermissionActivity::class.java)
        intent.putExtra("inputtype", type)
        intent.putExtra("name", name.text.toString())
        intent.putExtra("mail", mail.text.toString())
        intent.putExtra("mobile", mob.text.toString())
        intent.putExtra("image", imageURL)
        intent.putExtra("from", "Login")
        intent.putExtra("password", editTextPassword.text.toString())
        startActivity(intent)
        finish()
    }

    /**
     * Reports whether the GPS provider is enabled, so network-based location alone counts as
     * disabled here.
     */
    fun checkgpsenable(mActivity: Activity): Boolean {

        val lm = mActivity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)

    }

    /**
     * statusBarColor exists from Lollipop onward, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed
     * for the window to paint that color.
     */
    private fun changeStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = resources.getColor(R.color.register_bk_color)
        }
    }

    /**
     * Switches to the login screen with a sliding transition and finishes this one, so Back does
     * not return to it.
     */
    fun onLoginClick(view: View?) {
        startActivity(Intent(this, LoginActivity::class.java))
        overridePendingTransition(R.anim.slide_in_left, android.R.anim.slide_out_right)
        finish()
    }
}

/*
 * Runs the sign-in screen, which offers email and password login, Google and Facebook sign-in, and
 * a check of server settings at startup. At creation it sets up the social SDK callbacks and the
 * button listeners. A user id already stored sends the user straight to the main screen; otherwise
 * the server settings are fetched, and they can show a blocking maintenance dialog or an update
 * dialog and can reveal the register link. Both social sign-ins pass an email and name to Social:
 * a "Success" status from check_email leads to the location permission and GPS checks, and any
 * other status falls through to Login with socialId as the password. The fields imageURL and
 * socialId are written by the sign-in callbacks and read later by Login and by the intents built
 * for the next screens.
 */
package com.syvevel.talkmate

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.util.Patterns
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton

import com.syvevel.talkmate.Model.FYiListModels
import com.syvevel.talkmate.Model.MessageModel_Resp
import com.syvevel.talkmate.remote.ApiUtils
import com.syvevel.talkmate.remote.UserService
import com.syvevel.talkmate.utils.CheckNetwork
import com.syvevel.talkmate.utils.Tools
import com.syvevel.talkmate.utils.Utils
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging

import kotlinx.android.synthetic.main.activity_login.*

import org.json.JSONException

import pub.devrel.easypermissions.EasyPermissions

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.util.Arrays

/**
 * Implements OnConnectionFailedListener because enableAutoManage in onCreate takes this activity
 * as the failure listener for the Google client.
 */
class LoginActivity : AppCompatActivity(), GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code that onActivityResult matches to pick out the Google sign-in result; the
     * Facebook callback manager is handed every result regardless.
     */
    private val RC_SIGN_IN: Int = 1
    var cirLoginButton: CircularProgressButton? = null
    private var callbackManager: CallbackManager? = null
    private var googleApiClient: GoogleApiClient? = null
    private var loginManager: LoginManager? = null
    /**
     * Assigned only when Login runs, so the Login callbacks that dismiss it always find it
     * initialised.
     */
    lateinit var pDialog:ProgressDialog
    /**
     * Overlay shown while the settings request in getavail_withoutplan is in flight, and hidden on
     * every outcome of that request.
     */
    lateinit var  loading:RelativeLayout
    /**
     * Alias for the activity so that code inside anonymous callback objects, where this means the
     * callback, can still reach the activity.
     */
    val activity = this
    /**
     * Stays empty unless the Facebook profile request fills it; Login treats an empty value as
     * "use the server's image", so the Google path always ends up with the server image.
     */
    var imageURL ="";
    var socialId = "" // the social account's own id (Google account, Facebook user): that account's password
     /**
      * Filled from the settings response before the version and maintenance dialogs read them as
      * their body text.
      */
     var versiontext = ""
     var mainttext = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // Firebase is initialised before the messaging instance is fetched for the topic
        // subscription on the next line.
        FirebaseApp.initializeApp(activity);
        FirebaseMessaging.getInstance().subscribeToTopic("Talknew")
        var hashkey = FacebookSdk.getApplicationSignature(activity)
        println("sign" + hashkey)
        // The light status bar flag exists only from API 23, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        utils = Utils()
        cirLoginButton = findViewById(R.id.cirLoginButton)
        // This callbackManager is replaced inside facebookLogin a few lines later; the later one
        // is the one onActivityResult feeds.
        FacebookSdk.sdkInitialize(this)
        callbackManager = CallbackManager.Factory.create()
        loading = findViewById(R.id.overall_loading)
        // A stored Facebook session is only checked for when online; disconnectFromFacebook itself
        // returns at once if there is no current token.
        if (CheckNetwork.isInternetAvailable(this)) {
            disconnectFromFacebook()
        } else {
            toast("You're offline")
        }
        // Registers the Facebook callback up front, so a result coming back from the fblogin
        // button has somewhere to go.
        facebookLogin()

        //Google login
        var googleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build()
        // enableAutoManage ties connecting and disconnecting the client to this activity's
        // lifecycle.
        googleApiClient = GoogleApiClient.Builder(this)
            .enableAutoManage(this, this)
            .addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions)
            .build()

        //Navigate to next screen forgot password screen
        forgot.setOnClickListener {
            // The "from" extra tells Changepassword_Activity that it was opened as the
            // forgot-password flow.
            this.startActivity(Intent(activity, Changepassword_Activity::class.java).putExtra("from","forgot"))
        }

        //Facebook login
        fblogin.setOnClickListener {
            if (CheckNetwork.isInternetAvailable(this)) {
                // The login result returns through onActivityResult into the callback registered
                // in facebookLogin.
                loginManager!!.logInWithReadPermissions(
                    this, Arrays.asList(
                        "email",
                        "public_profile",
                        "user_birthday"
                    )
                )
            } else
                toast("You're offline")
        }

        maillogin.setOnClickListener {
            if (CheckNetwork.isInternetAvailable(this)) {
                // Clearing the default account makes the account picker appear each time instead
                // of reusing the last Google account.
                googleApiClient!!.clearDefaultAccountAndReconnect()
                val signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient)
                startActivityForResult(signInIntent, RC_SIGN_IN)
            } else
                toast("You're offline")
        }

        var intent: Intent
        // A non-empty stored "userid" (saved by a successful Login) skips this screen entirely;
        // finish keeps it off the back stack, and the settings fetch is not made.
        if (Utils.loadData("userid", activity, "").toString().length > 0) {
            intent = Intent(activity, BottomNavigationLight::class.java)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_in_right, R.anim.stay)
            finish()
        } else {
            if (CheckNetwork.isInternetAvailable(this)) {
                // Runs before userService is assigned at the end of onCreate, which is why
                // getavail_withoutplan fetches the service itself.
                getavail_withoutplan()
            } else
                toast("You're offline")
        }

        cirLoginButton!!.setOnClickListener {
            // Only the email is trimmed for this check, so a password of spaces passes here and is
            // then sent as an empty string after trim.
            if (editTextEmail.text.toString().trim().length > 0 && editTextPassword.text.length > 0) {
                if (isValidEmail(editTextEmail.text.toString().trim())) {
                    if (CheckNetwork.isInternetAvailable(this)) {
                        cirLoginButton!!.startAnimation()
                        Login("Login",editTextEmail.text.toString().trim(),editTextPassword.text.toString().trim())
                    } else {
                        toast("You're offline")
                    }
                } else {
                    editTextEmail.error = "Enter valid mail*"
                    Toast.makeText(applicationContext, "Enter valid email", Toast.LENGTH_SHORT)
                        .show()
                }
            }
            // These checks run whatever the branch above did, so both empty fields get flagged at
            // the same time.
            if (editTextEmail.text.length == 0) {
                editTextEmail.error = "Required field*"
            }
            if (editTextPassword.text.length == 0) {
                editTextPassword.error = "Required field*"
            }
        }

        userService = ApiUtils.getUserService();
    }

    fun toast(msg: String) {
        val toast = Toast.makeText(applicationContext, msg, Toast.LENGTH_SHORT)
        // NO_GRAVITY with a vertical offset of 17 replaces the default toast placement.
        toast.setGravity(Gravity.NO_GRAVITY, 0, 17)
        toast.show()
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {

    }

    /**
     * result is forced non-null, and the status message is printed before success is tested.
     */
    private fun handleSignInResult(result: GoogleSignInResult?) {
        var gresult = "gresult" + result!!.status.statusMessage
        println(gresult)
        if (result.isSuccess) {
            // Signed in successfully
            val acct = result.signInAccount
            var name: String? = acct!!.displayName
            var email: String? = acct.email
            var id = acct.id
            // Stored before Social is called so that the fallback Login can send it as the
            // password.
            socialId = id.toString()
            Log.e("name", name.toString())
            Log.e("mail", email.toString())
            Log.e("userid", id.toString())
            if (CheckNetwork.isInternetAvailable(this)) {
                // toString turns a missing name or email into the text "null" rather than failing.
                Social("Social", email.toString(), name.toString())
            } else {
                toast("You're offline")
            }

        } else {
            // Any unsuccessful result, whether a cancel or an error, shows the same message.
            Toast.makeText(applicationContext, "Sign in cancel", Toast.LENGTH_LONG).show();
        }

    }

    //Facebook Login Function
    fun facebookLogin() {
        // Replaces the callbackManager created in onCreate, and the callback is registered on this
        // new one.
        loginManager = LoginManager.getInstance()
        callbackManager = CallbackManager.Factory.create()
        loginManager!!.registerCallback(callbackManager,
            object : FacebookCallback<LoginResult> {
                override fun onSuccess(loginResult: LoginResult) {

                    val accessToken = loginResult.accessToken

                    val activity = this@LoginActivity
                    // The lambda runs after executeAsync completes and reads only the fields
                    // requested in the bundle below.
                    val request = GraphRequest.newMeRequest(
                        accessToken
                    ) { `object`, response ->
                        if (`object` != null ) {
                            try {
                                val name = `object`.getString("name")
                                // getString throws JSONException when a field such as email is
                                // absent; the catch below then swallows it, and Social is never
                                // called.
                                val email = `object`.getString("email")

                                val id = `object`.getString("id")
                                // socialId is set before the picture is parsed, so a missing
                                // picture leaves socialId updated but imageURL unchanged and stops
                                // the flow.
                                socialId = id
                                val picture = `object`.getJSONObject("picture").getJSONObject("data").getString("url");
                                imageURL = picture

                                println("name" + name)
                                println("email" + email)
                                println("fbUserID" + id)
                                println("fb_image" + imageURL);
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
                    val parameters = Bundle()
                    // The JSON read above depends on this field list; picture.type(large) is what
                    // yields the nested picture.data.url path.
                    parameters.putString("fields", "id, name, email, gender, birthday,picture.type(large)")
                    request.setParameters(parameters)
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

    fun getFacebookProfilePicture(userID: String): String {
        imageURL = "https://graph.facebook.com/$userID/picture?type=large"
        return imageURL
    }

    fun disconnectFromFacebook() {

        // With no current access token there is no Facebook session to revoke.
        if (AccessToken.getCurrentAccessToken() == null) {
            return // already logged out
        }

        GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result is forwarded to the Facebook callback manager first, and then the Google
        // request code is checked.
        callbackManager!!.onActivityResult(requestCode, resultCode, data)


        if (requestCode == RC_SIGN_IN) {
            var result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }



    /**
     * type is "Login" from the email form or the social type passed through Social, and pass is
     * then socialId; the push token and ANDROID_ID go with each request.
     */
    fun Login(type:String,mail:String,pass:String) {
        pDialog = ProgressDialog(this)
        pDialog.setMessage("Logging in...")
        pDialog.show()
        // The push token may not be available yet, which is why it is logged through toString.
        var token = FirebaseInstanceId.getInstance().getToken();
        var androidId = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
        Log.e(".type", type)
        Log.e(".mail", mail)
        Log.e(".token", token.toString())
        Log.e(".deviceId", androidId)
        // When offline, no request is made, and the button animation and dialog are reset at once.
        if (CheckNetwork.isInternetAvailable(this)) {
            var call = userService!!.Login(mail, pass, type,androidId,token);
            call.enqueue(object : Callback<FYiListModels> {
                override fun onResponse(call: Call<FYiListModels>, response: Response<FYiListModels>) {
                    Log.e("Responseval",response.toString())
                    if (response.isSuccessful) {
                        // A successful HTTP response is assumed to carry a body; success itself is
                        // then decided by the status text.
                        val user = response.body()!!
                        Log.e(".status", user.status.toString())
                        if (user.status.toString() == "Success") {
                            cirLoginButton!!.revertAnimation();
                            pDialog.dismiss()
                            Toast.makeText(applicationContext, "Login Successfully", Toast.LENGTH_SHORT).show()
                            // Example: after Facebook sign-in imageURL holds the profile picture
                            // URL and is saved; after email or Google login it is empty, so the
                            // first record's image is saved.
                            if (imageURL.length == 0)
                                Utils.saveData("image", user.message.get(0).image, this@LoginActivity)
                            else
                                Utils.saveData("image", imageURL, this@LoginActivity)

                            // Only the first record in message is stored; the "userid" key written
                            // here is what onCreate checks on the next launch.
                            Utils.saveData("name",user.message.get(0).name,this@LoginActivity)
                            Utils.saveData("userid",user.message.get(0).id,this@LoginActivity)
                            Utils.saveData("mail",user.message.get(0).email,this@LoginActivity)
                            Utils.saveData("language",user.message.get(0).language,this@LoginActivity)
                            Utils.saveData("college",user.message.get(0).college,this@LoginActivity)
                            Utils.saveData("education",user.message.get(0).education,this@LoginActivity)
                            Utils.saveData("gender",user.message.get(0).gender,activity)
                            Utils.saveData("country",user.message.get(0).country,this@LoginActivity)
                            Utils.saveData("city",user.message.get(0).city,activity)
                            Utils.saveData("unique_id",user.message.get(0).unique_id,activity)
                            Utils.saveData("state",user.message.get(0).state,activity)
                            Utils.saveData("stage",user.message.get(0).stage,activity)
                            Utils.saveData("password",user.message.get(0).password,activity)
                            Utils.saveData("refcode",user.message.get(0).ref_code,activity)
                            Utils.saveData("galvolia_id",user.message.get(0).galvolia_id,activity)
                            Utils.saveData("galvolia_token",user.message.get(0).galvolia_token,activity)

                            // The dob save sits in its own try, so a failure there is ignored and
                            // navigation still happens.
                            try {
                            Utils.saveData("dob",user.message.get(0).dob,activity)
                            }
                            catch (e:Exception)
                            {

                            }
                            val intent = Intent(activity, BottomNavigationLight::class.java)
                            startActivity(intent)
                            overridePendingTransition(R.anim.slide_in_right, R.anim.stay)
                            finish()

                        } else {
                            pDialog.dismiss()
                            // A non-Success status shows the server's messages text and returns
                            // the button to normal so the user can retry.
                            Tools.toast(user.messages,activity)
                            cirLoginButton!!.revertAnimation();
                        }
                    } else {
                        pDialog.dismiss()
                        cirLoginButton!!.revertAnimation();
                        // A non-2xx response shows the response's string form to the user.
                        Toast.makeText(activity, response.toString(), Toast.LENGTH_SHORT).show()
                    }
                }

                // Network failure only resets the UI; no message is shown.
                override fun onFailure(call: Call<FYiListModels>, t: Throwable) {
                    Log.e("failure_excep",t.toString())
                    pDialog.dismiss()
                    cirLoginButton!!.revertAnimation();
                }
            })
        } else {
            cirLoginButton!!.revertAnimation();
            pDialog.dismiss()
        }
    }

    //assign services for retrofit support
    var userService: UserService? = null

    /**
     * Shows the overlay, fetches the settings, and acts on the first entry of resparr.settings
     * when the status is "Success".
     */
    fun getavail_withoutplan(): Unit {
        userService = ApiUtils.getUserService();
        loading.visibility = View.VISIBLE
        userService!!.getsetting().enqueue(object : Callback<MessageModel_Resp> {
            override fun onResponse(call: Call<MessageModel_Resp>, response: Response<MessageModel_Resp>) {
                if (response.isSuccessful) {
                    val resp = response.body()!!
                    println(resp)
                    var status = resp.status
                    if (status == "Success") {
                        loading.visibility = View.GONE
                        val arr = response.body()!!.resparr.settings
                        versiontext =arr.get(0).version_text
                        mainttext =arr.get(0).maintanence_text
                        // maintenance "1" opens a dialog that cannot be cancelled and whose close
                        // button ends the activity.
                        if (arr.get(0).maintenance == "1") {
                            showCustomDialogmaintance()
                        }
                        // version is parsed with toInt, so a non-numeric value throws here.
                        // Example: "19" gives 19 > 18 and the dialog is shown, while "18" is not.
                        // The Dialog is created only if none exists yet.
                        if (arr.get(0).version.toString().toInt() > 18) {
                            if (reviewdialog == null)
                                reviewdialog = Dialog(this@LoginActivity)
                            showCustomDialogversion()
                        }
                        // register "1" reveals the register link; otherwise it keeps its layout
                        // visibility.
                        if (arr.get(0).register.toString() == "1") {
                            reg.visibility = View.VISIBLE
                        }
                    } else {
                        loading.visibility = View.GONE
                    }
                } else {
                    loading.visibility = View.GONE
                }
            }

            override fun onFailure(call: Call<MessageModel_Resp>, t: Throwable) {
                loading.visibility = View.GONE
                if (t.toString().contains("time")) {

                }
            }
        })

    }

    /**
     * The close button is the only way out of this dialog, because setCancelable(false) blocks
     * back and outside taps, and it finishes the activity.
     */
    private fun showCustomDialogmaintance() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_maintanance)
        dialog.setCancelable(false)
        val lWindowParams = WindowManager.LayoutParams()
        lWindowParams.copyFrom(dialog.window!!.attributes)
        lWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT
        lWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        (dialog.findViewById<View>(R.id.content) as TextView).text = mainttext
        var bt_close = dialog.findViewById<View>(R.id.bt_close) as AppCompatButton
        bt_close.setOnClickListener {
            dialog.dismiss()
            finish()
        }

        dialog.show()
        // The wrap-content size is assigned after show, when the dialog window is on screen.
        dialog.window!!.attributes = lWindowParams
    }

    var reviewdialog: Dialog? = null
    /**
     * Does nothing when reviewdialog is null, and any exception while building the dialog is
     * swallowed by the outer catch.
     */
    private fun showCustomDialogversion() {
            try {
                if (reviewdialog == null)
                    return

                reviewdialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
                reviewdialog?.setContentView(R.layout.dialog_version)
                reviewdialog?.setCancelable(false)
                val lWindowParams = WindowManager.LayoutParams()
                lWindowParams.copyFrom(reviewdialog?.window!!.attributes)
                lWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT
                lWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT

                (reviewdialog!!.findViewById<View>(R.id.content) as TextView).text = versiontext

                val bt_close = reviewdialog?.findViewById<AppCompatButton>(R.id.bt_close)
                // Opens the store page for this package; the dismiss and reset only run if
                // startActivity succeeds, so without a handler the dialog stays up.
                bt_close!!.setOnClickListener {
                    val appPackageName = this@LoginActivity.getPackageName()
                    try {
                        this@LoginActivity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)))
                        reviewdialog!!.dismiss()
                        // Clearing the field means the next settings fetch builds a fresh Dialog
                        // instead of reusing this one.
                        reviewdialog = null
                    } catch (anfe: ActivityNotFoundException) {

                    }
                }
                try {
                    Log.e("isShowing", reviewdialog?.isShowing.toString())
                    // The isShowing check stops a second show when the settings response arrives
                    // again while the dialog is up.
                    if (!reviewdialog?.isShowing!!) {

                        reviewdialog?.show()
                        reviewdialog?.window!!.attributes = lWindowParams
                    }
                } catch (e: Exception) {
                    Log.e("revi", e.toString())
                }
            } catch (ex: Exception) {
                return
            }

    }

    /**
     * type is passed on to Login unchanged, and names is forwarded to the permission and
     * next-screen intents.
     */
    fun Social(type:String,email:String,names:String) {
        if (CheckNetwork.isInternetAvailable(this)) {
            var call = userService!!.check_email(email);
            call.enqueue(object : Callback<FYiListModels> {
                override fun onResponse(call: Call<FYiListModels>, response: Response<FYiListModels>) {
                    Log.e("Responseval",response.toString())
                    if (response.isSuccessful) {
                        val user = response.body()!!
                        Log.e(".status", user.status.toString())
                        if (user.status.toString() == "Success") {
                            Log.e(".instatus", user.status.toString())
                            // A "Success" status leads to the location permission and GPS checks
                            // before the next screen opens.
                            requestPermission(email,names)
                        } else {
                            // Any other status signs in with socialId as the password.
                            Login(type,email,socialId)
                        }
                    } else {
                        // A non-2xx response only shows a message, and the sign-in flow stops
                        // here.
                        Toast.makeText(activity, "Try again later, Check Your Network Connection", Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onFailure(call: Call<FYiListModels>, t: Throwable) {

                }
            })
        }
    }

    /**
     * Both fine and coarse location must already be granted to skip the permission screen;
     * otherwise it opens with the "Allow" input type.
     */
    private fun requestPermission(email:String,names:String) {
        val perms =
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        if (EasyPermissions.hasPermissions(this, *perms)) {
            checkGps(email,names)
        } else {
            movePermission("Allow",email,names)
        }
    }

    /**
     * A disabled GPS provider sends the user to the permission screen with the "Gps" input type.
     * Otherwise LocationLanguage_Activity opens with the profile extras and an empty mobile.
     */
    fun checkGps(email:String,names:String) {
        if (!checkgpsenable(this)) {
            Log.e("msg1", "splash")
            movePermission("Gps",email,names)
        } else {
            Log.e("msg2", "splash")
            startActivity(Intent(activity, LocationLanguage_Activity::class.java).putExtra("name",names).putExtra("mail",email).putExtra("mobile","").putExtra("image",imageURL).putExtra("from","Social").putExtra("password",socialId))
            finish()
        }
    }

    /**
     * Carries the same profile extras as checkGps, plus inputtype, and finishes this screen so
     * back does not return to it.
     */
    fun movePermission(type: String?,mail:String,names:String) {
        Log.e("msg3", "splash")
        val i = Intent(this, LocationPermissionActivity::class.java);
        i.putExtra("inputtype", type)
        i.putExtra("name",names)
        i.putExtra("mail",mail)
        i.putExtra("mobile","")
        i.putExtra("image",imageURL)
        i.putExtra("from","Social")
        i.putExtra("password",socialId)
        startActivity(i)
        finish()
    }

    /**
     * Only the GPS provider is tested; a network-only location setting still counts as disabled.
     */
    fun checkgpsenable(mActivity: Activity): Boolean {
        val manager = mActivity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    /**
     * Null or empty input returns false before the Android email pattern is applied.
     */
    fun isValidEmail(target: CharSequence?): Boolean {
        return if (TextUtils.isEmpty(target)) {
            false
        } else {
            android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches()
        }
    }

    var utils: Utils? = null

    /**
     * Opens RegisterActivity with the same slide transition and finishes this screen, so back from
     * registration does not return here.
     */
    fun onLoginClick(view: View?) {
        startActivity(Intent(this, RegisterActivity::class.java))
        overridePendingTransition(R.anim.slide_in_right, R.anim.stay)
        finish()
    }
}

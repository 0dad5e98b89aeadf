/*
 * Runs the app's main tab screen. onCreate inflates the layout, sets up the bottom navigation so
 * each tab replaces the fragment in R.id.container, and starts the permission or Bluetooth-enable
 * request. Connectivity events from ConnectivityReceiver reach onNetworkConnectionChanged. Going
 * offline opens a non-cancelable warning dialog, and coming back online while that dialog is up
 * restarts the activity. onResume sets the call banner from GalvoliaCall's state and registers the
 * receiver, and onPause unregisters it, so those two must stay paired. Exiting, onUserLeaveHint
 * and onDestroy all call Update_CAll, which sends the stored user id to UserService.offline when a
 * network is available.
 */
package com.syvevel.talkmate

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.syvevel.talkmate.Model.MessageModel
import com.syvevel.talkmate.fragments.DashboardFragment
import com.syvevel.talkmate.fragments.ExploreFragment
import com.syvevel.talkmate.fragments.NotificationFragment
import com.syvevel.talkmate.fragments.ProfileFragment
import com.syvevel.talkmate.fragments.RequestFragment
import com.syvevel.talkmate.remote.ApiUtils
import com.syvevel.talkmate.remote.UserService
import com.syvevel.talkmate.utils.CheckNetwork
import com.syvevel.talkmate.utils.Tools
import com.syvevel.talkmate.utils.Utils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.galvolia.api.Galvolia
import com.galvolia.api.GalvoliaMessage
import com.galvolia.api.GalvoliaProfile
import com.galvolia.calls.api.GalvoliaCall
import com.galvolia.calls.api.GalvoliaCallActivity

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Main screen that swaps tab fragments into R.id.container and listens for connectivity changes
 * and Galvolia connection, message and call events. While a call runs elsewhere, it shows a banner
 * (R.id.calllin) that leads back to it.
 */
class BottomNavigationLight : AppCompatActivity(), ConnectivityReceiver.ConnectivityReceiverListener,
    Galvolia.ConnectionListener, Galvolia.MessageListener, Galvolia.CallListener,
    GalvoliaCall.InProgressListener {
    /**
     * Warning dialog, assigned only in showCustomDialog. It stays uninitialized until the first
     * offline event. onNetworkConnectionChanged reads it inside a try, so a reconnect event that
     * arrives before any offline event throws, and that exception is caught and ignored.
     */
    lateinit var dialog: Dialog
    /**
     * A single receiver instance, so the object registered in onResume is the same one
     * unregistered in onPause.
     */
    private val connectivityReceiver = ConnectivityReceiver()
    /**
     * Only stored and returned through isNavigationHide() and setNavigationHide(). Nothing in this
     * class acts on the flag.
     */
    private var isNavigationHide = false
    private var mBottomSheetDialog2: Dialog? = null
    private var mTextMessage: TextView? = null
    private var menu_nav_1: ImageView? = null
    private var menu_nav_2: ImageView? = null
    private var menu_nav_3: ImageView? = null
    private var menu_nav_4: ImageView? = null
    private var navigation: BottomNavigationView? = null
    private var search_bar: View? = null
    /**
     * Assigned in onCreate. Update_CAll dereferences it with !!, so that method must not run
     * before onCreate has set this field.
     */
    var userService: UserService? = null
    /**
     * This activity itself, passed wherever Utils, Tools and GalvoliaCall need a Context or an
     * Activity.
     */
    var activity: BottomNavigationLight = this
    /**
     * Starts empty. Update_CAll writes it into its log line next to the user id.
     */
    var review: String = ""
    var description: String = ""
    /**
     * Request code passed with the CALL_PHONE runtime request, so its result can be matched to
     * that request.
     */
    val RequestPermissionCode: Int = 7

    @JvmName("getMenu_nav_1")
    fun getMenu_nav_1(): ImageView? {
        return menu_nav_1
    }

    @JvmName("setMenu_nav_1")
    fun setMenu_nav_1(imageView: ImageView?) {
        menu_nav_1 = imageView
    }

    @JvmName("getMenu_nav_2")
    fun getMenu_nav_2(): ImageView? {
        return menu_nav_2
    }

    @JvmName("setMenu_nav_2")
    fun setMenu_nav_2(imageView: ImageView?) {
        menu_nav_2 = imageView
    }

    @JvmName("getMenu_nav_3")
    fun getMenu_nav_3(): ImageView? {
        return menu_nav_3
    }

    @JvmName("setMenu_nav_3")
    fun setMenu_nav_3(imageView: ImageView?) {
        menu_nav_3 = imageView
    }

    @JvmName("getMenu_nav_4")
    fun getMenu_nav_4(): ImageView? {
        return menu_nav_4
    }

    @JvmName("setMenu_nav_4")
    fun setMenu_nav_4(imageView: ImageView?) {
        menu_nav_4 = imageView
    }


    /**
     * The order matters here: userService and the navigation listener are set up before the first
     * fragment goes in, and both launchers were registered at construction, so they can be
     * launched from this method.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bottom_navigation_main)
        userService = ApiUtils.getUserService()
        initComponent()
        // Dashboard is placed directly at start. It is the same fragment the navigation_movie tab
        // and the back handler load.
        loadFragment(DashboardFragment())

        // Tapping the banner text reopens the UI of the running call and hides the banner.
        // onResume shows the banner again on return if GalvoliaCall still reports a call in
        // progress.
        this.findViewById<TextView>(R.id.textView49).setOnClickListener {
            GalvoliaCall.getInstance()
                .callUiForExistingCall(activity)
            findViewById<LinearLayout>(R.id.calllin).visibility =
                View.GONE
        }

        // Opens the profile of the other party in the active call.
        findViewById<TextView>(R.id.viewprofile).setOnClickListener {
            // Any exception on the activeCall chain is caught, and the tap then does nothing.
            try {
                val address = GalvoliaCall.getInstance().activeCall.callProperties.user.address
                val intent: Intent =
                    Intent(this@BottomNavigationLight, SingleProfile::class.java)
                        .putExtra("from", address)

                // SingleProfile receives the caller's address under the extra key "from".
                startActivity(intent)
            } catch (e: Exception) {
            }
        }

        // CALL_PHONE is requested only when not already granted. RequestPermissionCode tags the
        // request so its result can be told apart from others. From API 31 it goes in the
        // Bluetooth request below instead, as a second request made while one is open is dropped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S && !CheckingPermissionIsEnabledOrNot(this@BottomNavigationLight))
            RequestMultiplePermission(activity)


        // On API 31 and above, both Bluetooth permissions and CALL_PHONE go in one launcher
        // request. Below 31 there are no runtime Bluetooth permissions, so the user is asked
        // instead to switch Bluetooth on through ACTION_REQUEST_ENABLE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            requestMultiplePermissions.launch(
                arrayOf(
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.CALL_PHONE
                )
            )
        } else {
            val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            requestBluetooth.launch(enableBtIntent)
        }
        this.requiredPermissions
    }

    /**
     * Registered as a property initializer, so registration happens while the activity is
     * constructed, before it is STARTED, which registerForActivityResult requires. The callback
     * only reads resultCode and drops it, so nothing changes whether the user turns Bluetooth on
     * or not.
     */
    private val requestBluetooth: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()

    ) { result: ActivityResult -> result.resultCode }

    /**
     * Logs each permission and whether it was granted under the tag test006. A denial is only
     * logged; no other code reacts to it.
     */
    private val requestMultiplePermissions: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions(),

            ) { permissions ->
            permissions.entries.forEach { (key, value) ->
                Log.d("test006", "$key = $value")
            }
        }

    /**
     * Picks the Bluetooth or location permissions from both the device SDK and targetSdkVersion.
     * Example: a device on API 31 with target 30 fails the first test because the target is below
     * 31, then gets ACCESS_FINE_LOCATION since both are at least 29. With target 28 it falls
     * through to ACCESS_COARSE_LOCATION.
     */
    private val requiredPermissions: Array<String>
        get() {
            val targetSdkVersion: Int = this.applicationInfo.targetSdkVersion
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                targetSdkVersion >= Build.VERSION_CODES.S
            ) {
                arrayOf<String>(
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT
                )
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                targetSdkVersion >= Build.VERSION_CODES.Q
            ) {
                arrayOf<String>(Manifest.permission.ACCESS_FINE_LOCATION)
            } else {
                arrayOf<String>(Manifest.permission.ACCESS_COARSE_LOCATION)
            }
        }

    private fun checkConnection() {
        if (!ConnectivityReceiver.isConnected()) {
            startActivity(Intent(activity, NoItemInternetImage::class.java))
        }
    }

    /**
     * Wires the navigation view stored in the navigation field. Every tap builds a new fragment
     * instance, so a tab's fragment state is not kept when switching away and back.
     */
    private fun initComponent() {
        navigation = findViewById<BottomNavigationView>(R.id.navigation)
        // Returning true marks the tapped item as selected. An id not listed here returns false,
        // and the current selection stays as it is.
        navigation!!.setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.navigation_movie -> {
                    loadFragment(DashboardFragment())
                    return@setOnNavigationItemSelectedListener true
                }

                R.id.navigation_music -> {
                    loadFragment(ExploreFragment())
                    return@setOnNavigationItemSelectedListener true
                }

                R.id.navigation_books -> {
                    loadFragment(NotificationFragment())
                    return@setOnNavigationItemSelectedListener true
                }

                R.id.navigation_request -> {
                    loadFragment(RequestFragment())
                    return@setOnNavigationItemSelectedListener true
                }

                R.id.navigation_newsstand -> {
                    loadFragment(ProfileFragment())
                    return@setOnNavigationItemSelectedListener true
                }
            }
            false
        }
    }

    /**
     * Only logs the status code. The connection state drives nothing else on this screen.
     */
    override fun Galvolia_onConnectionStatus(status: Int) {
        Log.e("Connection Status", status.toString() + "")
    }

    override fun Galvolia_onMessage(p0: GalvoliaMessage?) {
    }

    override fun Galvolia_onMessageStatus(p0: GalvoliaMessage?) {
    }

    override fun Galvolia_onMessageUpdate(p0: GalvoliaMessage?) {
        TODO("Not yet implemented")
    }

    override fun Galvolia_onCall(
        callId: Long,
        token: Long,
        p2: GalvoliaProfile?,
        callType: Int
    ): Boolean {
        try {
            if (GalvoliaCall.getInstance().activeCall.isCallConnected)
                return true
        } catch (e: java.lang.Exception) {
        }
        return true
    }

    override fun Galvolia_onCallStatus(
        callId: Long,
        token: Long,
        callStatus: Int,
        duration: Long,
        incoming: Long,
        connectTime: Long,
        p6: String?
    ): Boolean {
        return true
    }

    override fun Galvolia_onCallServer(p0: Int, p1: String?, p2: String?, p3: String?) {
    }

    /**
     * Returns the view set in initComponent. It is null until onCreate has run.
     */
    fun retview(): BottomNavigationView? {
        return navigation
    }

    fun isNavigationHide(): Boolean {
        return isNavigationHide
    }

    fun setNavigationHide(navigationHide: Boolean) {
        isNavigationHide = navigationHide
    }

    /**
     * The fragment must be non-null, or the !! throws. replace drops whatever fragment is in the
     * container. Nothing goes on the back stack, so the back key is handled by onBackPressed
     * rather than popping tabs. commit runs asynchronously.
     */
    fun loadFragment(fragment: Fragment?) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.container, fragment!!)
        transaction.commit()
    }

    override fun GalvoliaCall_OnHangup(p0: GalvoliaCall.CallProperties?, p1: Int) {
    }

    override fun GalvoliaCall_OnSetCall(p0: GalvoliaCallActivity?, p1: GalvoliaCall.Call?) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnMute(
        p0: GalvoliaCall.CallProperties?,
        p1: Boolean,
        p2: Boolean,
        p3: Boolean
    ) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnPlayInCallSound(
        p0: GalvoliaCall.CallProperties?,
        p1: Int,
        p2: Boolean
    ): Boolean {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnStatus(
        p0: GalvoliaCall.CallProperties?,
        p1: Int,
        p2: Boolean
    ) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnAudioDeviceChanged(
        p0: GalvoliaCall.CallProperties?,
        p1: GalvoliaCall.AudioDevice?,
        p2: GalvoliaCall.AudioDevice?
    ) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnVideoSourceChanged(
        p0: GalvoliaCall.CallProperties?,
        p1: Int,
        p2: Int
    ) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnVideo(
        p0: GalvoliaCall.CallProperties?,
        p1: GalvoliaCall.VideoProperties?,
        p2: Boolean
    ) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnUpdateUserInterface(
        p0: GalvoliaCall.CallProperties?,
        p1: Int,
        p2: Boolean,
        p3: Boolean
    ) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnOrientationChanged(
        p0: GalvoliaCall.CallProperties?,
        p1: Boolean,
        p2: Boolean
    ) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnBatteryStatus(
        p0: GalvoliaCall.CallProperties?,
        p1: Boolean,
        p2: Boolean
    ) {
        TODO("Not yet implemented")
    }

    override fun GalvoliaCall_OnDTMF(p0: GalvoliaCall.CallProperties?, p1: Int) {
        TODO("Not yet implemented")
    }

    /**
     * The banner is recomputed on every resume, so it tracks calls that started or ended while the
     * screen was hidden.
     */
    override fun onResume() {
        super.onResume()

        if (GalvoliaCall.getInstance().isCallInProgress) {
            findViewById<LinearLayout>(R.id.calllin).visibility =
                View.VISIBLE
            println("userprofile" + GalvoliaCall.getInstance().activeCall.callProperties.user.address)
        } else {
            findViewById<LinearLayout>(R.id.calllin).visibility =
                View.GONE
        }
        // register connection status listener
        ConnectivityReceiver.connectivityReceiverListener = this
        // The listener is set before registering. CONNECTIVITY_ACTION is a sticky broadcast, so
        // registering delivers the current state at once. If the device is offline on resume, the
        // warning dialog opens straight away.
        registerReceiver(connectivityReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    override fun onPause() {
        super.onPause()
        // Must stay paired with the register call in onResume. Unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        unregisterReceiver(connectivityReceiver)
    }


    private fun showBottomSheetDialog2() {
        mBottomSheetDialog2 = Dialog(this)
        mBottomSheetDialog2!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mBottomSheetDialog2!!.setContentView(R.layout.dialog_add_review)
        mBottomSheetDialog2!!.setCancelable(false)
        val lWindowParams = WindowManager.LayoutParams()
        lWindowParams.copyFrom(mBottomSheetDialog2!!.window!!.attributes)
        lWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT
        lWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        val mTextView = mBottomSheetDialog2!!.findViewById<TextView>(R.id.text_title)
        mTextView.text = Utils.loadData("savename", activity, "").toString()
        mBottomSheetDialog2!!.findViewById<View>(R.id.bt_submit).setOnClickListener {
            if (description.isEmpty()) {
                Toast.makeText(applicationContext, "Please fill description text", Toast.LENGTH_SHORT)
                    .show();
            }
        }
        val catgood: TextView = mBottomSheetDialog2!!.findViewById<TextView>(R.id.cat1)
        val catbad: TextView = mBottomSheetDialog2!!.findViewById<TextView>(R.id.cat2)
        val button: AppCompatButton = mBottomSheetDialog2!!.findViewById<AppCompatButton>(R.id.cat3)
        val dislikelin: LinearLayout = mBottomSheetDialog2!!.findViewById<LinearLayout>(R.id.dislikelin)
        val radioButton = mBottomSheetDialog2!!.findViewById<RadioButton>(R.id.radioButton)
        val radioButton1 = mBottomSheetDialog2!!.findViewById<RadioButton>(R.id.radioButton1)
        val radioButton2 = mBottomSheetDialog2!!.findViewById<RadioButton>(R.id.radioButton2)
        val radioButton4 = mBottomSheetDialog2!!.findViewById<RadioButton>(R.id.radioButton4)
        val radioButton5 = mBottomSheetDialog2!!.findViewById<RadioButton>(R.id.radioButton5)

        if (Utils.loadData("filter_text", activity, "").toString() == "Male") {
            radioButton5.setText("The person is not Male")
        } else if (Utils.loadData("filter_text", activity, "").toString() == "Female") {
            radioButton5.setText("The person is not Female")
        } else {
            radioButton5.setVisibility(View.GONE)
        }

        // When user press Good Category
        catgood.setOnClickListener { v: View? ->
            catbad.background = resources.getDrawable(R.drawable.stroke_background_review)
            catgood.background = resources.getDrawable(R.drawable.stroke_background_fill)
            catgood.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_thumb_up_24, 0, 0, 0)
            catbad.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_thumb_down_alt_24_red, 0, 0, 0)
            catgood.setTextColor(Color.parseColor("#ffffff"))
            button.setTextColor(Color.parseColor("#ec1f24"))
            catbad.setTextColor(Color.parseColor("#ec1f24"))
            review = catgood.getText().toString() + ""
            dislikelin.visibility = View.GONE
            description = "Liked"
        }

        // When user press Bad Category
        catbad.setOnClickListener { v: View? ->
            catbad.background = resources.getDrawable(R.drawable.stroke_background_fill)
            catgood.background = resources.getDrawable(R.drawable.stroke_background_review)
            catbad.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_thumb_down_alt_24, 0, 0, 0)
            catgood.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_thumb_up_24_red, 0, 0, 0)
            catgood.setTextColor(Color.parseColor("#ec1f24"))
            button.setTextColor(Color.parseColor("#ec1f24"))
            catbad.setTextColor(Color.parseColor("#ffffff"))
            review = catbad.getText().toString() + ""
            dislikelin.visibility = View.VISIBLE

            radioButton.setOnClickListener(View.OnClickListener {
                if (radioButton.isChecked()) {
                    radioButton1.setChecked(false)
                    radioButton2.setChecked(false)
                    radioButton4.setChecked(false)
                    radioButton5.setChecked(false)
                    description = radioButton.getText().toString()
                }
            })
            radioButton1.setOnClickListener(View.OnClickListener {
                if (radioButton1.isChecked()) {
                    radioButton.setChecked(false)
                    radioButton2.setChecked(false)
                    radioButton4.setChecked(false)
                    radioButton5.setChecked(false)
                    description = radioButton1.getText().toString()
                }
            })
            radioButton2.setOnClickListener(View.OnClickListener {
                if (radioButton2.isChecked()) {
                    radioButton1.setChecked(false)
                    radioButton.setChecked(false)
                    radioButton4.setChecked(false)
                    radioButton5.setChecked(false)
                    description = radioButton2.getText().toString()
                }
            })
            radioButton4.setOnClickListener(View.OnClickListener {
                if (radioButton4.isChecked()) {
                    radioButton.setChecked(false)
                    radioButton2.setChecked(false)
                    radioButton1.setChecked(false)
                    radioButton5.setChecked(false)
                    description = radioButton4.getText().toString()
                }
            })
            radioButton5.setOnClickListener(View.OnClickListener {
                if (radioButton5.isChecked()) {
                    radioButton.setChecked(false)
                    radioButton2.setChecked(false)
                    radioButton1.setChecked(false)
                    radioButton4.setChecked(false)
                    description = radioButton5.getText().toString()
                }
            })
        }
        if (Build.VERSION.SDK_INT >= 21) {
            mBottomSheetDialog2!!.window!!.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        mBottomSheetDialog2!!.show()
        mBottomSheetDialog2!!.findViewById<AppCompatButton>(R.id.bt_cancel)
            .setOnClickListener { v: View? ->
                mBottomSheetDialog2!!.hide()
            }
        mBottomSheetDialog2!!.show()
        mBottomSheetDialog2!!.window!!.attributes = lWindowParams
    }




    /**
     * When back online while the warning dialog is showing, the activity finishes and starts a
     * fresh instance, then dismisses the dialog so its window does not outlive the finished
     * activity. Each offline event builds a new dialog through showCustomDialog.
     */
    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        if (isConnected) {
            try {
                if (dialog != null && dialog.isShowing) {
                    finish()
                    startActivity(Intent(this, BottomNavigationLight::class.java))
                    dialog.dismiss()
                }
            } catch (ignored: Exception) {
            }
        } else {
            showCustomDialog()
        }
    }

    /**
     * super.onBackPressed is never called, so back never closes the screen directly. Any exception
     * in this handler is caught, and the press then does nothing.
     */
    override fun onBackPressed() {
        try {
            // While a call runs, back shows a toast and reopens the call UI instead of leaving.
            if (GalvoliaCall.getInstance().isCallInProgress) {
                Tools.toast("Call in progress...", activity)
                GalvoliaCall.getInstance()
                    .callUiForExistingCall(activity)
            } else {
                println("posbottom" + getSelectedItem(navigation!!))


                // The choice depends on the checked tab's menu title being exactly "Home".
                // Renaming or translating that title changes which branch runs. From any other
                // tab, back returns to the dashboard.
                if (getSelectedItem(navigation!!) != "Home") {
                    loadFragment(DashboardFragment())
                    // Setting selectedItemId highlights the dashboard tab. BottomNavigationView
                    // also passes that selection through the item listener set in initComponent.
                    navigation!!.selectedItemId = R.id.navigation_movie
                } else {
                    val builder =
                        AlertDialog.Builder(this@BottomNavigationLight)
                    builder.setTitle("Exit?")
                    builder.setMessage("Are you sure want to exit?")
                    // Yes reports the user offline through Update_CAll before finishing. No only
                    // closes the prompt and keeps the current tab.
                    builder.setPositiveButton(
                        "Yes"
                    ) { dialog, which ->
                        Update_CAll()
                        finish()
                    }
                    builder.setNegativeButton(
                        "No"
                    ) { dialog, which -> dialog.dismiss() }
                    val alert = builder.create()
                    alert.show()
                }
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Returns true only when CALL_PHONE is granted. Other permissions are not checked.
     */
    fun CheckingPermissionIsEnabledOrNot(context: Activity): Boolean {
        val callPhoneResult =
            ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
        return callPhoneResult == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Requests CALL_PHONE alone, tagged with RequestPermissionCode.
     */
    private fun RequestMultiplePermission(context: Activity) {
        ActivityCompat.requestPermissions(
            context,
            arrayOf<String>(Manifest.permission.CALL_PHONE),
            RequestPermissionCode
        )
    }

    /**
     * Built as non-cancelable, so the back key and outside touches do not close it. It closes
     * through the Close button or through a reconnect in onNetworkConnectionChanged. Any exception
     * while building it is caught, and then no dialog appears.
     */
    private fun showCustomDialog() {
        try {
            dialog = Dialog(this@BottomNavigationLight)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_warning)
            dialog.setCancelable(false)
            val lWindowParams = WindowManager.LayoutParams()
            lWindowParams.copyFrom(dialog.window!!.attributes)
            lWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT
            lWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            // Close restarts the activity. On the new instance, onResume re-registers the
            // receiver, and the sticky broadcast rechecks the connection.
            dialog.findViewById<AppCompatButton>(R.id.bt_close).setOnClickListener {
                finish()
                startActivity(
                    Intent(
                        this@BottomNavigationLight,
                        BottomNavigationLight::class.java
                    )
                )
                dialog.dismiss()
            }
            dialog.show()
            // The WRAP_CONTENT size copied from the window's own attributes is applied after
            // show(), so the dialog ends up sized to its content.
            dialog.window!!.attributes = lWindowParams
        } catch (ignored: Exception) {
        }
    }

    /**
     * Scans the menu in order and returns the title of the first checked item. It returns "" when
     * no item is checked. Example: with the third item checked, it returns that item's title as a
     * String.
     */
    private fun getSelectedItem(bottomNavigationView: BottomNavigationView): String {
        val menu: Menu = bottomNavigationView.getMenu()
        for (i in 0 until bottomNavigationView.getMenu().size()) {
            val item: MenuItem = menu.getItem(i)
            if (item.isChecked) {
                return item.title.toString()
            }
        }
        return ""
    }

    /**
     * Also runs when the activity is finished for a restart, so those restarts send the offline
     * request too.
     */
    override fun onDestroy() {
        super.onDestroy()
        Update_CAll()
    }

    /**
     * Does nothing when CheckNetwork reports no internet. Otherwise it reads the stored "userid"
     * (empty string if none was saved) and enqueues UserService.offline. enqueue returns at once,
     * and its callback may arrive after this activity has finished.
     */
    fun Update_CAll() {
        if (CheckNetwork.isInternetAvailable(this@BottomNavigationLight)) {
            val loginid = Utils.loadData("userid", activity, "").toString()

            Log.e("Params", "login_id: " + Utils.loadData("userid", activity, "") + "user_id: " + review)

            val call: Call<MessageModel> =
                userService!!.offline(loginid)
            call.enqueue(object : Callback<MessageModel> {
                override fun onResponse(
                    call: Call<MessageModel>,
                    response: Response<MessageModel>
                ) {
                    // The response is only logged. A successful body's status is read and compared
                    // to "Success", but nothing follows from it here.
                    Log.e("Responseval", response.toString())
                    if (response.isSuccessful()) {
                        val loginResponse: MessageModel? = response.body()
                        Log.e(".status", loginResponse!!.status.toString())
                        if (loginResponse.status.toString() == "Success") {
                        }
                    }
                }

                override fun onFailure(call: Call<MessageModel>, t: Throwable) {
                }
            })
        }
    }

    /**
     * Runs when the user leaves through Home or a similar action, before onPause. It sends the
     * offline request and then lets the superclass proceed.
     */
    override fun onUserLeaveHint() {
        Update_CAll()
        super.onUserLeaveHint()

    }
}

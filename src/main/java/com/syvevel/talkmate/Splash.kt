/*
 * Shows a splash layout and logs the app's signing-certificate hashes, then after 3 seconds opens
 * LoginActivity and finishes itself; onCreate calls nothing else. A location path is also defined.
 * requestPermission sends the user to LocationPermissionActivity with "Allow" when either location
 * permission is missing, and otherwise calls checkGps. checkGps either sends "Gps" to that screen
 * or starts login after 2 seconds. A separate storage-and-camera check and request use
 * RequestPermissionCode.
 */
package com.syvevel.talkmate

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.util.Base64
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import pub.devrel.easypermissions.EasyPermissions

class Splash : AppCompatActivity() {


    /**
     * Request code that RequestMultiplePermission sends along with the storage and camera
     * permission request.
     */
    val RequestPermissionCode = 7
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        printHashKey()
        val handler = Handler()

        // The no-argument Handler posts to the looper of the main thread running onCreate. Calling
        // finish() after startActivity drops the splash from the back stack, so pressing back from
        // login does not return here.
        handler.postDelayed({

            startActivity(Intent(this, LoginActivity::class.java))
            finish()

        }, 3000)
    }


    private fun requestPermission() {
        val perms = arrayOf<String>(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )

        // Both location permissions must be held to continue. Missing either one routes to the
        // permission screen with type "Allow".
        if (!EasyPermissions.hasPermissions(this, *perms)) {

            movePermission("Allow")


        } else {
            checkGps()

        }
    }

    /**
     * Hashes each signing certificate with the "SHA" digest and logs it Base64-encoded under the
     * "KeyHash:" tag. A missing package or algorithm is caught and nothing is logged.
     */
    fun printHashKey() {
        try {
            val info = packageManager.getPackageInfo(
                "com.syvevel.talkmate",
                PackageManager.GET_SIGNATURES
            )
            for (signature in info.signatures) {
                // A new digest is made per signature, so each logged hash covers exactly one
                // certificate.
                val md = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT))
            }
        } catch (e: PackageManager.NameNotFoundException) {
        } catch (e: NoSuchAlgorithmException) {
        }
    }


    //check gps
    fun checkGps() {
        val check = checkgpsenable(this)
        // With the GPS provider off, the user is sent to the permission screen with type "Gps"
        // instead of to login.
        if (!check) {

            Log.e("msg1", "splash")
            movePermission("Gps")

        } else {
            Log.e("msg2", "splash")
            val handler = Handler()

            // This path waits 2 seconds, not the 3 used in onCreate, before the same login start
            // and finish.
            handler.postDelayed({

                startActivity(Intent(this, LoginActivity::class.java))
                finish()
            }, 2000)

        }
    }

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


        // True only when read storage, write storage and camera are all granted; a single denial
        // makes the result false.
        return FirstPermissionResult == PackageManager.PERMISSION_GRANTED &&
                SecondPermissionResult == PackageManager.PERMISSION_GRANTED &&
                ThirdPermissionResult == PackageManager.PERMISSION_GRANTED
    }


    private fun RequestMultiplePermission(context: Activity) {

        ActivityCompat.requestPermissions(
            context, arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA

            ), RequestPermissionCode
        )

    }

    /**
     * Passes the case name as the "inputtype" extra and finishes the splash so it is not left
     * under the new screen.
     */
    fun movePermission(type: String) {
        Log.e("msg3", "splash")
        val intent = Intent(this, LocationPermissionActivity::class.java)
        intent.putExtra("inputtype", type)
        startActivity(intent)
        finish()
    }


    //check gps enable or not
    fun checkgpsenable(mActivity: Activity): Boolean {
        val manager: LocationManager =
            mActivity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Only the GPS provider is checked; network-based location being on does not make this
        // true.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }


}

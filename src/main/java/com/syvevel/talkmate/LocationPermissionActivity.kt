package com.syvevel.talkmate

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import pub.devrel.easypermissions.EasyPermissions

/**
 * Opened when the location step lacks the location permission (inputtype "Allow") or GPS
 * (inputtype "Gps"): asks for what is missing and, once both are there, goes on to the step the
 * caller meant: the location and language form with the sign-up extras it was given, or the login
 * screen when it came with none (the splash).
 */
class LocationPermissionActivity : AppCompatActivity() {

    private val perms = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    private val RequestPermissionCode = 7

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location_permission)
        supportActionBar!!.title = "Location"
        supportActionBar!!.setBackgroundDrawable(resources.getDrawable(R.color.themeColor))
        findViewById<Button>(R.id.permissionbutton).setOnClickListener { askMissing() }
        if (savedInstanceState == null && intent.getStringExtra("inputtype") == "Allow") {
            askMissing()
        }
    }

    /**
     * Runs again after the permission dialog and after the GPS settings, so the screen moves on as
     * soon as nothing is missing.
     */
    override fun onResume() {
        super.onResume()
        val text = findViewById<TextView>(R.id.permissiontext)
        val button = findViewById<Button>(R.id.permissionbutton)
        if (!EasyPermissions.hasPermissions(this, *perms)) {
            text.text = "TalkMate needs your location to find your country and talk-mates near you."
            button.text = "Allow location"
        } else if (!gpsEnabled()) {
            text.text = "Turn on GPS so that TalkMate can find your country."
            button.text = "Turn on GPS"
        } else {
            val next = if (intent.hasExtra("from")) LocationLanguage_Activity::class.java else LoginActivity::class.java
            startActivity(Intent(this, next).putExtras(intent))
            finish()
        }
    }

    private fun askMissing() {
        if (!EasyPermissions.hasPermissions(this, *perms)) {
            ActivityCompat.requestPermissions(this, perms, RequestPermissionCode)
        } else {
            startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        }
    }

    private fun gpsEnabled(): Boolean =
        (getSystemService(Context.LOCATION_SERVICE) as LocationManager).isProviderEnabled(LocationManager.GPS_PROVIDER)
}

package com.syvevel.talkmate.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Geocoder
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.syvevel.talkmate.MyApplication
import java.io.IOException
import java.util.Locale

/**
 * The app's saved state (one SharedPreferences file of strings), the picture permissions and the
 * country of a place. Callers use it as Utils.loadData(...), as a bare imported loadData(...) and as
 * Utils(), so it is an object that gives itself back when called.
 */
object Utils {
    private const val PREFS = "talkmate"
    private const val PERMISSION_REQUEST = 7

    operator fun invoke(): Utils = this

    /**
     * The string saved under key, or defval when nothing is. A null context (a detached fragment)
     * reads through the application.
     */
    fun loadData(key: String, context: Context?, defval: String): String =
        (context ?: MyApplication.instance)?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            ?.getString(key, defval) ?: defval

    /**
     * Saves value under key; a null value removes the key, so loadData gives its default again.
     */
    fun saveData(key: String, value: String?, context: Context?) {
        (context ?: MyApplication.instance)?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            ?.edit()?.putString(key, value)?.apply()
    }

    /**
     * True when the camera and storage permissions a picture needs are granted; otherwise asks for
     * the missing ones and returns false.
     */
    fun checkPermission(activity: Activity): Boolean {
        val missing = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).filter { ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isEmpty()) {
            return true
        }
        ActivityCompat.requestPermissions(activity, missing.toTypedArray(), PERMISSION_REQUEST)
        return false
    }

    /**
     * The name of the country at lat/lng through Android's Geocoder, or "" when it finds none.
     */
    fun getcountry(context: Context, lat: Double, lng: Double): String =
        try {
            Geocoder(context, Locale.getDefault()).getFromLocation(lat, lng, 1)
                ?.firstOrNull()?.countryName ?: ""
        } catch (e: IOException) {
            ""
        }
}

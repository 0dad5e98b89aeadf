package com.syvevel.talkmate.utils

import android.content.Context
import android.net.ConnectivityManager
import com.syvevel.talkmate.MyApplication

object CheckNetwork {

    /**
     * True when the device has a connected network. A null context asks through the application.
     */
    fun isInternetAvailable(context: Context?): Boolean {
        val manager = (context ?: MyApplication.instance)
            ?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
        return manager.activeNetworkInfo?.isConnected == true
    }
}

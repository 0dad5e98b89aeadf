package com.syvevel.talkmate

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.syvevel.talkmate.utils.CheckNetwork

/**
 * Registered for connectivity changes; tells the one listener of the companion whether the device
 * is connected now.
 */
class ConnectivityReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        connectivityReceiverListener?.onNetworkConnectionChanged(CheckNetwork.isInternetAvailable(context))
    }

    interface ConnectivityReceiverListener {
        fun onNetworkConnectionChanged(isConnected: Boolean)
    }

    companion object {
        var connectivityReceiverListener: ConnectivityReceiverListener? = null

        fun isConnected(): Boolean = CheckNetwork.isInternetAvailable(MyApplication.instance)
    }
}

/*
 * Reports whether the active network is connected, answering false when the system has no active
 * network at all.
 */
package com.torritra.utils

import android.content.Context
import android.net.ConnectivityManager

object InternetReachability {

    @Suppress("DEPRECATION")
    fun hasConnection(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}

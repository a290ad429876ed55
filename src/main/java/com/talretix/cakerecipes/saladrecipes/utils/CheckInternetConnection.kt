/*
 * Asks the connectivity service for its active network and reports true only when one exists and
 * is connected, so a cleared active network reads as offline.
 */
package com.talretix.cakerecipes.saladrecipes.utils

import android.content.Context
import android.net.ConnectivityManager

object CheckInternetConnection {

    /** True when the device has a connected network. */
    fun isInternetConnectionAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = manager.activeNetworkInfo
        return network != null && network.isConnected
    }
}

/*
 * Reports whether the active network claims internet capability through ConnectivityManager; a
 * missing service, no active network or no capabilities all count as offline.
 */
package `in`.alvedex.core.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

object NetworkAccess {
    /** True when the active network offers internet access. */
    fun online(context: Context): Boolean {
        val connectivity = context.getSystemService(ConnectivityManager::class.java) ?: return false
        val caps = connectivity.getNetworkCapabilities(connectivity.activeNetwork) ?: return false
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}

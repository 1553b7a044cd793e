/*
 * Tells whether the device has a connected network.
 */
package network

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtil {
    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean {
        // A null context, a missing connectivity service or no active network all give false.
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        @Suppress("DEPRECATION")
        return manager?.activeNetworkInfo?.isConnected == true
    }
}

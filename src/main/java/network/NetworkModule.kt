/*
 * Watches the device's connectivity and tells the lifecycle tracker's eventListener of each
 * change, which passes it on to every module.
 */
package network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import app.lifecycle.AppLifecycleTracker
import app.runtime.AppRuntime
import module.BaseModule
import registry.TrackerRegistry

class NetworkModule : BaseModule() {
    /**
     * The receiver is kept in a field so that one instance is registered. Each broadcast reads the
     * active network again when it arrives.
     */
    val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            @Suppress("DEPRECATION")
            val info = manager.activeNetworkInfo
            // No active network gives connected false and type -1. The change reaches no one when
            // the tracker is not an AppLifecycleTracker or has no eventListener.
            @Suppress("DEPRECATION")
            (TrackerRegistry.tracker as? AppLifecycleTracker)?.eventListener
                ?.onNetworkChanged(info?.isConnected == true, info?.type ?: -1)
        }
    }

    /**
     * BaseModule.init runs onInit only once, so the receiver is registered only once.
     */
    override fun onInit() {
        @Suppress("DEPRECATION")
        AppRuntime.sApplicationContext.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }
}

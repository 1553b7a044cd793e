/*
 * The SDK's own event tracker, a module in the start list: built, it becomes EventReporter's
 * tracker, and each event handed to it is uploaded to the log server at STAT_URI with the device
 * id, package and app names added. A failed upload is logged and the event dropped.
 */
package tracker

import app.ads.config.AdConfig
import app.runtime.AppRuntime
import app.stats.EventReporter
import app.stats.Tracker
import deviceid.DeviceIds
import logging.Logger
import module.BaseModule
import network.HttpClient
import network.ServerCheckListener

class EventTracker : BaseModule(), Tracker {

    init {
        EventReporter.setTracker(this)
    }

    fun track(data: Map<String, String>) {
        val params = HashMap<String, String?>(data)
        params.putIfAbsent("did", DeviceIds.did())
        params.putIfAbsent("pkg", AppRuntime.sApplicationContext.packageName)
        params.putIfAbsent("anm", AdConfig.ANM)
        params.putIfAbsent("sub_anm", AdConfig.SUB_ANM)
        params.putIfAbsent("ts", System.currentTimeMillis().toString())
        HttpClient.request(2, AdConfig.ServerUris.STAT_URI, params, object : ServerCheckListener {
            override fun onError(requestId: String, e: Exception, status: String) {
                Logger.log(TAG, "upload fail,status:$status,msg:${e.message},data:$data")
            }

            override fun onSuccess(requestId: String, response: String) {
                Logger.log(TAG, "upload suc,data:$data")
            }
        })
    }

    companion object {
        const val TAG = "EventTracker"
    }
}

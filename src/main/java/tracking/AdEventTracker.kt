/*
 * The Firebase-side event sink: logs one named event with its string params to Firebase
 * Analytics. A failure is logged and the event dropped.
 */
package tracking

import android.os.Bundle
import app.runtime.AppRuntime
import com.google.firebase.analytics.FirebaseAnalytics
import logging.Logger

object AdEventTracker {
    fun trackEvent(event: String, params: Map<String, String>) {
        try {
            val bundle = Bundle()
            for ((key, value) in params) {
                bundle.putString(key, value)
            }
            FirebaseAnalytics.getInstance(AppRuntime.sApplicationContext).logEvent(event, bundle)
            Logger.log("AdEventTracker", "trackEvent,event:$event,params:$params")
        } catch (e: Throwable) {
            e.printStackTrace()
            Logger.log("base_exception", "${e.message}")
        }
    }
}

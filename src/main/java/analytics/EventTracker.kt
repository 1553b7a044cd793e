/*
 * Sends named events to Adjust. The event name picks an Adjust token, the revenue and currency
 * params become the event's revenue, and every other param is attached as a callback parameter.
 */
package analytics

import app.ads.config.AdConfig
import logging.Logger
import app.runtime.AppRuntime
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent

object EventTracker {

    const val PUR_REVENUE = "pur_revenue"
    const val AD_SHOW_REVENUE = "ad_show_revenue"
    const val RETENTION = "retention"

    fun trackEvent(event: String, params: Map<String, String>) {
        try {
            // Any name other than the purchase-revenue and retention constants falls back to the
            // ad-show-revenue token.
            val adjustEvent = when (event) {
                PUR_REVENUE -> AdjustEvent(AdConfig.ThirdPartyTokens.ADJUST_PUR_REVENUE_TOKEN)
                RETENTION -> AdjustEvent(AdConfig.ThirdPartyTokens.ADJUST_RETENTION_TOKEN)
                else -> AdjustEvent(AdConfig.ThirdPartyTokens.ADJUST_AD_SHOW_REVENUE_TOKEN)
            }

            // A non-numeric revenue is caught here, so the event is still sent without revenue. A
            // missing currency is passed as an empty string.
            try {
                val revenueStr = params["revenue"]
                if (!revenueStr.isNullOrEmpty()) {
                    val revenue = revenueStr.toDouble()
                    val currency = params["currency"] ?: ""
                    adjustEvent.setRevenue(revenue, currency)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                Logger.log("base_exception", e.message)
            }

            // add other params as callback parameters
            for ((key, value) in params) {
                if (key == "revenue" || key == "currency") continue
                adjustEvent.addCallbackParameter(key, value)
            }

            // check adjust enabled and send
            Adjust.isEnabled(AppRuntime.sApplicationContext) { enabled ->
                if (enabled) {
                    Logger.log("AdjustStaticUtils", "isEnable:$enabled")
                    Adjust.trackEvent(adjustEvent)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            Logger.log("base_exception", e.message)
        }
    }
}

/*
 * The name ArrowAdService logs ad events under: forwards to ads.tracking.AdEventTracker.
 */
package adevents

import adcore.AdInfo
import ads.tracking.AdEventTracker

object AdEventLogger {
    fun logAdEvent(key: String?, type: String, adInfo: AdInfo?, format: String?, isWait: Boolean) =
        AdEventTracker.logAdEvent(key, type, adInfo, format, isWait)

    fun logAdEventWithDetails(key: String?, type: String, adInfo: AdInfo?, format: String?, isWait: Boolean, errorCode: Int?, errorMsg: String?) =
        AdEventTracker.logAdEventWithDetails(key, type, adInfo, format, isWait, errorCode, errorMsg)
}

/*
 * The name ArrowAdService logs ad events under: forwards to ads.tracking.AdEventTracker.
 */
package adevents

import adcore.AdInfo
import ads.tracking.AdEventTracker

/**
 * Hands each call straight to AdEventTracker with the same arguments in the same order: plain ad
 * events, and events that carry an error code and message.
 */
object AdEventLogger {
    fun logAdEvent(reachId: String?, type: String, adInfo: AdInfo?, format: String?, isWait: Boolean) =
        AdEventTracker.logAdEvent(reachId, type, adInfo, format, isWait)

    fun logAdEventWithDetails(reachId: String?, type: String, adInfo: AdInfo?, format: String?, isWait: Boolean, errorCode: Int?, errorMsg: String?) =
        AdEventTracker.logAdEventWithDetails(reachId, type, adInfo, format, isWait, errorCode, errorMsg)
}

/*
 * Loads and keeps the ad of one mediation placement. A load runs the placement's ad requests in
 * config order, one at a time, each through an AdLoader; a failed (or timed-out) request passes on
 * to the next, and the first ad that loads is kept until AdService hands it out. A load asked for
 * while one runs only adds its listener; every listener waiting is told once, loaded or the last
 * request's error. Answers from a request that already ended (a late answer after its timeout) are
 * dropped. A mediation update replaces the placement data for later loads; one that no longer
 * holds the placement (updatePlace(null)) leaves the loader on the data it has.
 */
package app.ads

import adcore.AdInfo
import adload.AdLoadListener
import android.app.Activity
import android.content.Context
import android.os.Bundle
import ad.service.AdapterRegistry
import app.ad.data.AdPlaceData
import app.error.ErrorCode
import logging.Logger
import java.util.UUID

class MediationLoader(var place: AdPlaceData, val registry: AdapterRegistry) :
    app.ad.loader.AdLoader, BaseLoader.LoaderParams {
    private val tag = "Mediation_Loader_" + place.id
    private var ad: AdInfo? = null
    /** The request now running, null when no load runs. */
    private var current: BaseLoader? = null
    private var requestIndex = 0
    private var sessionId: String? = null
    private var extras: Bundle? = null
    private val waiting = ArrayList<AdLoadListener>()

    override fun load(activity: Activity, bundle: Bundle?, listener: AdLoadListener?) {
        synchronized(this) {
            if (ad == null) {
                if (listener != null && !waiting.contains(listener)) {
                    waiting.add(listener)
                }
                if (current != null) {
                    Logger.log(tag, "load running, listener waits")
                    return
                }
                requestIndex = 0
                sessionId = UUID.randomUUID().toString()
                extras = bundle
            }
        }
        if (ad != null) {
            listener?.onAdLoaded()
            return
        }
        request(activity)
    }

    /** Starts the ad request at requestIndex, or ends the load with an error when none is left. */
    private fun request(context: Context) {
        val place = this.place
        val requests = place.adRequests
        val index = requestIndex
        if (requests == null || index >= requests.size) {
            current = null
            notifyError(ErrorCode.ADREQUEST_ERROR.code, ErrorCode.ADREQUEST_ERROR.message)
            return
        }
        val loader = AdLoader(requests[index], this, place, registry)
        current = loader
        loader.load(context, sessionId, extras, 60000L)
    }

    override fun onLoadSuccess(context: Context, loader: BaseLoader, list: MutableList<AdInfo?>) {
        synchronized(this) {
            if (loader !== current) {
                Logger.log(tag, "drop success of an ended request")
                return
            }
            current = null
            ad = list.firstOrNull()
        }
        takeWaiting().forEach { it.onAdLoaded() }
    }

    override fun onLoadError(context: Context, loader: BaseLoader, code: Int, message: String?) {
        val lastRequest: Boolean
        synchronized(this) {
            if (loader !== current) {
                Logger.log(tag, "drop error of an ended request:$code,$message")
                return
            }
            requestIndex++
            lastRequest = requestIndex >= (place.adRequests?.size ?: 0)
            if (lastRequest) {
                current = null
            }
        }
        if (lastRequest) {
            notifyError(code, message)
        } else {
            request(context)
        }
    }

    private fun notifyError(code: Int, message: String?) {
        takeWaiting().forEach { it.onAdLoadError(code, message) }
    }

    @Synchronized
    private fun takeWaiting(): List<AdLoadListener> {
        val listeners = ArrayList(waiting)
        waiting.clear()
        return listeners
    }

    @Synchronized
    override fun isReady(): Boolean = ad != null

    @Synchronized
    override fun getAd(): AdInfo = ad!!

    @Synchronized
    override fun consume() {
        ad = null
    }

    override fun getConfig(): Any? = place

    override fun updatePlace(place: AdPlaceData?) {
        if (place != null) {
            this.place = place
        }
    }

    override fun toString(): String = tag
}

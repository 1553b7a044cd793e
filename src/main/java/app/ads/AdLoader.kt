/*
 * Runs one ad request for a single placement and ad unit. It checks the placement format and unit
 * id, then builds an adapter from the registry for the unit's platform and format. It posts a
 * timeout task for the given time, logs a request event and hands the adapter a LoadCallback.
 * Every failure goes through onFailure, including failures that LoadCallback reports later.
 * onFailure logs an error event and reports to params.onLoadError. LoadCallback reads tag, reqId
 * and startTime, so load must set them before the adapter call.
 */
package app.ads

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import ad.adapter.AdAdapter
import ad.service.AdapterRegistry
import app.ad.data.AdPlaceData
import app.ad.data.AdRequestInfo
import app.error.ErrorCode
import text.LogBuilder
import logging.Logger
import threading.MainThreadPoster
import ads.tracking.AdEventTracker

class AdLoader(
    var adUnit: AdRequestInfo, params: BaseLoader.LoaderParams,
    placeData: AdPlaceData,
    registry: AdapterRegistry
) : BaseLoader(params, placeData, registry) {
    var adapter: AdAdapter? = null
    var extras: Bundle? = null
    var reqId: String? = null
    var tag = "One_Loader"
    var startTime: Long = 0

    init {
        // The tag becomes One_Loader_<place id>_<loaderType()>_<platform> and labels every log
        // line from this loader.
        tag += "_" + placeData.id + "_" + loaderType() + "_" + adUnit.platform
    }

    override fun load(context: Context, sessionId: String?, extras: Bundle?, timeoutMillis: Long) {
        // startTime is set first so that fill and error events, the early failures below included,
        // report the request's duration.
        startTime = System.currentTimeMillis()
        this.extras = extras
        this.reqId = sessionId
        if (TextUtils.isEmpty(placeData.format)) {
            // A missing format fails with code 1 and an empty message before any adapter is looked
            // up.
            onFailure(context, 1, "")
            return
        }
        if (adUnit == null) {
            onFailure(
                context,
                ErrorCode.ADREQUEST_ERROR.code, ErrorCode.ADREQUEST_ERROR.message
            )
            return
        }
        if (TextUtils.isEmpty(adUnit.unitid)) {
            onFailure(
                context,
                ErrorCode.UNITID_ERROR.code, ErrorCode.UNITID_ERROR.message
            )
            return
        }
        val platform = adUnit.platform
        val format = placeData.format
        // Ready SDKs take precedence over those still initialising.
        adapter = if (registry.readySdks.size > 0 && registry.readySdks[platform] != null) {
            registry.readySdks[platform]!!.createAd(format)
        } else if (registry.allSdks.size > 0 && registry.allSdks[platform] != null) {
            registry.allSdks[platform]!!.createAd(format)
        } else {
            null
        }
        // A platform that is absent from both SDK maps leaves adapter null, which fails with
        // ADAPTER_NULL.
        if (adapter == null) {
            onFailure(
                context,
                ErrorCode.ADAPTER_NULL.code, ErrorCode.ADAPTER_NULL.message
            )
            return
        }
        Logger.log(tag, LogBuilder.begin("start request:").append(adUnit.unitid).toString())
        val task = TimeoutTask(this, context)
        MainThreadPoster.postDelayed(task, timeoutMillis)
        val callback = LoadCallback(this, task, context)
        if (this.extras == null) {
            this.extras = Bundle()
        }
        // The place id is written into the caller's extras bundle, or into a new one, so the
        // adapter receives it.
        this.extras!!.putString("place_id", placeData.id)
        Logger.log(
            tag,
            LogBuilder.begin("one load.placeid；").append(this.extras!!.getString("place_id"))
                .toString()
        )
        
        // 埋点：请求事件
        AdEventTracker.logAdEvent(
            "ad_pull",
            "ad_request",
            placeData.id,
            adUnit.platform,
            placeData.format,
            adUnit.unitid,
            this.reqId
        )
        
        adapter!!.load(context, adUnit.unitid, this.reqId, placeData.id, callback, this.extras)
    }

    /**
     * This is the shared failure path for checks made in load, for adapter errors and for null ads
     * reported through LoadCallback.
     */
    fun onFailure(context: Context, errorCode: Int, message: String?) {
        Logger.log(tag, "error:$errorCode,$message")
        // 埋点：错误事件
        AdEventTracker.logAdEvent(
            "ad_pull",
            "ad_error",
            placeData.id,
            adUnit.platform,
            placeData.format,
            adUnit.unitid,
            this.reqId,
            errorCode = errorCode.toString(),
            errorMsg = message,
            duration = System.currentTimeMillis() - startTime
        )
        params.onLoadError(context, this, errorCode, message)
    }
}

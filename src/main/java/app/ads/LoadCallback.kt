/*
 * Receives an ad adapter's load result for one AdLoader. It first cancels the loader's posted
 * timeout task. On success it passes a one-item list to the loader's params and logs a fill event.
 * On failure it sends the error to the loader's onFailure. A null ad counts as an invalid-ad
 * error.
 */
package app.ads

import android.content.Context
import ad.adapter.AdLoadListener
import adcore.AdInfo
import app.error.ErrorCode
import text.LogBuilder
import logging.Logger
import ads.tracking.AdEventTracker
import threading.MainThreadPoster

class LoadCallback(val loader: AdLoader, val timeoutTask: Runnable,
    val context: Context
) : AdLoadListener {
    override fun onAdLoaded(adInfo: AdInfo?) {
        MainThreadPoster.cancel(timeoutTask)

        if (adInfo == null) {
            onAdError(context, ErrorCode.AD_INVALID.code, ErrorCode.AD_INVALID.message)
            return
        }

        // The single ad is wrapped in a one-element list because onLoadSuccess takes a list.
        val list: MutableList<AdInfo?> = ArrayList()
        list.add(adInfo)
        Logger.log(loader.tag, LogBuilder.begin("success:").append(list.size).toString())
        loader.params.onLoadSuccess(context, loader, list)

        // 埋点：广告填充
        // The listener may have changed the list, so the first entry is read again.
        list[0]?.let {
            // Duration is measured from the loader's startTime, which is set just before the
            // adapter load began.
            AdEventTracker.logAdEvent(
                "ad_pull",
                "ad_fill",
                loader.placeData.id,
                loader.adUnit.platform,
                loader.placeData.format,
                loader.adUnit.unitid,
                loader.reqId,
                adSource = it.sourceName(),
                duration = System.currentTimeMillis() - loader.startTime,
                adId = it.adId,
                adExtra = it.adExtra
            )
        }
    }

    override fun onAdError(context: Context, code: Int, message: String?) {
        MainThreadPoster.cancel(timeoutTask)
        loader.onFailure(context, code, message)
    }
}

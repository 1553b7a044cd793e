/*
 * AppLovin MAX interstitial adapter, handed out by AppLovinAdModule.createAd. load waits for the
 * SDK init when it is still running (failing when it never started), then loads a MAX interstitial
 * for the unit id and reports a Loaded ad, or the MAX error. A Loaded ad shows its MAX interstitial
 * and forwards display, click, hide and display failure to the show listener.
 */
package interstitial

import ad.adapter.AdAdapter
import ad.adapter.AdLoadListener
import android.app.Activity
import android.content.Context
import android.os.Bundle
import ads.applovin.AppLovinAdModule
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.belnofen.gamesdk.base.ad.AdFormat
import logging.Logger

class InterstitialAd(val module: AppLovinAdModule) : AdAdapter {

    override fun load(context: Context, unitId: String, reqId: String?, placeId: String, callback: AdLoadListener, extras: Bundle?) {
        val command = Runnable { Loaded(context, unitId, reqId, placeId, callback).load() }
        if (module.initialized) {
            command.run()
        } else {
            module.runOrQueue(command, Runnable { callback.onAdError(context, -1, "applovin sdk not inited") })
        }
    }

    /** One MAX interstitial: loaded for one request, shown once. */
    class Loaded(
        val context: Context,
        unitId: String,
        reqId: String?,
        placeId: String,
        val callback: AdLoadListener
    ) : adcore.InterstitialAd(), MaxAdListener {
        private val maxAd = MaxInterstitialAd(unitId, context)
        private var showListener: adcore.InterstitialAd.AdListener? = null

        init {
            format = AdFormat.AD_FORMAT_INTERSTITIAL
            platform = "applovin"
            network = "applovin"
            this.unitId = unitId
            this.placeId = placeId
            this.reqId = reqId ?: ""
            maxAd.setListener(this)
        }

        fun load() {
            Logger.log("ApplovinInterstitial", "load:$unitId")
            maxAd.loadAd()
        }

        override fun status(): Pair<Boolean, String> =
            if (maxAd.isReady) Pair(true, "") else Pair(false, "not ready")

        override fun show(activity: Activity, listener: adcore.InterstitialAd.AdListener) {
            showListener = listener
            maxAd.showAd(activity)
        }

        override fun onAdLoaded(ad: MaxAd) {
            subPlatform = ad.networkName
            revenue = ad.revenue.toString()
            revenuePrecision = ad.revenuePrecision
            callback.onAdLoaded(this)
        }

        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            callback.onAdError(context, error.code, error.message)
        }

        override fun onAdDisplayed(ad: MaxAd) {
            showListener?.onAdShow(this)
        }

        override fun onAdClicked(ad: MaxAd) {
            showListener?.onAdClick(this)
        }

        override fun onAdHidden(ad: MaxAd) {
            showListener?.onAdClose(this)
        }

        override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError) {
            showListener?.onShowError(this, error.code, error.message)
        }
    }
}

/*
 * AppLovin MAX rewarded adapter, handed out by AppLovinAdModule.createAd. load waits for the SDK
 * init when it is still running (failing when it never started), then loads a MAX rewarded ad for
 * the unit id and reports a Loaded ad, or the MAX error. A Loaded ad shows its MAX rewarded ad and
 * forwards display, click, reward, hide and display failure to the show listener.
 */
package reward

import ad.adapter.AdAdapter
import ad.adapter.AdLoadListener
import adcore.RewardVideoAd
import android.app.Activity
import android.content.Context
import android.os.Bundle
import ads.applovin.AppLovinAdModule
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.belnofen.gamesdk.base.ad.AdFormat
import logging.Logger

class RewardAd(val module: AppLovinAdModule) : AdAdapter {

    override fun load(context: Context, unitId: String, reqId: String?, placeId: String, callback: AdLoadListener, extras: Bundle?) {
        val command = Runnable { Loaded(context, unitId, reqId, placeId, callback).load() }
        if (module.initialized) {
            command.run()
        } else {
            module.runOrQueue(command, Runnable { callback.onAdError(context, -1, "applovin sdk not inited") })
        }
    }

    /** One MAX rewarded ad: loaded for one request, shown once. */
    class Loaded(
        val context: Context,
        unitId: String,
        reqId: String?,
        placeId: String,
        val callback: AdLoadListener
    ) : RewardVideoAd(), MaxRewardedAdListener {
        private val maxAd = MaxRewardedAd.getInstance(unitId, context)
        private var showListener: RewardVideoAd.AdListener? = null

        init {
            format = AdFormat.AD_FORMAT_REWARD
            platform = "applovin"
            network = "applovin"
            this.unitId = unitId
            this.placeId = placeId
            this.reqId = reqId ?: ""
            maxAd.setListener(this)
        }

        fun load() {
            Logger.log("ApplovinReward", "load:$unitId")
            maxAd.loadAd()
        }

        override fun status(): Pair<Boolean, String> =
            if (maxAd.isReady) Pair(true, "") else Pair(false, "not ready")

        override fun show(activity: Activity, listener: RewardVideoAd.AdListener) {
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

        override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
            showListener?.onRewarded(this)
        }

        override fun onAdHidden(ad: MaxAd) {
            showListener?.onAdClose(this)
        }

        override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError) {
            showListener?.onShowError(this, error.code, error.message)
        }
    }
}

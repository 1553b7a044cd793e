/*
 * The ThirdService the SDK registers. Built once at start, it starts Adjust with the app token
 * (sandbox while debuggable) and takes each attribution Adjust reports, copies it into an
 * AdjustAttributionInner and hands every listener the whole list so far on the main thread.
 */
package thirdparty

import android.content.Context
import app.ads.config.AdConfig
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.AdjustConfig
import com.belnofen.gamesdk.bean.AdjustAttributionInner
import logging.Logger
import threading.MainThreadPoster
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Attributions stay in arrival order and nothing removes them, so a listener added late still
 * receives every one reported so far.
 */
class ThirdServiceImpl(context: Context) : ThirdService {
    val attributions = CopyOnWriteArrayList<AdjustAttributionInner>()
    val listeners = CopyOnWriteArrayList<(List<AdjustAttributionInner>) -> Unit>()

    init {
        // Production is chosen only when ADJUST_PRODUCT is true; any other value starts Adjust in
        // the sandbox environment.
        val config = AdjustConfig(
            context,
            AdConfig.ThirdPartyTokens.ADJUST_TOKEN,
            if (AdConfig.ThirdPartyTokens.ADJUST_PRODUCT) AdjustConfig.ENVIRONMENT_PRODUCTION
            else AdjustConfig.ENVIRONMENT_SANDBOX
        )
        // The listener is set on the config before initSdk, because Adjust reads its config when
        // it starts.
        config.setOnAttributionChangedListener { onAttribution(it) }
        Adjust.initSdk(config)
    }

    fun onAttribution(attribution: AdjustAttribution?) {
        Logger.log(TAG, "onAttributionChanged:$attribution")
        // A null attribution is logged, but it is neither stored nor passed to listeners.
        if (attribution == null) return
        val inner = AdjustAttributionInner()
        inner.trackerToken = attribution.trackerToken
        inner.trackerName = attribution.trackerName
        inner.network = attribution.network
        inner.campaign = attribution.campaign
        inner.adgroup = attribution.adgroup
        inner.creative = attribution.creative
        inner.clickLabel = attribution.clickLabel
        inner.costType = attribution.costType
        inner.costAmount = attribution.costAmount
        // costAmount is a nullable Double: 1.5 gives costAmount_d 1.5 and costAmount_s "1.5",
        // while a missing amount gives 0.0 and null.
        inner.costAmount_d = attribution.costAmount ?: 0.0
        inner.costAmount_s = attribution.costAmount?.toString()
        inner.costCurrency = attribution.costCurrency
        inner.fbInstallReferrer = attribution.fbInstallReferrer
        attributions.add(inner)
        // Every listener gets the whole list, not only the new entry. A listener added twice is
        // called twice, since the list keeps duplicates.
        for (listener in listeners) {
            notify(listener)
        }
    }

    override fun addAttributionListener(listener: (List<AdjustAttributionInner>) -> Unit) {
        listeners.add(listener)
        // A listener added before any attribution waits for the first one; otherwise it gets the
        // current list at once.
        if (attributions.isNotEmpty()) {
            notify(listener)
        }
    }

    fun notify(listener: (List<AdjustAttributionInner>) -> Unit) {
        // The snapshot is taken here, so the main-thread call sees the list as it was now, without
        // later additions.
        val list = ArrayList(attributions)
        MainThreadPoster.post(Runnable { listener(list) })
    }

    companion object {
        const val TAG = "ThirdService"
    }
}

/*
 * Gates ads on the master switch and on mediation placements, and tells registered callbacks once
 * both configs are available. isAdDisabled and hasValidPlacements read current values directly.
 * registerListener stores the callback weakly and collects the combined mediation and master
 * flows. Each emission reports onError or onConfigReady to every live stored callback, then
 * empties the list.
 */
package app.ad.data

import app.ad.function.MasterFunction
import app.ad.function.MediationFunction
import app.config.ConfigCenter
import logging.Logger
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

object AdConfig {
    const val TAG = "AdConfig"
    /**
     * Weak references keep stored callbacks collectable; the list is created on the first
     * registration that passes the early return.
     */
    private var listeners: MutableList<WeakReference<AdConfigCallback>>? = null

    private var collector: Job? = null

    //判断广告开关是否打开
    fun isAdDisabled(): Boolean {
        // Only the master switch decides this; placements are not checked.
        if (!MasterFunction.isAdSwitchOn()) {
            Logger.d(TAG, "ad switch is false,ad block")
            return true
        }
        return false
    }

    fun hasValidPlacements(): Boolean {
        Logger.d(
            TAG,
            "isValid:" +
                    ("isAdSwitch:" + MasterFunction.isAdSwitchOn()) +
                    ",placements:" + MediationFunction.getPlacements()
        )
        // A switched-off master, null placements or an empty list all give false.
        return !isAdDisabled() && MediationFunction.getPlacements()?.isNotEmpty() == true
    }

    fun registerListener(listener: AdConfigCallback) {
        // When the config store reports hasReqServer, the callback is neither stored nor notified.
        if (ConfigCenter.configStore.hasReqServer()) return
        Logger.d(
            TAG,
            ("listenerConfig:adMasterFunction.isAdSwitch:${MasterFunction.isAdSwitchOn()},"
                    + "mediationFunction.getPlacements():${MediationFunction.getPlacements()}")
        )
        if (listeners == null) {
            listeners = ArrayList()
        }
        // A callback that is already stored is not added again.
        listeners?.let {
            for (ref in it) {
                if (ref.get() == listener) {
                    return
                }
            }
        }
        listeners?.add(WeakReference(listener))
        // Each accepted registration replaces the running GlobalScope collector with its own, which
        // tells every stored callback; combine emits once both flows have a value and again on
        // each later change, and flowOn runs onEach on the main thread.
        collector?.cancel()
        collector = MediationFunction.flow
            .combine(MasterFunction.flow) { config, master -> Pair(config, master) }
            .onEach { p ->
                Logger.d(
                    TAG,
                    ("onConfigReady,notify other\n" +
                            (" placements:" + p.first?.placements.toString()) +
                            (",\n switch:" + p.second?.adSwitch.toString()) + " ")
                )
                // Example: non-empty placements with adSwitch true give onConfigReady; a null
                // config, empty placements or adSwitch false give onError.
                if (p.first == null ||
                    p.first?.placements.isNullOrEmpty() ||
                    p.second == null ||
                    !p.second!!.adSwitch
                ) {
                    listeners?.forEach {
                        Logger.d(TAG, "notity onError send")
                        it.get()?.onError()
                    }
                } else {
                    listeners?.forEach {
                        Logger.d(TAG, "notity onConfigReady send")
                        it.get()?.onConfigReady()
                    }
                }
                // After this, each stored callback has heard one outcome; later emissions find
                // nothing until another registration.
                listeners?.clear()
            }
            .flowOn(Dispatchers.Main)
            .launchIn(GlobalScope)
    }
}

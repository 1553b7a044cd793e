/*
 * Serves ads through a mediation layer. initPlatforms creates each platform SDK into the shared
 * AdapterRegistry. getLoaders turns the sorted mediation placements for a format into
 * MediationLoader instances, and loadAd, getCachedAd and isAdReady all go through it. Loaders are
 * built once per placement and kept in loadersByPlacement, while loaderById indexes the same
 * objects by place id so listenMediationUpdates can push fresh place data into them. Every public
 * entry point returns early when AdConfig reports ads disabled.
 */
package ad.service

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import ads.tracking.ErrorEventLogger
import adcache.AdCacheService
import app.ad.data.AdConfig
import app.ad.data.AdConfigCallback
import app.ad.data.AdPlaceData
import app.ad.data.AdSingleFormatData
import app.ad.function.MediationFunction
import adload.AdLoadListener
import app.ad.loader.AdLoader
import adcore.AdInfo
import ad.service.AdPlatformSdkFactory
import app.ads.MediationLoader
import app.error.ErrorCode
import logging.Logger
import java.math.BigDecimal

private const val AD_TAG = "AdService"

class AdService : AdCacheService {
    /**
     * Shared with every MediationLoader built in getLoaders; initPlatforms fills its ready,
     * pending and all-SDK maps.
     */
    var platforms = AdapterRegistry()
    /**
     * Only non-empty lists are stored here, so a placement with no mediation places is looked up
     * again on every call.
     */
    var loadersByPlacement: HashMap<String, ArrayList<AdLoader>> = HashMap<String, ArrayList<AdLoader>>()
    /**
     * Entries are only ever added or overwritten, so every loader built once stays reachable for
     * mediation updates.
     */
    var loaderById: HashMap<String, AdLoader> = HashMap<String, AdLoader>()
    /**
     * Creates an SDK for every registered platform that is neither ready nor pending. If the init
     * callback reports this platform's name while create is still running, the SDK is ready at
     * once and onPlatformInitialized fires; otherwise it waits in pendingSdks. A platform with no
     * proxy, or whose create returns null, enters no map and is tried again on the next call.
     * onAllInitialized fires whenever nothing is pending after the loop, including repeat calls
     * where every platform was already ready.
     */
    fun initPlatforms(context: Context?, listener: AdListener?) {
        val registry = platforms
        if (listener != null) {
            registry.listeners.add(listener)
        }
        val platformNames = registry.platformNames()
        // The whole loop holds the pendingSdks lock, so concurrent calls cannot both pass the
        // ready/pending check and create the same platform twice.
        synchronized(registry.pendingSdks) {
            for (platform in platformNames) {
                if (registry.readySdks.containsKey(platform) || registry.pendingSdks.containsKey(platform)) {
                    continue
                }
                // holds the platform name if the callback reports it before create returns
                val initializedPlatform = arrayOfNulls<String>(1)
                val currentTimeMillis = System.currentTimeMillis()
                ErrorEventLogger.logError("init_start", platform)
                val callback = PlatformInitCallback(registry, currentTimeMillis, initializedPlatform)
                val proxy = AdPlatformSdkFactory.proxyByPlatform[platform]
                Logger.log("AdPlatformSdkFactory", "create,proxyer:%S", proxy)
                val sdk = proxy?.create(context, callback)
                Logger.log("AdPlatformSdkFactory", "create,result:%S", sdk)
                if (sdk != null) {
                    val initialized = initializedPlatform[0]
                    if (initialized != null && initialized == platform) {
                        registry.readySdks[platform] = sdk
                        registry.onPlatformInitialized(platform)
                    } else {
                        registry.pendingSdks[platform] = sdk
                    }
                    // allSdks records every created SDK, whether or not its init has finished.
                    registry.allSdks[platform] = sdk
                }
            }
            if (registry.pendingSdks.isEmpty()) {
                registry.onAllInitialized()
            }
        }
    }

    /**
     * Builds the list lazily under the instance lock. Only "interstitial" and "reward" get places,
     * in the order MediationFunction sorts them. Any other name, or a format with no places,
     * yields a fresh empty list that is not cached. Example: three reward places give three
     * MediationLoaders, kept in that order and each indexed by its place id.
     */
    @Synchronized
    fun getLoaders(placement: String): ArrayList<AdLoader> {
        var loaders = loadersByPlacement[placement]
        if (loaders == null) {
            loaders = ArrayList<AdLoader>()
            Logger.log(AD_TAG, "after,mediationFunction:" + MediationFunction)
            var formats: AdSingleFormatData? = null
            if ("interstitial" == placement) {
                val list: List<AdPlaceData>? = MediationFunction.getSortedPlacementsByFormat("interstitial")
                if (list != null && list.isNotEmpty()) {
                    formats = AdSingleFormatData(list.size, placement, list)
                }
            } else if ("reward" == placement) {
                val list: List<AdPlaceData>? = MediationFunction.getSortedPlacementsByFormat("reward")
                if (list != null && list.isNotEmpty()) {
                    formats = AdSingleFormatData(list.size, placement, list)
                }
            }
            if (formats != null) {
                val places: List<AdPlaceData>? = formats.places
                if (places != null) {
                    places.forEach { place ->
                        val loader = MediationLoader(place, platforms)
                        loaders.add(loader)
                        loaderById[place.id] = loader
                    }
                    // Stored only when places existed, so later calls look the places up again
                    // until some are found.
                    loadersByPlacement[placement] = loaders
                }
            }
        }
        Logger.log(
            AD_TAG,
            "loaders:$loaders"
        )
        return loaders
    }

    /**
     * Whenever MediationFunction clears its placements, every loader built so far is refreshed
     * with the current data for its place.
     */
    fun listenMediationUpdates() {
        MediationFunction.setPlacementClearListener {
            Logger.log(AD_TAG, "onMediationUpdate,loaderMapByPlacement:%s", loaderById)
            val map = loaderById ?: return@setPlacementClearListener
            // Under the lock that getLoaders holds while it adds loaders to the map.
            synchronized(this@AdService) {
                map.forEach { (placeId, loader) ->
                    updateLoader(placeId, loader)
                }
            }
        }
    }

    /**
     * The key argument is the place id taken from loaderById. placeCache is refilled from
     * MediationFunction.placements when empty, then the loader's own place id selects its new
     * data. If that id is gone, null is passed to updatePlace. Loaders whose config is not an
     * AdPlaceData are left untouched.
     */
    private fun updateLoader(placeId: String, loader: AdLoader) {
        val config = loader.getConfig()
        if (config is AdPlaceData) {
            val cache = MediationFunction.placeCache
            if (cache.isEmpty()) {
                MediationFunction.getPlacements()?.forEach { p -> cache[p.id] = p }
            }
            val update = cache[config.id]
            Logger.log(
                AD_TAG,
                "onMediationUpdate,update:%s",
                update
            )
            loader.updatePlace(update)
        }
    }

    /**
     * Disabled ads return with no callback at all, and a missing, destroyed or finishing activity
     * reports error -1 at once. Otherwise the task starts a load on every loader of the placement
     * with the same listener, so that listener can hear from several loaders. While placement
     * config is not valid, the task waits for AdConfig's onConfigReady, and onError
     * reports AD_CONFIG_VALID instead.
     */
    public override fun loadAd(
        activity: Activity?,
        placement: String,
        bundle: Bundle?,
        listener: AdLoadListener?
    ) {
        Logger.log(
            AD_TAG,
            "loadAd"
        )
        if (AdConfig.isAdDisabled()) {
            return
        } else if (activity == null || activity.isDestroyed() || activity.isFinishing) {
            listener?.onAdLoadError(
                -1,
                "activity is null or destroy"
            )
            Logger.log(
                AD_TAG,
                "onAdLoadError,activity is null or destroy"
            )
            return
        } else {
            val task = Runnable {
                run {
                    val loaders: ArrayList<AdLoader> = getLoaders(placement)
                    // An empty list means the placement is neither interstitial nor reward, or it
                    // has no mediation places.
                    if (loaders.isNotEmpty()) {
                        loaders.forEach { loader -> loader.load(activity, bundle, listener) }
                    } else {
                        Logger.log(
                            AD_TAG,
                            "loaders:null"
                        )
                        if (listener != null) {
                            listener.onAdLoadError(
                                -1,
                                "loaders is null or empty"
                            )
                        }
                    }
                }
            }
            Logger.log(
                AD_TAG,
                "AdConfig.INSTANCE.isAdPlaceConfigValid():" + AdConfig.hasValidPlacements()
            )
            if (AdConfig.hasValidPlacements()) {
                task.run()
            } else {
                AdConfig.registerListener(object : AdConfigCallback {
                    override fun onError() {
                        val errorCode = ErrorCode.AD_CONFIG_VALID
                        listener?.onAdLoadError(errorCode.code, errorCode.message)
                    }

                    override fun onConfigReady() {
                        task.run()
                    }
                })
            }
        }
    }

    /**
     * Hands out one ready ad and consumes the loader it came from. Among loaders whose ad status
     * is true, applovin ads with a non-empty revenue compete on that revenue parsed as BigDecimal,
     * and the highest wins. With no such ad, or none that parse, the first ready loader in
     * mediation order is used. Example: applovin "0.8", another network, applovin "1.5" returns
     * the "1.5" ad; if neither revenue parsed, it returns the "0.8" ad.
     */
    override fun getCachedAd(activity: Activity?, placement: String): AdInfo? {
        if (AdConfig.isAdDisabled()) {
            return null
        }
        var result: AdInfo? = null
        // getLoaders never returns null, so only the empty check matters here.
        val loaders: ArrayList<AdLoader>? = getLoaders(placement)
        if (loaders == null || loaders.isEmpty()) {
            return null
        }
        var hadMax = false
        val revenueLoaders = ArrayList<AdLoader>()
        var firstAvailableLoader: AdLoader? = null

        for (index in 0 until loaders.size) {
            val iAdLoader = loaders[index]
            if (iAdLoader.isReady()) {
                val cachedAd = iAdLoader.getAd()
                val first = cachedAd.status().first
                if (first) {
                    val isApplovin: Boolean = TextUtils.equals(cachedAd.network, "applovin")
                    // hadMax turns true exactly when revenueLoaders gets its first entry, so the
                    // two always agree.
                    if (!hadMax && isApplovin && !TextUtils.isEmpty(cachedAd.revenue)) {
                        hadMax = true
                    }
                    if (firstAvailableLoader == null) {
                        firstAvailableLoader = iAdLoader
                    }
                    Logger.log(
                        AD_TAG,
                        "getAdFromCache:ad  ok,iAdLoader:%s,hasMax:%s,revenue:%s,unitid:%s",
                        iAdLoader,
                        hadMax,
                        cachedAd.revenue,
                        cachedAd.unitId
                    )
                    if (isApplovin && !TextUtils.isEmpty(cachedAd.revenue)) {
                        revenueLoaders.add(iAdLoader)
                    }
                } else {
                    Logger.log(AD_TAG, "getAdFromCache:ad not ready,iAdLoader:" + iAdLoader + ",unitId:" + cachedAd.unitId)
                }
            } else {
                Logger.log(AD_TAG, "getAdFromCache:no cache,iAdLoader:$iAdLoader")
            }
        }
        if (hadMax) {
            var maxLoader: AdLoader? = null
            if (revenueLoaders.isNotEmpty()) {
                var maxDecimal: BigDecimal? = null

                for (candidate in revenueLoaders) {
                    val ad = candidate.getAd()
                    if (ad != null && !TextUtils.isEmpty(ad.revenue)) {
                        try {
                            val decimal = BigDecimal(ad.revenue)
                            Logger.log(
                                AD_TAG,
                                "before,findMaxLong,revenue:%s,current:%s",
                                ad.revenue,
                                decimal
                            )
                            // compareTo ignores scale and the test is strict, so "1.50" and "1.5"
                            // tie and the earlier loader is kept.
                            if (maxDecimal == null || decimal.compareTo(maxDecimal) > 0) {
                                maxDecimal = decimal
                                maxLoader = candidate
                            }
                            Logger.log(
                                AD_TAG,
                                "after,findMaxLong,revenue:%s,current:%s",
                                ad.revenue,
                                decimal
                            )
                        } catch (e: NumberFormatException) {
                            // A revenue that fails to parse only drops that loader from the
                            // comparison; it can still be chosen as the first available loader.
                            e.printStackTrace()
                            Logger.log(
                                AD_TAG,
                                "findMaxLong,errormsg:%s",
                                e.localizedMessage
                            )
                        }
                    }
                }
            }

            if (maxLoader != null) {
                result = maxLoader.getAd()
                maxLoader.consume()
                Logger.log(AD_TAG,"after,maxLoader:%s,ad:%s", maxLoader, result)
            } else {
                Logger.log(AD_TAG,"before,maxLoader == null")
                if (firstAvailableLoader != null) {
                    result = firstAvailableLoader.getAd()
                    firstAvailableLoader.consume()
                    Logger.log(AD_TAG,"1,after,firstAvailableLoader:%s,ad:%s", firstAvailableLoader, result)
                }
            }
        } else if (firstAvailableLoader != null) {
            result = firstAvailableLoader.getAd()
            firstAvailableLoader.consume()
            Logger.log(AD_TAG,"2,after,firstAvailableLoader:%s,ad:%s", firstAvailableLoader, result)
        }
        Logger.log(AD_TAG,"getAdFromCache:after foreach,ad:%s,hadMax:%s,tempList:%s",result,hadMax,revenueLoaders)
        return result
    }

    /**
     * Readiness here is isReady alone, without the ad status check that getCachedAd also applies.
     */
    override fun isAdReady(placement: String): Boolean {
        if (AdConfig.isAdDisabled()) {
            return false
        } else {
            val loaders = getLoaders(placement)
            if (loaders.isNotEmpty()) {
                for (index in 0 until loaders.size) {
                    val iAdLoader = loaders[index]
                    if (iAdLoader.isReady()) {
                        return true
                    }
                }
            }

            return false
        }
    }
}

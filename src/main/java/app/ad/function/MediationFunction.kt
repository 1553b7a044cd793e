/*
 * Holds the mediation config of ad placements and hands out per-format lists ordered by the number
 * ending each id. A value comes from cache through loadFromCache or from server text through
 * updateValue, and both fall back to the same memoized default when placements are null or empty.
 * After an update, onUpdated empties placeCache and tells clearListener.
 */
package app.ad.function

import app.ad.data.AdPlaceData
import app.ad.data.MediationData
import app.ads.config.AdConfig
import app.config.ConfigCenter
import app.config.function.ConfigFunction
import app.json.JsonHolder
import logging.Logger
import app.runtime.AppRuntime

object MediationFunction : ConfigFunction<MediationData>(
    sectionKey = ConfigCenter.MEDIATION_SEC,
    functionKey = ConfigCenter.MEDIATION_FUNC,
    clazz = MediationData::class.java,
) {
    /**
     * A single optional listener; assigning it replaces any earlier one.
     */
    var clearListener: PlacementClearListener? = null

    var placeCache = HashMap<String, AdPlaceData?>()

    fun interface PlacementClearListener {
        fun onCacheCleared()
    }

    fun setPlacementClearListener(listener: PlacementClearListener) {
        clearListener = listener
    }

    private class PlacementIdComparator : Comparator<AdPlaceData> {
        override fun compare(p1: AdPlaceData, p2: AdPlaceData): Int {
            // Uses the text after the last underscore as a number: "x_2" gives 2, "x_15" gives 15
            // and sorts after it, while "x_a" or "x" give 100. A null id throws.
            val num1: Int = p1.id!!.substringAfterLast("_").toIntOrNull() ?: 100
            Logger.d(ownerTag, "placementId: ${p1.id} → Extracted value: $num1")
            val num2 = p2.id!!.substringAfterLast("_").toIntOrNull() ?: 100
            Logger.d(ownerTag, "placementId: ${p2.id} → Extracted value: $num2")
            return compareValues(num1, num2)
        }
    }

    fun getSortedPlacementsByFormat(adType: String): MutableList<AdPlaceData>? {
        val adPlacements = getPlacements()
        Logger.d(ownerTag, "before,adPlacements: $adPlacements ")
        // Null only when there are no placements at all; no match for adType gives an empty list.
        if (adPlacements.isNullOrEmpty()) {
            return null
        }
        val filteredAds = ArrayList<AdPlaceData>()
        for (adPlacement: AdPlaceData in adPlacements) {
            if (adPlacement.format == adType) {
                filteredAds.add(adPlacement)
            }
        }
        // sortedWith is stable, so equal numbers keep config order; the result is a new list, not
        // the stored one.
        val result = filteredAds.sortedWith(PlacementIdComparator()).toMutableList()
        Logger.d(ownerTag, "adPlacements: $result ")
        return result
    }

    /**
     * Memoized default; once set, createDefault returns this same instance on every call.
     */
    private var mediationData: MediationData? = null

    override fun loadFromCache(): MediationData {
        Logger.d(ownerTag, "MediationFunction,setOriginData")
        //从缓存获取
        val mediationFromCache =
            ConfigCenter.getConfigFromCache(
                sectionKey,
                functionKey,
                MediationData::class.java
            )
        // A cached config with null or empty placements counts as absent.
        if (mediationFromCache != null && !mediationFromCache.placements.isNullOrEmpty()) {
            Logger.d(ownerTag, "MediationFunction,configFromCache:$mediationFromCache")
            return mediationFromCache
        }
        val default = createDefault()
        Logger.d(ownerTag, "MediationFunction,getDefault:$default")
        return default
    }

    override fun createDefault(): MediationData {
        //获取调解默认配置
        if (mediationData == null) {
            val mediationConfigJson = if (AppRuntime.sIsDebuggable) {
                AdConfig.MediationConfigBackup.mediationStr
            } else {
                AdConfig.MediationConfigPrimary.mediationStr
            }
            mediationData = JsonHolder.parser.fromJson(
                mediationConfigJson,
                MediationData::class.java
            )
            // A failed parse memoizes an empty MediationData, so parsing is not retried.
            if (mediationData == null) {
                Logger.e("MediationFunction", "Failed to parse default MediationData from: $mediationConfigJson")
                mediationData = MediationData()
            }
        }

        return mediationData!!
    }

    fun getPlacements(): MutableList<AdPlaceData>? {
        return value?.placements
    }

    override fun updateValue(data: String) {
        val parseJsonObject: MediationData? =
            JsonHolder.parser.fromJson(data, MediationData::class.java)
        Logger.d(ownerTag, "updateData,parseJsonObject:$parseJsonObject")
        //有配置，使用新配置，没有配置,使用默认配置
        if (parseJsonObject == null || parseJsonObject.placements.isNullOrEmpty()) {
            Logger.d(ownerTag, "updateData,mediation is empty,use default")
            // The memoized default instance itself becomes the value, not a copy.
            value = createDefault()
        } else {
            value = parseJsonObject
        }
    }

    override fun onUpdated() {
        // Cleared before notifying, so clearListener sees an empty cache.
        placeCache.clear()
        clearListener?.onCacheCleared()
    }
}

/*
 * Groups one ad format's placements with a cache size, defaulting to 3 and "reward".
 */
package app.ad.data

data class AdSingleFormatData(
    var cacheSize: Int = 3,
    var format: String = "reward",
    var places: List<AdPlaceData>? = ArrayList(),
) {
    override fun toString(): String {
        return "AdSingleFormatData(cacheSize=$cacheSize, format='$format', places=$places)"
    }
}

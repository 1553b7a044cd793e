/*
 * Told by AdConfig once the ad configs are known: ready (ads on, placements present) or not.
 */
package app.ad.data

interface AdConfigCallback {
    fun onConfigReady()

    fun onError()
}

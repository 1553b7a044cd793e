/*
 * Told the outcome of loading ads for a placement: loaded, or an error code and message.
 */
package adload

interface AdLoadListener {
    fun onAdLoaded()

    fun onAdLoadError(code: Int, message: String?)
}

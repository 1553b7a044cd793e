/*
 * A platform's SDK handle, as its factory returns it: creates the adapter for an ad format, or null
 * for a format the platform does not serve.
 */
package ad.loader

import ad.adapter.AdAdapter

interface AdLoader {
    fun createAd(format: String?): AdAdapter?
}

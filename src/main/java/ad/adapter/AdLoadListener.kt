/*
 * Told by a platform format adapter how one ad load ended: the loaded ad, or an error.
 */
package ad.adapter

import adcore.AdInfo
import android.content.Context

interface AdLoadListener {
    fun onAdLoaded(adInfo: AdInfo?)

    fun onAdError(context: Context, code: Int, message: String?)
}

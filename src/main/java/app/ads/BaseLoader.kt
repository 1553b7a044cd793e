/*
 * Base of a loader that runs one ad request for a placement: holds the placement data, the
 * platform registry and the params that hear how the request ended.
 */
package app.ads

import adcore.AdInfo
import android.content.Context
import android.os.Bundle
import ad.service.AdapterRegistry
import app.ad.data.AdPlaceData

abstract class BaseLoader(
    val params: LoaderParams,
    val placeData: AdPlaceData,
    val registry: AdapterRegistry
) {
    /** Told how a request ended: the loaded ads, or an error code and message. */
    interface LoaderParams {
        fun onLoadSuccess(context: Context, loader: BaseLoader, list: MutableList<AdInfo?>)

        fun onLoadError(context: Context, loader: BaseLoader, code: Int, message: String?)
    }

    /** The placement's ad format. */
    fun loaderType(): String = placeData.format

    abstract fun load(context: Context, sessionId: String?, extras: Bundle?, timeoutMillis: Long)
}

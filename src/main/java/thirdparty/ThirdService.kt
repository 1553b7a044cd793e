/*
 * The attribution service: a listener added here is handed the list of attributions Adjust has
 * reported, now if there are any and again each time a new one comes.
 */
package thirdparty

import app.services.Service
import com.belnofen.gamesdk.bean.AdjustAttributionInner

interface ThirdService : Service {
    fun addAttributionListener(listener: (List<AdjustAttributionInner>) -> Unit)
}

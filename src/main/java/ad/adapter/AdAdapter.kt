/*
 * One ad format of one platform: loads an ad for a unit id and reports it to the listener.
 */
package ad.adapter

import android.content.Context
import android.os.Bundle

interface AdAdapter {
    fun load(context: Context, unitId: String, reqId: String?, placeId: String, callback: AdLoadListener, extras: Bundle?)
}

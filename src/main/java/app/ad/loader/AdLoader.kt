/*
 * Loads and keeps the ad of one mediation placement for AdService: load (telling the listener),
 * whether an ad is ready, the ready ad, handing it out (consume), and the placement data it works
 * from, which updatePlace replaces.
 */
package app.ad.loader

import adcore.AdInfo
import adload.AdLoadListener
import android.app.Activity
import android.os.Bundle
import app.ad.data.AdPlaceData

interface AdLoader {
    fun load(activity: Activity, bundle: Bundle?, listener: AdLoadListener?)

    fun isReady(): Boolean

    fun getAd(): AdInfo

    fun consume()

    fun getConfig(): Any?

    fun updatePlace(place: AdPlaceData?)
}

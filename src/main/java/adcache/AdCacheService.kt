/*
 * The ad cache as a service: load ads for a placement, hand out a loaded one, and tell whether one
 * is ready. ad.service.AdService implements it and AdModule registers it.
 */
package adcache

import adcore.AdInfo
import adload.AdLoadListener
import android.app.Activity
import android.os.Bundle
import app.services.Service

interface AdCacheService : Service {
    fun loadAd(activity: Activity?, placement: String, bundle: Bundle?, listener: AdLoadListener?)

    fun getCachedAd(activity: Activity?, placement: String): AdInfo?

    fun isAdReady(placement: String): Boolean
}

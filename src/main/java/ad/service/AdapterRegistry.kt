/*
 * The ad platforms of one AdService: the SDK handle of every platform created (allSdks), split into
 * those still initialising (pendingSdks) and those ready (readySdks), and the listeners told when a
 * platform becomes ready and when none is pending any more. The platform names are those with a
 * registered factory.
 */
package ad.service

import ad.loader.AdLoader

class AdapterRegistry {
    val listeners: MutableList<AdListener> = ArrayList()
    val pendingSdks: HashMap<String, AdLoader> = HashMap()
    val readySdks: HashMap<String, AdLoader> = HashMap()
    val allSdks: HashMap<String, AdLoader> = HashMap()

    fun platformNames(): List<String> = ArrayList(AdPlatformSdkFactory.proxyByPlatform.keys)

    fun onPlatformInitialized(platform: String) {
        val ready = ArrayList(readySdks.keys)
        ArrayList(listeners).forEach { it.onPlatformInited(platform, ready) }
    }

    /**
     * inited: created platforms no longer pending; failed: registered platforms not ready; ready:
     * the ready ones.
     */
    fun onAllInitialized() {
        val inited = allSdks.keys.filter { !pendingSdks.containsKey(it) }
        val failed = platformNames().filter { !readySdks.containsKey(it) }
        val ready = ArrayList(readySdks.keys)
        ArrayList(listeners).forEach { it.onAllPlatformsInited(inited, failed, ready) }
    }
}

/*
 * The callback a platform factory gets when AdService creates its SDK: the registry the platform
 * reports its init to, when creation started, and a one-slot array the platform writes its name
 * into once its init is done. proxyByPlatform is app.registry.AdapterRegistry.factories, the
 * factories keyed by platform name. PlatformInitCallback is the name AdService builds it under.
 */
package ad.service

import app.registry.AdFactory
import app.registry.AdPlatformCallback

typealias PlatformInitCallback = AdPlatformSdkFactory

class AdPlatformSdkFactory(
    val registry: AdapterRegistry,
    val startTime: Long,
    val initializedPlatform: Array<String?>
) : AdPlatformCallback {
    companion object {
        @JvmField
        val proxyByPlatform: HashMap<String, AdFactory> = app.registry.AdapterRegistry.factories
    }
}

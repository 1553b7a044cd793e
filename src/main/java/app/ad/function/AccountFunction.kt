/*
 * Provides the "account" ad config function, whose default is parsed from embedded platform JSON
 * and memoized.
 */
package app.ad.function

import app.ad.data.PlatformConfig
import app.ads.config.AdConfig
import app.json.JsonHolder
import app.runtime.AppRuntime

object AccountFunction : AdFunction<PlatformConfig>(functionKey = "account", clazz = PlatformConfig::class.java) {
    override fun createDefault(): PlatformConfig {
        // If parsing yields null, cachedAccount stays null, an empty PlatformConfig is returned,
        // and the next call parses again.
        if (cachedAccount == null) {
            // Debuggable builds read the backup platforms string, others the primary one.
            val accountJson = if (AppRuntime.sIsDebuggable) {
                AdConfig.MediationConfigBackup.platforms
            } else {
                AdConfig.MediationConfigPrimary.platforms
            }
            cachedAccount = JsonHolder.parser.fromJson(
                accountJson,
                PlatformConfig::class.java
            )
        }
        return cachedAccount?: PlatformConfig()
    }

    var cachedAccount:PlatformConfig? = null

    /** The platforms config now in force (server value, else the default). */
    val platformConfig: PlatformConfig?
        get() = value
}

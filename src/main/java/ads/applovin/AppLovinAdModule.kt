/*
 * Registers an AppLovin MAX factory under the "applovin" key; when that factory is invoked it
 * stores the platform callback, starts SDK initialization and returns this module as the loader.
 * Ad requests that arrive while initialization is running are held as success/fail command pairs
 * by runOrQueue. When the SDK reports completion, onSdkInitialized logs the init time, moves the
 * platform's pending registry entry into the loaded set, then runs every queued success command in
 * order and clears both lists. createAd hands out interstitial or reward adapters that all share
 * this module.
 */
package ads.applovin

import android.content.Context
import ad.adapter.AdAdapter
import ad.loader.AdLoader
import ad.service.AdPlatformSdkFactory
import app.ad.function.AccountFunction
import app.registry.AdFactory
import app.registry.AdPlatform
import app.registry.AdPlatformCallback
import app.registry.AdapterRegistry
import app.runtime.AppRuntime
import ads.tracking.ErrorEventLogger
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.belnofen.gamesdk.base.ad.AdFormat
import interstitial.InterstitialAd
import logging.Logger
import reward.RewardAd

/**
 * AppLovin MAX 广告模块实体类
 * <p>
 * 继承 AdPlatform，实现 AdLoader 接口。
 * 负责 AppLovin SDK 的初始化、广告命令队列管理和广告实体创建。
 */
class AppLovinAdModule : AdPlatform(), AdLoader {

    /** SDK 是否正在初始化 */
    var initializing = false

    /** SDK 是否已初始化完成 */
    var initialized = false

    /** SDK 初始化后待执行的成功命令 */
    val pendingCommands = ArrayList<Runnable>()

    /** SDK 初始化后对应的失败回调命令 */
    val failCommands = ArrayList<Runnable>()

    /** 平台回调引用 */
    var adCallback: AdPlatformCallback? = null

    override fun registerPlatform() {
        Logger.log("ApplovinAd_Module", "register,init:%s")
        val factory = object : AdFactory {
            override fun create(context: Context, callback: AdPlatformCallback): AdLoader {
                Logger.log("ApplovinAd_Module", "createFactory,callback$callback")
                // The callback is stored before initSdk so that onSdkInitialized can reach the
                // factory once the SDK reports back.
                adCallback = callback
                initSdk(context, false)
                return this@AppLovinAdModule
            }
        }
        AdapterRegistry.factories["applovin"] = factory
    }

    /**
     * Returns the appid of the first configured platform equal to "applovin", or "" when the
     * config is null, the list is empty or nothing matches.
     */
    val appId: String
        get() {
            val config = AccountFunction.platformConfig
            val platforms = config?.platforms
            if (platforms.isNullOrEmpty()) return ""
            for (p in platforms) {
                if (p.platform != null && p.platform == "applovin") {
                    return p.appid
                }
            }
            return ""
        }

    fun initSdk(context: Context, retry: Boolean) {
        Logger.log("ApplovinAd_Module", "init:%s, retry:%s", appId, "$retry")
        // Set before initialize is called so that runOrQueue calls made in the meantime are queued
        // instead of failing.
        initializing = true
        val initConfig = AppLovinSdkInitializationConfiguration
            .builder(appId, context)
            .setMediationProvider("max")
            .build()

        val sdk = AppLovinSdk.getInstance(context)
        sdk.setMediationProvider("max")
        sdk.getSettings().setMuted(true)
        // Verbose logging and the mediation debugger are only enabled when AppRuntime reports a
        // debuggable build.
        sdk.getSettings().setVerboseLogging(AppRuntime.sIsDebuggable)
        if (AppRuntime.sIsDebuggable) {
            AppLovinSdk.getInstance(context).showMediationDebugger()
        }
        // The SDK's completion callback is the only path into onSdkInitialized.
        AppLovinSdk.getInstance(context).initialize(initConfig) { config ->
            this.onSdkInitialized(config)
        }
    }

    private fun onSdkInitialized(configuration: AppLovinSdkConfiguration) {
        // Both flags change before the queued commands run, so those commands see the SDK as ready
        // and runOrQueue stops queuing.
        initialized = true
        initializing = false
        Logger.log("ApplovinAd_Module", "init suc, to run commands:%d", pendingCommands.size)

        val cb = adCallback
        if (cb != null) {
            // Assumes the stored callback is an AdPlatformSdkFactory; any other implementation
            // throws ClassCastException here.
            val factory = cb as AdPlatformSdkFactory

            Logger.log("AdPlatformSdkFactory", "suc:%s,platform:%s,code:%s,msg:%s", true, "applovin", 0, null)

            // Elapsed init time in ms, e.g. startTime 1000 and now 1800 give 800.
            val duration = System.currentTimeMillis() - factory.startTime
            factory.initializedPlatform[0] = "applovin"
            ErrorEventLogger.logError("init_suc", "applovin", duration = duration)


            // Under the pending map's lock, the entry is promoted to loaded and activated only if
            // present, but it is removed in either case.
            synchronized(factory.registry.pendingSdks) {
                val p = factory.registry.pendingSdks["applovin"]
                if (p != null) {
                    factory.registry.readySdks.put("applovin", p)
                    factory.registry.onPlatformInitialized("applovin")
                }
                factory.registry.pendingSdks.remove("applovin")
            }
            val reg = factory.registry
            // Checked after leaving the lock; onAllInitialized fires once no platform is still pending.
            if (reg.pendingSdks.isEmpty()) {
                reg.onAllInitialized()
            }
        }

        // Success commands run in the order they were queued; the fail commands are dropped
        // without running.
        for (r in pendingCommands) {
            r.run()
        }
        failCommands.clear()
        pendingCommands.clear()
    }

    override fun createAd(format: String?): AdAdapter? {
        // Null or empty formats return null, as do open, banner and any unknown format.
        if (format == null || format.isEmpty()) return null
        when (format) {
            AdFormat.AD_FORMAT_INTERSTITIAL -> return InterstitialAd(this)
            AdFormat.AD_FORMAT_REWARD -> return RewardAd(this)
            else -> return null
        }
    }

    /**
     * Only while initializing are both commands queued; at any other time, whether before initSdk
     * or after it completes, the fail command runs immediately.
     */
    fun runOrQueue(command: Runnable, failCommand: Runnable) {
        if (initializing) {
            Logger.log("ApplovinAd_Module", "add suc command:%s", command)
            Logger.log("ApplovinAd_Module", "add fail command:%s", failCommand)
            pendingCommands.add(command)
            failCommands.add(failCommand)
        } else {
            failCommand.run()
        }
    }

}

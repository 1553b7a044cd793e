package adstest

import ad.adapter.AdAdapter
import ad.adapter.AdLoadListener
import ad.loader.AdLoader
import adcore.AdInfo
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Looper
import app.registry.AdFactory
import app.registry.AdapterRegistry
import com.applovin.mediation.ads.MaxFullscreenAd
import com.belnofen.gamesdk.ArrowSdk
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import testsupport.SdkRun
import threading.MainThreadPoster
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AdMediationRulesTest {
    private val requests = ArrayList<String>()
    private var silent: AdLoadListener? = null

    @Test
    fun requestsRunInOrderFallBackOnErrorAndTimeoutAndAFailedLoadIsReportedOnce() {
        // A second ad network: records each request; "silent" never answers, "fail_*" fail.
        val adapter = object : AdAdapter {
            override fun load(context: Context, unitId: String, reqId: String?, placeId: String, callback: AdLoadListener, extras: Bundle?) {
                requests.add(unitId)
                if (unitId == "silent") silent = callback
                else MainThreadPoster.post { callback.onAdError(context, 55, "test net fails") }
            }
        }
        AdapterRegistry.factories["testnet"] = AdFactory { _, _ -> object : AdLoader { override fun createAd(format: String?) = adapter } }
        MaxFullscreenAd.NO_FILL_UNIT_IDS.add("nofill_reward")
        val server = SdkRun.start()
        // The mediation request is still queued on the main looper, so it gets this config.
        server.data.add("mediation", JsonParser.parseString("""{"md5": "rules", "versioncode": 2, "placements": [
            {"id": "inters_10", "format": "interstitial", "ad_requests": [{"platform": "applovin", "unitid": "inter_10"}]},
            {"id": "inters_2", "format": "interstitial", "ad_requests": [{"platform": "testnet", "unitid": "silent"},
                {"platform": "testnet", "unitid": "fail_i"}, {"platform": "applovin", "unitid": "inter_2"}]},
            {"id": "reward_1", "format": "reward", "ad_requests": [{"platform": "testnet", "unitid": "fail_r"},
                {"platform": "applovin", "unitid": "nofill_reward"}]}]}"""))
        awaitMediation("inter_2")
        val act = Robolectric.buildActivity(Activity::class.java).setup().get()
        val ads = ArrowSdk.getAdService()
        fun pulled(type: String, unit: String) = server.received("STAT_URI").filter { it["type"] == type && it["unit_id"] == unit }
        SdkRun.await("preloads") { pulled("ad_error", "nofill_reward").isNotEmpty() }
        assertEquals(listOf("fail_r", "silent"), requests)

        // A failed load is told once to each listener, with the last request's error; a second
        // load asked for while one runs waits for it instead of requesting again.
        val first = LoadLog()
        val second = LoadLog()
        ads.loadAd(act, "reward", first)
        ads.loadAd(act, "reward", second)
        SdkRun.await("reward load failed") { first.seen.isNotEmpty() && second.seen.isNotEmpty() }
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("error:204"), first.seen)
        assertEquals(listOf("error:204"), second.seen)
        assertEquals(listOf("fail_r", "silent", "fail_r"), requests)

        // Requests run one at a time in config order: one that never answers times out after a
        // minute and the next is tried, and an error passes on to the next one as well.
        val load = LoadLog()
        ads.loadAd(act, "interstitial", load)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59))
        assertEquals(3, requests.size)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        SdkRun.await("fallback filled") { pulled("ad_fill", "inter_2").isNotEmpty() }
        assertEquals(listOf("fail_r", "silent", "fail_r", "fail_i"), requests)
        SdkRun.await("timeout reported") { pulled("ad_error", "silent").any { it["error_code"] == "7" } }
        assertEquals(listOf("loaded"), load.seen)

        // A late answer of the timed-out request is dropped, and placements are served in the
        // order of their ids' numbers, not in config or fill order.
        silent!!.onAdLoaded(AdInfo().apply { unitId = "late" })
        val shows = ShowLog()
        ads.showAd(act, "interstitial", shows, false)
        SdkRun.await("first shown") { shows.seen.any { it.startsWith("close") } }
        ads.showAd(act, "interstitial", shows, false)
        SdkRun.await("second shown") { shows.seen.count { it.startsWith("close") } == 2 }
        assertEquals(listOf("show:inter_2", "close:inter_2", "show:inter_10", "close:inter_10"), shows.seen)
        server.stop()
    }
}

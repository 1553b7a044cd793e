/*
 * Records ad callbacks as strings and runs one end-to-end test of loading and showing ads through
 * the mediation. ShowLog and LoadLog turn each callback into a "kind:unit" string, so assertions
 * can compare whole ordered lists, and awaitMediation blocks until the fetched mediation names a
 * given unit. The test marks the rewarded unit as no-fill so its preload fails, then loads and
 * shows an interstitial. It checks that a reward show with nothing cached fails with 1001, lets
 * the reward fill and shows it, and checks the revenue event in Firebase and the ad events at
 * STAT_URI.
 */
package adstest

import android.app.Activity
import app.ad.function.MediationFunction
import com.applovin.mediation.ads.MaxFullscreenAd
import com.belnofen.gamesdk.ArrowSdk
import com.google.firebase.analytics.FirebaseAnalytics
import com.belnofen.gamesdk.base.ad.ArrowAd
import com.belnofen.gamesdk.base.ad.IAdLoadCallback
import com.belnofen.gamesdk.base.ad.IAdShowCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import testsupport.SdkRun

/** Records what a show reports, as "kind:unit id". */
class ShowLog : IAdShowCallback {
    val seen = ArrayList<String>()
    override fun onAdShow(ad: ArrowAd) { seen.add("show:" + ad.unitId) }
    override fun onAdClick(ad: ArrowAd) { seen.add("click:" + ad.unitId) }
    override fun onAdClose(ad: ArrowAd) { seen.add("close:" + ad.unitId) }
    override fun onAdEnd(ad: ArrowAd) { seen.add("end:" + ad.unitId) }
    override fun onRewarded(ad: ArrowAd) { seen.add("reward:" + ad.unitId) }
    override fun onShowError(errorCode: Int, errorMsg: String) { seen.add("error:$errorCode:$errorMsg") }
}

/** Records what a load reports, as "loaded" or "error:code". */
class LoadLog : IAdLoadCallback {
    val seen = ArrayList<String>()
    override fun onAdLoaded() { seen.add("loaded") }
    override fun onAdLoadError(errorCode: Int, errorMsg: String?) { seen.add("error:$errorCode") }
}

/** Waits for the mediation from the game-server stand-in, so loaders are built from it. */
fun awaitMediation(unitId: String) = SdkRun.await("mediation") {
    // Before any mediation arrives, getPlacements gives null and "== true" turns that into false,
    // so the wait keeps polling.
    MediationFunction.getPlacements()?.any { p -> p.adRequests.any { it.unitid == unitId } } == true
}

@RunWith(RobolectricTestRunner::class)
class AdsJobTest {
    @Test
    fun loadCheckAndShowInterstitialAndRewardedAdsThroughTheMediation() {
        // The preload after the first frame finds no rewarded fill, so the rewarded cache starts empty.
        MaxFullscreenAd.NO_FILL_UNIT_IDS.add("standin_reward_1")
        val server = SdkRun.start()
        awaitMediation("standin_inter_1")
        val act = Robolectric.buildActivity(Activity::class.java).setup().get()
        val ads = ArrowSdk.getAdService()
        SdkRun.await("rewarded preload failed") {
            server.received("STAT_URI").any { it["type"] == "ad_error" && it["unit_id"] == "standin_reward_1" }
        }

        val load = LoadLog()
        ads.loadAd(act, "interstitial", load)
        SdkRun.await("interstitial loaded") { load.seen.isNotEmpty() }
        // Draining the main looper runs any callbacks posted after the first one, so the next
        // assertion proves exactly one "loaded".
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("loaded"), load.seen)
        assertTrue(ads.hasAd("interstitial"))
        assertEquals("has_cache", ads.getCacheStatus("interstitial"))
        assertEquals("no_cache", ads.getCacheStatus("reward"))

        val inter = ShowLog()
        ads.showAd(act, "interstitial", inter, false)
        SdkRun.await("interstitial closed") { inter.seen.any { it.startsWith("close") } }
        assertEquals(listOf("show:standin_inter_1", "close:standin_inter_1"), inter.seen)
        // The show used up the cached interstitial, and this waits for the SDK to load a
        // replacement.
        SdkRun.await("interstitial cached again") { ads.hasAd("interstitial") }

        val none = ShowLog()
        ads.showAd(act, "reward", none, false)
        // With no rewarded ad cached, the error comes back inside the showAd call itself, so no
        // wait is needed before checking it.
        assertEquals(listOf("error:1001:no ad to show"), none.seen)

        // Once the unit is no longer no-fill, the show's own load succeeds. That gives the
        // expected order ad_get_fail, ad_fill, ad_get_suc, then the show events.
        MaxFullscreenAd.NO_FILL_UNIT_IDS.remove("standin_reward_1")
        val reward = ShowLog()
        assertFalse(ads.hasAd("reward"))
        ads.showAd(act, "reward", reward, true)
        SdkRun.await("rewarded closed") { reward.seen.any { it.startsWith("close") } }
        assertEquals(listOf("show:standin_reward_1", "reward:standin_reward_1", "close:standin_reward_1"), reward.seen)
        // Only the interstitial impression sends the revenue events.
        val impression = FirebaseAnalytics.loggedEvents.single { it.name == "ad_impression" }.params
        assertEquals("USD interstitial", impression.getString("currency") + " " + impression.getString("format"))

        val expected = listOf(
            "ad_pull:ad_request:standin_inter_1", "ad_pull:ad_fill:standin_inter_1",
            "ad_action:ad_reach:interstitial", "ad_action:ad_get_suc:interstitial", "ad_action:ad_show:interstitial",
            "ad_action:ad_close:interstitial", "ad_action:ad_reach:reward", "ad_action:ad_get_fail:reward",
            "ad_pull:ad_fill:standin_reward_1", "ad_action:ad_get_suc:reward", "ad_action:ad_show:reward",
            "ad_action:ad_reward:reward", "ad_action:ad_close:reward")
        SdkRun.await("ad events at the log server") {
            val seen = server.received("STAT_URI").map {
                // Each row becomes "action:type:x", where x is the unit id for ad_pull rows and
                // the format otherwise, e.g. "ad_pull:ad_fill:standin_reward_1".
                it["action_code"] + ":" + it["type"] + ":" + (if (it["action_code"] == "ad_pull") it["unit_id"] else it["format"])
            }
            // containsAll checks only that each expected event arrived; their order and any extra
            // rows are not checked.
            seen.containsAll(expected)
        }
        server.stop()
    }
}

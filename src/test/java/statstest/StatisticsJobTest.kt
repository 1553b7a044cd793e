/*
 * Sends events through the statistics service with each platform constant and checks where they
 * land. ALL reaches the log server, Firebase and Adjust with the same parameters plus s_from
 * "app", and OURS reaches only the log server. ADJUST with pur_revenue becomes an event with the
 * revenue token. FACEBOOK events are held until the Facebook SDK is initialized and are then
 * flushed.
 */
package statstest

import app.ads.config.AdConfig
import com.adjust.sdk.Adjust
import com.belnofen.gamesdk.ArrowSdk
import com.belnofen.gamesdk.base.StatisticsService.STATISTIC_PLATFORM_ADJUST
import com.belnofen.gamesdk.base.StatisticsService.STATISTIC_PLATFORM_ALL
import com.belnofen.gamesdk.base.StatisticsService.STATISTIC_PLATFORM_FACEBOOK
import com.belnofen.gamesdk.base.StatisticsService.STATISTIC_PLATFORM_OURS
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.SdkRun

@RunWith(RobolectricTestRunner::class)
class StatisticsJobTest {
    @Test
    fun sendReachesTheLogServerFirebaseAdjustAndFacebook() {
        val server = SdkRun.start()
        val stats = ArrowSdk.getStatisticsService()
        fun logged(action: String) = server.received("STAT_URI").filter { it["action_code"] == action }

        stats.send(STATISTIC_PLATFORM_ALL, "level_up", "game", hashMapOf("level" to "3", "stars" to "2"))
        val sent = mapOf("action_code" to "level_up", "type" to "game", "s_from" to "app", "level" to "3", "stars" to "2")
        SdkRun.await("level_up at the log server") { logged("level_up").isNotEmpty() }
        // Only the sent keys are compared, because the log-server row may carry other fields.
        assertEquals(sent, logged("level_up").single().filterKeys { it in sent })
        val firebase = FirebaseAnalytics.loggedEvents.single { it.name == "level_up" }.params
        // The Firebase bundle is turned into a string map, so the whole event, including
        // action_code, type and s_from, must match the sent map.
        assertEquals(sent, firebase.keySet().associateWith { firebase.getString(it) })
        assertEquals(sent, Adjust.trackedEvents.single { it.callbackParameters["action_code"] == "level_up" }.callbackParameters)

        stats.send(STATISTIC_PLATFORM_OURS, "level_down", "game", hashMapOf("level" to "2"))
        SdkRun.await("level_down at the log server") { logged("level_down").isNotEmpty() }
        assertTrue(FirebaseAnalytics.loggedEvents.none { it.name == "level_down" })
        assertTrue(Adjust.trackedEvents.none { it.callbackParameters["action_code"] == "level_down" })

        stats.send(STATISTIC_PLATFORM_ADJUST, "pur_revenue", "pay", hashMapOf("revenue" to "0.99", "currency" to "EUR"))
        // Revenue and currency move out of the callback parameters into the event itself, which
        // leaves only s_from; the string "0.99" arrives as the double 0.99.
        val purchase = Adjust.trackedEvents.last()
        assertEquals(AdConfig.ThirdPartyTokens.ADJUST_PUR_REVENUE_TOKEN, purchase.eventToken)
        assertEquals(listOf(0.99, "EUR"), listOf(purchase.revenue, purchase.currency))
        assertEquals(mapOf("s_from" to "app"), purchase.callbackParameters)

        stats.send(STATISTIC_PLATFORM_FACEBOOK, "retention", "game", hashMapOf("day" to "1"))
        // The sleep gives a flush time to happen, so the empty list shows the event is held while
        // FacebookSdk is not initialized.
        Thread.sleep(700)
        assertTrue(AppEventsLogger.loggedEvents.isEmpty())
        FacebookSdk.sdkInitialize(SdkRun.app)
        SdkRun.await("retention flushed to Facebook") { AppEventsLogger.loggedEvents.isNotEmpty() }
        assertEquals(listOf("retention:1"), AppEventsLogger.loggedEvents.map { it.name + ":" + it.params.getString("day") })
        server.stop()
    }
}

/*
 * Wires the statistics parts by hand against a fresh GameServer for each test and checks routing
 * rules. Each numeric platform code reaches only its own sink and an unknown code reaches none. An
 * event with no source is tagged s_from "sdk". An empty action code throws in a debuggable run and
 * is otherwise dropped.
 */
package statstest

import analytics.EventModule
import app.ads.config.AdConfig
import app.runtime.AppRuntime
import app.stats.EventReporter
import com.adjust.sdk.Adjust
import com.belnofen.gamesdk.base.StatisticsService
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import gameserver.GameServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.SdkRun
import thirdparty.ThirdServiceImpl
import tracker.EventTracker

/** The parts start builds for statistics, wired by hand: the event thread, the log-server tracker, Adjust. */
@RunWith(RobolectricTestRunner::class)
class StatisticsRulesTest {
    lateinit var server: GameServer
    val stats = StatisticsService()

    @Before
    fun wire() {
        server = GameServer()
        // Both server URIs point at the local server, so that server records the log-server posts.
        AdConfig.ServerUris.initUris(server.uri(), server.uri())
        AppRuntime.sApplicationContext = SdkRun.app
        // The constructed objects are not kept; constructing them is what wires them in.
        EventModule()
        EventTracker()
        ThirdServiceImpl(SdkRun.app)
        FacebookSdk.sdkInitialize(SdkRun.app)
    }

    @After
    fun stop() = server.stop()

    fun logged(): List<String?> {
        SdkRun.await("an event at the log server") { server.received("STAT_URI").isNotEmpty() }
        // After the first row arrives, the short sleep lets any later rows land, so the list shows
        // every event sent and not only the first.
        Thread.sleep(200)
        return server.received("STAT_URI").map { it["action_code"] + ":" + it["s_from"] + ":" + (it["p"] ?: "") }
    }

    @Test
    fun eachPlatformCodeReachesOnlyItsOwnSinkAndAnUnknownOneNone() {
        // Codes 3, 4 and 5 go to Firebase, Adjust and Facebook, 2 goes to the log server, and 9
        // goes nowhere. The p parameter records which send each sink received.
        for (platform in listOf(3, 4, 5, 9, 2)) {
            stats.send(platform, "retention", "game", hashMapOf("p" to "$platform"))
        }
        assertEquals(listOf("retention:app:2"), logged())
        assertEquals(listOf("3"), FirebaseAnalytics.loggedEvents.map { it.params.getString("p") })
        assertEquals(listOf("4"), Adjust.trackedEvents.map { it.callbackParameters["p"] })
        assertEquals(listOf("5"), AppEventsLogger.loggedEvents.map { it.params.getString("p") })
    }

    @Test
    fun anEventWithoutASourceIsMarkedAsTheSdks() {
        EventReporter.track("first_open", "app", HashMap())
        assertEquals(listOf("first_open:sdk:"), logged())
    }

    @Test
    fun anEmptyActionCodeIsNotSentAndThrowsWhenDebuggable() {
        AppRuntime.sIsDebuggable = true
        val error = assertThrows(RuntimeException::class.java) { stats.send(StatisticsService.STATISTIC_PLATFORM_OURS, "", "game", HashMap()) }
        assertEquals("no action!", error.message)
        AppRuntime.sIsDebuggable = false
        // In a non-debuggable run the empty send is dropped without error, so "after" is the only
        // row.
        stats.send(StatisticsService.STATISTIC_PLATFORM_OURS, "", "game", HashMap())
        stats.send(StatisticsService.STATISTIC_PLATFORM_OURS, "after", "game", HashMap())
        assertEquals(listOf("after:app:"), logged())
    }
}

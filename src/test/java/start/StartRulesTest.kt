/*
 * Checks that every ArrowSdk service getter throws "not inited" before start, and that calling
 * ArrowSdk.init again after SdkRun.start returns early: the same lifecycle tracker stays
 * registered with the same modules, and start's main server URI is kept.
 */
package start

import com.belnofen.gamesdk.ArrowSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import registry.TrackerRegistry
import testsupport.SdkRun

@RunWith(RobolectricTestRunner::class)
class StartRulesTest {
    @Test
    fun gettersThrowBeforeInitAndARepeatedInitReturnsEarly() {
        // The getters are wrapped in lambdas so that each one runs inside assertThrows, not when
        // the list is built.
        val getters = listOf<() -> Any>(
            { ArrowSdk.getAdService() }, { ArrowSdk.getPayService() }, { ArrowSdk.getUserService() },
            { ArrowSdk.getDeviceService() }, { ArrowSdk.getThirdPartyService() }, { ArrowSdk.getStatisticsService() })
        for (getter in getters) {
            assertEquals("not inited", assertThrows(RuntimeException::class.java) { getter() }.message)
        }

        val server = SdkRun.start()
        val tracker = TrackerRegistry.tracker as app.lifecycle.AppLifecycleTracker
        // The module list is copied before the second init, so any module added or replaced by it
        // would fail the later comparison.
        val modules = tracker.modules.toList()
        ArrowSdk.init(SdkRun.app)
        assertSame(tracker, TrackerRegistry.tracker)
        assertEquals(modules, tracker.modules)
        assertEquals(server.uri(), app.ads.config.AdConfig.ServerUris.MAIN_URI)
        for (getter in getters) getter()
        server.stop()
    }
}

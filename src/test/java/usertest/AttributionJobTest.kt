/*
 * Checks that attribution reaches SDK listeners exactly once each. The SDK is started against the
 * game server and one listener is added and awaited. A second listener is then added after that
 * delivery and must still be handed the same organic attribution.
 */
package usertest

import com.belnofen.gamesdk.ArrowSdk
import com.belnofen.gamesdk.base.third.IArrowAdjustListener
import com.belnofen.gamesdk.bean.AdjustAttributionInner
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import testsupport.SdkRun

@RunWith(RobolectricTestRunner::class)
class AttributionJobTest {
    fun listen(): List<List<AdjustAttributionInner>> {
        val calls = CopyOnWriteArrayList<List<AdjustAttributionInner>>()
        ArrowSdk.getThirdPartyService().addAdjustListener(object : IArrowAdjustListener {
            override fun onAttributionChanged(attributions: List<AdjustAttributionInner>) {
                calls.add(attributions)
            }
        })
        SdkRun.await("attribution") { calls.isNotEmpty() }
        return calls
    }

    @Test
    fun aListenerGetsTheAttributionAdjustReportedOnceWhetherAddedBeforeOrAfter() {
        val server = SdkRun.start()
        val early = listen()
        val late = listen()
        // Runs deliveries still posted to the main looper, so a repeat call to either listener
        // would make single() fail.
        ShadowLooper.idleMainLooper()
        for (calls in listOf(early, late)) {
            assertEquals(listOf("Organic:Organic"), calls.single().map { it.trackerName + ":" + it.network })
        }
        server.stop()
    }
}

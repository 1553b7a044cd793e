/*
 * Runs the example game under Robolectric, its host, with the game-server stand-in started on
 * this machine for the run, until every call of ExampleActivity has printed its result.
 */
package example

import gameserver.GameServer
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * Starts the local game server, hands its address to ExampleApp through gameserver.uri, then
 * builds ExampleActivity and steps the main looper until all twelve expected labels appear or 60
 * seconds pass.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ExampleApp::class)
class ExampleRun {
    @Test
    fun run() {
        val activity = Robolectric.buildActivity(ExampleActivity::class.java).setup().get()
        val expected = listOf("device id", "login", "save data", "get data", "products", "purchase",
            "interstitial load", "interstitial show", "reward show", "attribution", "statistics", "config sections")
        val end = System.currentTimeMillis() + 60_000
        while (!activity.results.containsAll(expected) && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            // Sleeping lets background work progress; idling advances posted main-thread tasks 20
            // ms, so the 3000 ms purchase delay passes after about 150 rounds.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
        }
        // On failure the message lists the labels never recorded.
        assertTrue("missing: " + (expected - activity.results.toSet()), activity.results.containsAll(expected))
    }

    companion object {
        lateinit var server: GameServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = GameServer()
            // Set before the test, so ExampleApp finds it when it starts.
            System.setProperty("gameserver.uri", server.uri())
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }
}

/*
 * Test helpers: starts the game-server stand-in and the SDK against it, and waits for work that
 * the SDK does on other threads and on the main looper.
 */
package testsupport

import android.app.Application
import com.belnofen.gamesdk.ArrowSdk
import gameserver.GameServer
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import sdkinit.AdSdkProvider

object SdkRun {
    val app: Application get() = RuntimeEnvironment.getApplication()

    /** Starts a game server and the SDK pointed at it, as a game's Application does. */
    fun start(): GameServer {
        val server = GameServer()
        val provider = AdSdkProvider()
        provider.mainUri = server.uri()
        provider.logUri = server.uri()
        ArrowSdk.init(app, provider)
        return server
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    fun await(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }
}

/*
 * The example game's Application: starts the SDK once, pointed at the game server that the
 * "gameserver.uri" setting names (the stand-in on this machine when run by ExampleRun).
 */
package example

import android.app.Application
import com.belnofen.gamesdk.ArrowSdk
import sdkinit.AdSdkProvider

class ExampleApp : Application() {
    override fun onCreate() {
        super.onCreate()
        val provider = AdSdkProvider()
        provider.mainUri = System.getProperty("gameserver.uri")
        provider.logUri = provider.mainUri
        ArrowSdk.init(this, provider)
    }
}

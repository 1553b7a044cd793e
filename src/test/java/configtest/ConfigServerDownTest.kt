/*
 * With the game server down, both fetches fail (each is tried once more), their listeners are told,
 * and the cached config stays in force, with nothing thrown on the main thread or the request
 * threads.
 */
package configtest

import android.util.Log
import app.ad.function.AccountFunction
import app.ad.function.MasterFunction
import app.ad.function.MediationFunction
import app.catalog.DefaultCmsProvider
import app.config.ConfigCenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import testsupport.SdkRun
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class ConfigServerDownTest {
    @Test
    fun cachedValuesStayWhenTheServerIsDown() {
        val thrown = CopyOnWriteArrayList<Throwable>()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> thrown.add(e) }
        CachedConfig.putInDatabaseFile()
        SdkRun.start().stop()
        listOf(MasterFunction, AccountFunction, MediationFunction, DefaultCmsProvider)

        // Config and mediation each fail twice: the first try and one retry.
        SdkRun.await("both fetches failed twice") {
            ShadowLog.getLogsForTag("Config_Server").count { it.type == Log.ERROR } == 4
        }
        val server = ConfigCenter.configStore.server
        assertFalse(server.hasUpdateFromServer || server.hasUpdateMediation)
        // No listener is left waiting; each was told the fetch failed.
        SdkRun.await("listeners told") { server.callbackItems.isEmpty() }
        CachedConfig.assertServed()
        assertEquals(listOf<Throwable>(), thrown)
    }
}

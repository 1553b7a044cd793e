/*
 * A later run: the sections and mediation an earlier run stored are read back from the config
 * database before any fetch, and kept when the stand-in answers that nothing was updated.
 */
package configtest

import app.ad.function.AccountFunction
import app.ad.function.MasterFunction
import app.ad.function.MediationFunction
import app.catalog.DefaultCmsProvider
import app.config.ConfigCenter
import config.ConfigDataUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.SdkRun

@RunWith(RobolectricTestRunner::class)
class ConfigCachedRunTest {
    @Test
    fun cachedValuesAreServedBeforeTheFetchAndKeptOnNoUpdate() {
        CachedConfig.putInDatabaseFile()
        val server = SdkRun.start()
        server.configNoUpdate = true
        server.mediationNoUpdate = true
        // No fetch has run yet: they wait on the main looper.
        listOf(MasterFunction, AccountFunction, MediationFunction, DefaultCmsProvider)
        assertEquals(0, server.received("CONFIG_URI").size + server.received("MEDIATION").size)
        CachedConfig.assertServed()
        assertEquals("ad_1600000000,pay_1600000001,mediation_sec_0", ConfigDataUtils.sectionUpdateTimes)

        val store = ConfigCenter.configStore
        SdkRun.await("no-update answers handed on") { store.hasReqServer() && store.server.callbackItems.isEmpty() }
        assertEquals(1, server.received("CONFIG_URI").size)
        assertEquals(1, server.received("MEDIATION").size)
        CachedConfig.assertServed()
        assertEquals("ad_1600000000,pay_1600000001,mediation_sec_0", ConfigDataUtils.sectionUpdateTimes)
        server.stop()
    }
}

/*
 * The remote-config job end to end: the SDK started against the game-server stand-in fetches the
 * config sections and the mediation of stubs/gameserver/data.json, keeps them in memory and in the
 * config database, and hands them to the config functions that listen for them.
 */
package configtest

import app.ad.function.AccountFunction
import app.ad.function.MasterFunction
import app.ad.function.MediationFunction
import app.catalog.DefaultCmsProvider
import app.catalog.ProductListProvider
import app.config.ConfigCenter
import app.config.ConfigChangeListener
import com.belnofen.gamesdk.base.DebugService
import com.belnofen.gamesdk.room.config.ConfigDatabase
import com.google.gson.JsonParser
import config.ConfigDataUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.SdkRun

@RunWith(RobolectricTestRunner::class)
class ConfigJobTest {
    @Test
    fun startFetchesStoresAndHandsOnSectionsAndMediation() {
        val server = SdkRun.start()
        // Built before the fetches run (they are posted to the main looper), so they get the data
        // as listeners rather than from the cache.
        listOf(MasterFunction, AccountFunction, MediationFunction, DefaultCmsProvider)
        // A second mediation listener is told as well as MediationFunction.
        var mediation: String? = null
        ConfigCenter.registerChange("mediation_sec", "mediation_func", object : ConfigChangeListener {
            override fun onConfigChanged(section: String, function: String, data: String) { mediation = data }
            override fun onConfigFailed(section: String, function: String, msg: String) { mediation = "failed: $msg" }
        })
        val store = ConfigCenter.configStore
        SdkRun.await("config and mediation answered") { store.hasReqServer() && store.server.callbackItems.isEmpty() }

        val secs = ConfigDataUtils.sections
        assertEquals(setOf("ad", "pay", "mediation_sec"), secs.keys)
        assertEquals(setOf("master", "account"), secs["ad"]!!.keys)
        assertEquals("standin-med-1", secs["mediation_sec"]!!["mediation_func"]!!["md5"].asString)
        assertEquals(secs["mediation_sec"]!!["mediation_func"].toString(), mediation)
        assertEquals("ad_1700000000,pay_1700000000", ConfigDataUtils.sectionUpdateTimes)

        val rows = ConfigDatabase.instance.configDao().getSections()!!.associateBy { it.sectionKey }
        assertEquals(setOf("ad", "pay", "mediation_sec"), rows.keys)
        assertEquals(1700000000L, rows["ad"]!!.updateTime)
        assertFalse(rows["ad"]!!.sectionContent.contains("utime"))
        for ((key, funcs) in secs) {
            assertEquals(funcs.toMap(), JsonParser.parseString(rows[key]!!.sectionContent).asJsonObject.asMap())
        }
        assertEquals(listOf("standin_inter_1"), MediationFunction.getSortedPlacementsByFormat("interstitial")!!.map { it.adRequests[0].unitid })
        assertEquals(listOf("reward_1"), MediationFunction.getSortedPlacementsByFormat("reward")!!.map { it.id })
        assertEquals("STANDIN_SDK_KEY", AccountFunction.platformConfig!!.platforms[0].appid)
        assertEquals(listOf("coins_100"), ProductListProvider.getProductsByType("inapp").map { it.productId })
        assertEquals(listOf("vip_weekly"), ProductListProvider.getProductsByType("subs").map { it.productId })

        val shown = DebugService().config
        assertEquals("standin-med-1", shown["mediation_sec"]!!["mediation_func"]!!["md5"].asString)
        assertEquals("STANDIN_SDK_KEY", shown["ad"]!!["account"]!!.getAsJsonArray("platforms")[0].asJsonObject["appid"].asString)
        assertEquals(1, server.received("CONFIG_URI").size)
        assertEquals(1, server.received("MEDIATION").size)
        server.stop()
    }
}

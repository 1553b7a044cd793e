/*
 * Config rows as an earlier run of the SDK left them in the config database (values other than the
 * stand-in's), put in the database file before the SDK starts, and the check that the SDK serves
 * exactly those values from memory, from the database and through the config functions.
 */
package configtest

import androidx.room.Room
import app.ad.function.AccountFunction
import app.ad.function.MediationFunction
import app.catalog.ProductListProvider
import app.config.db.SectionInfo
import com.belnofen.gamesdk.base.DebugService
import com.belnofen.gamesdk.room.config.ConfigDatabase
import config.ConfigDataUtils
import crypto.Crypto
import org.junit.Assert.assertEquals
import testsupport.SdkRun

object CachedConfig {
    val rows = listOf(
        SectionInfo("ad", """{"master":{"adSwitch":true},"account":{"platforms":[{"platform":"applovin","appid":"CACHED_KEY","subAppId":""}]}}""", 1600000000L),
        SectionInfo("pay", """{"product":{"inapp":[{"productId":"cached_coins","productType":"inapp"}],"subs":[]}}""", 1600000001L),
        SectionInfo("mediation_sec", """{"mediation_func":{"md5":"cached-med","versioncode":1,"placements":[{"id":"inters_2","format":"interstitial","ad_requests":[{"platform":"applovin","unitid":"cached_inter_2"}]}]}}""", 0L),
    )

    /** Writes the rows into the config database file, as a finished earlier process did. */
    fun putInDatabaseFile() {
        val app = SdkRun.app
        val db = Room.databaseBuilder(app, ConfigDatabase::class.java, Crypto.encrypt(app.packageName) + "_config_v1.db").allowMainThreadQueries().build()
        rows.forEach { db.configDao().saveSection(it) }
        db.close()
    }

    fun assertServed() {
        assertEquals(setOf("ad", "pay", "mediation_sec"), ConfigDataUtils.sections.keys)
        assertEquals(rows.toSet(), ConfigDatabase.instance.configDao().getSections()!!.toSet())
        assertEquals("cached-med", ConfigDataUtils.mediationMd5)
        assertEquals(listOf("cached_inter_2"), MediationFunction.getSortedPlacementsByFormat("interstitial")!!.map { it.adRequests[0].unitid })
        assertEquals("CACHED_KEY", AccountFunction.platformConfig!!.platforms[0].appid)
        assertEquals(listOf("cached_coins"), ProductListProvider.getProductsByType("inapp").map { it.productId })
        assertEquals("cached-med", DebugService().config["mediation_sec"]!!["mediation_func"]!!["md5"].asString)
    }
}

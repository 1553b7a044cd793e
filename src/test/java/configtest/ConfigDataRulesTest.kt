/*
 * Rules of ConfigDataUtils.parseData that the config fetch rests on: per-section update times and
 * function merging, and a body that is not JSON counting as no update.
 */
package configtest

import app.json.JsonHolder
import app.runtime.AppRuntime
import com.belnofen.gamesdk.json_gson.MyJsonParser
import com.google.gson.JsonObject
import config.ConfigDataUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.SdkRun
import java.util.concurrent.ConcurrentHashMap

@RunWith(RobolectricTestRunner::class)
class ConfigDataRulesTest {
    private val account = JsonObject().apply { addProperty("appid", "kept") }

    @Before
    fun setUp() {
        AppRuntime.sApplicationContext = SdkRun.app
        JsonHolder.parser = MyJsonParser()
        ConfigDataUtils.sections.clear()
        ConfigDataUtils.sections["ad"] = ConcurrentHashMap(mapOf("account" to account))
        ConfigDataUtils.sectionUpdateTimes = "ad_1,ad_extra_2,mediation_sec_0"
    }

    private fun parse(body: String): Boolean {
        var updated: Boolean? = null
        ConfigDataUtils.parseData(body, ConfigDataUtils.sectionUpdateTimes, false) { updated = it }
        return updated!!
    }

    @Test
    fun eachSectionUpdateTimeIsReplacedAndMovedToTheEnd() {
        assertTrue(parse("""{"ad_extra":{"utime":6,"x":{}},"ad":{"master":{"adSwitch":false}}}"""))
        // keys may hold "_"; a section without utime counts as 0
        assertEquals("mediation_sec_0,ad_extra_6,ad_0", ConfigDataUtils.sectionUpdateTimes)
        // functions merge into the section; utime is no function
        assertEquals(setOf("x"), ConfigDataUtils.sections["ad_extra"]!!.keys)
        assertEquals(setOf("account", "master"), ConfigDataUtils.sections["ad"]!!.keys)
        assertEquals(account, ConfigDataUtils.sections["ad"]!!["account"])
    }

    @Test
    fun aMalformedBodyIsNoUpdate() {
        assertFalse(parse("""{"ad":{"utime":5,"master""""))
        assertEquals("ad_1,ad_extra_2,mediation_sec_0", ConfigDataUtils.sectionUpdateTimes)
        assertEquals(mapOf("ad" to mapOf("account" to account)), ConfigDataUtils.sections)
    }
}

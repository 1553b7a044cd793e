/*
 * Pins down which id ArrowDeviceService reports. isValidId refuses empty and all-zero ids.
 * getDeviceInfo takes the server-given id, else the ad id, else the Android id, skipping invalid
 * ones. With none valid, it waits for a server id and at last gives a "uuid-" id. Tests set the
 * three ids through DeviceIds and read the answer with the deviceId helper.
 */
package usertest

import com.belnofen.gamesdk.base.device.ArrowDeviceService
import deviceid.DeviceIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeviceIdRulesTest {
    val devices = ArrowDeviceService()

    fun ids(did: String, adId: String, androidId: String) {
        DeviceIds.serverDid = did
        DeviceIds.adId = adId
        DeviceIds.androidId = androidId
    }

    @Test
    fun isValidIdRefusesEmptyAndAllZeroIds() {
        for (id in listOf("", "0000-0000", "00000000-0000-0000-0000-000000000000")) {
            assertFalse(id, devices.isValidId(id))
        }
        // One non-zero digit anywhere is enough to make an id valid.
        for (id in listOf("00000000-0000-0000-0000-000000000001", "00000000-0000-0000-1111-000000000000")) {
            assertTrue(id, devices.isValidId(id))
        }
    }

    @Test
    fun theServerIdComesFirstThenTheAdIdThenTheAndroidIdSkippingInvalidOnes() {
        ids("did-1", "ad-1", "and-1")
        assertEquals("did-1", deviceId(devices))
        ids("", "ad-1", "and-1")
        assertEquals("ad-1", deviceId(devices))
        ids("0000-0000", "00000000-0000-0000-0000-000000000000", "and-1")
        assertEquals("and-1", deviceId(devices))
    }

    @Test
    fun withNoValidIdTheServerIdIsAwaitedAndAtLastAUuidGiven() {
        ids("", "", "0000-0000")
        // deviceId runs this after getDeviceInfo is called, so the server id arrives while the
        // request is already waiting.
        assertEquals("did-late", deviceId(devices) { DeviceIds.serverDid = "did-late" })
        ids("", "", "")
        assertTrue(deviceId(devices).startsWith("uuid-"))
    }
}

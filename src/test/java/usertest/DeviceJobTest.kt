/*
 * Starts the SDK against the game server and checks that getDeviceInfo reports the one id the
 * server recorded handing out in didByDevice.
 */
package usertest

import com.belnofen.gamesdk.ArrowSdk
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.SdkRun

@RunWith(RobolectricTestRunner::class)
class DeviceJobTest {
    @Test
    fun getDeviceInfoGivesTheIdTheGameServerHandedThisDevice() {
        val server = SdkRun.start()
        val id = deviceId(ArrowSdk.getDeviceService())
        assertEquals(server.didByDevice.values.single(), id)
        server.stop()
    }
}

/*
 * Drives UserServiceImpl.login without ArrowSdk.init: the server uris, application context and
 * server-given id are set by hand. A login is tried once while the server runs and once after it
 * stops. Each failure is turned into "fail:<code>" and checked.
 */
package usertest

import app.ads.config.AdConfig
import app.runtime.AppRuntime
import com.belnofen.gamesdk.bean.UserInfo
import deviceid.DeviceIds
import gameserver.GameServer
import login.LoginCallback
import login.UserServiceImpl
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.SdkRun

@RunWith(RobolectricTestRunner::class)
class LoginRulesTest {
    fun login(): String = answer("login") { cb ->
        UserServiceImpl().login("s1", object : LoginCallback {
            override fun onLoginSuccess(userInfo: UserInfo) = cb("uid:${userInfo.uid}")
            override fun onLoginFail(code: Int, message: String) = cb("fail:$code")
        })
    }

    @Test
    fun aRefusedLoginFailsWithTheServersStatusAndAnUnreachableServerWithMinusOne() {
        val server = GameServer()
        AdConfig.ServerUris.initUris(server.uri(), server.uri())
        AppRuntime.sApplicationContext = SdkRun.app
        DeviceIds.serverDid = ""
        assertEquals("fail:3", login())
        server.stop()
        // With the server stopped, this login finds no server and must report -1.
        DeviceIds.serverDid = "did-1"
        assertEquals("fail:-1", login())
    }
}

/*
 * Runs the user flow through the SDK started against the game server: login, then save and read
 * back data with the uid and token login gave. The save and get helpers turn each callback into
 * "saved", "got:<data>" or "fail:<code>", so one assertEquals checks both outcome and code. The
 * login form the server received is also read, to check the game server id and device id sent.
 */
package usertest

import com.belnofen.gamesdk.ArrowSdk
import com.belnofen.gamesdk.base.user.ArrowUserInfo
import com.belnofen.gamesdk.base.user.IArrowGetDataCallback
import com.belnofen.gamesdk.base.user.IArrowLoginCallback
import com.belnofen.gamesdk.base.user.IArrowSaveDataCallback
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.SdkRun

@RunWith(RobolectricTestRunner::class)
class UserJobTest {
    val users get() = ArrowSdk.getUserService()

    fun save(token: String, uid: String, data: String): String = answer("save") { cb ->
        users.saveData(token, uid, data, object : IArrowSaveDataCallback {
            override fun onSaveSuc() = cb("saved")
            override fun onSaveFail(code: Int, msg: String) = cb("fail:$code")
        })
    }

    fun get(token: String, uid: String): String = answer("get") { cb ->
        users.getData(token, uid, object : IArrowGetDataCallback {
            override fun onGetSuc(info: String) = cb("got:$info")
            override fun onGetFail(code: Int, msg: String) = cb("fail:$code")
        })
    }

    @Test
    fun loginGivesTheServersUidAndTokenAndTheSavedDataComesBack() {
        val server = SdkRun.start()
        // Typed Any because success answers with ArrowUserInfo and failure with a string; a
        // failure makes the cast below throw.
        val user = answer<Any>("login") { cb ->
            users.login("s1", object : IArrowLoginCallback {
                override fun onLoginSuc(userInfo: ArrowUserInfo) = cb(userInfo)
                override fun onLoginFail(code: Int, msg: String) = cb("fail:$code")
            })
        } as ArrowUserInfo
        val form = server.received("LOGIN").single()
        assertEquals(listOf("s1", server.didByDevice.values.single()), listOf(form["game_server"], form["did"]))
        val uid = user.uid!!
        val token = user.token!!
        assertEquals(server.tokenByUid[uid], token)

        assertEquals("saved", save(token, uid, "{\"level\":3}"))
        assertEquals("got:{\"level\":3}", get(token, uid))
        // A second save replaces the stored data, as the following get shows.
        assertEquals("saved", save(token, uid, "{\"level\":4}"))
        assertEquals("got:{\"level\":4}", get(token, uid))
        // A token the server did not give for this uid makes both save and get fail with code 5.
        assertEquals("fail:5", save("wrong", uid, "{}"))
        assertEquals("fail:5", get("wrong", uid))
        server.stop()
    }
}

/*
 * Receives a login result: user info on success, or a code and message.
 */
package login

import com.belnofen.gamesdk.bean.UserInfo

/**
 * 登陆结果回调。
 */
interface LoginCallback {
    fun onLoginSuccess(userInfo: UserInfo)

    fun onLoginFail(code: Int, message: String)
}

package com.belnofen.gamesdk.base.user

/**
 * Receives the mapped user info, or a failure code and message.
 */
interface IArrowLoginCallback {
    fun onLoginSuc(userInfo: ArrowUserInfo)
    fun onLoginFail(code: Int, msg: String)
}

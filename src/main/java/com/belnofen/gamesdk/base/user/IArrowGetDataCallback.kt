package com.belnofen.gamesdk.base.user

/**
 * Receives the fetched data string, or a failure code and message.
 */
interface IArrowGetDataCallback {
    fun onGetSuc(info: String)
    fun onGetFail(code: Int, msg: String)
}

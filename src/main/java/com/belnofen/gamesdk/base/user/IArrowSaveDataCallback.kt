package com.belnofen.gamesdk.base.user

/**
 * Signals a completed save, or gives a failure code and message.
 */
interface IArrowSaveDataCallback {
    fun onSaveSuc()
    fun onSaveFail(code: Int, msg: String)
}

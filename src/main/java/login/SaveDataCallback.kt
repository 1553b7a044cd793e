/*
 * Receives the end of a save: done, or a code and message.
 */
package login

interface SaveDataCallback {
    fun onSaveSuc()

    fun onSaveFail(code: Int, msg: String)
}

/*
 * Receives a player's kept data, or a code and message.
 */
package login

interface GetDataCallback {
    fun onGetSuc(info: String)

    fun onGetFail(code: Int, msg: String)
}

/*
 * The game-server account service: log this device in, and keep or read back a player's data.
 */
package login

import app.services.Service

interface UserService : Service {
    fun login(gameServer: String, callback: LoginCallback)

    fun saveData(token: String, uid: String, data: String, callback: SaveDataCallback)

    fun getData(token: String, uid: String, callback: GetDataCallback)
}

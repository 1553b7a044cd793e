/*
 * The UserService the SDK registers: it asks the game server at AdConfig.ServerUris.LOGIN,
 * SAVE_DATA and GET_DATA, sending the server device id and the app names. A failed request gives
 * the server's status as the code (-1 when the server could not be reached or its answer read).
 */
package login

import app.ads.config.AdConfig
import app.json.JsonHolder
import app.runtime.AppRuntime
import com.belnofen.gamesdk.bean.UserInfo
import deviceid.DeviceIds
import logging.Logger
import network.HttpClient
import network.ServerCheckListener

class UserServiceImpl : UserService {

    /**
     * Fields sent with every request. did is read at call time, so it is "" until StorageModule or
     * DeviceModule has set the server id.
     */
    fun baseParams(): HashMap<String, String?> {
        val params = HashMap<String, String?>()
        params["did"] = DeviceIds.did()
        params["pkg"] = AppRuntime.sApplicationContext.packageName
        params["anm"] = AdConfig.ANM
        params["sub_anm"] = AdConfig.SUB_ANM
        return params
    }

    override fun login(gameServer: String, callback: LoginCallback) {
        val params = baseParams()
        params["game_server"] = gameServer
        HttpClient.request(2, AdConfig.ServerUris.LOGIN, params, object : ServerCheckListener {
            override fun onError(requestId: String, e: Exception, status: String) {
                Logger.log(TAG, "login fail,status:$status,msg:${e.message}")
                // status comes from HttpClient: a server status other than "0"/"1", an HTTP code,
                // or "-1" when the call or its body failed.
                callback.onLoginFail(codeOf(status), e.message ?: "")
            }

            override fun onSuccess(requestId: String, response: String) {
                // A body that cannot be read as a UserInfo becomes null here instead of throwing
                // out of the callback.
                val info = try {
                    JsonHolder.parser.fromJson(response, UserInfo::class.java)
                } catch (e: Exception) {
                    null
                }
                // A login counts only with a non-empty token and uid; identity_type and is_new may
                // be missing.
                if (info == null || info.token.isNullOrEmpty() || info.uid.isNullOrEmpty()) {
                    callback.onLoginFail(-1, "login,bad answer:$response")
                } else {
                    callback.onLoginSuccess(info)
                }
            }
        })
    }

    override fun saveData(token: String, uid: String, data: String, callback: SaveDataCallback) {
        val params = baseParams()
        params["token"] = token
        params["uid"] = uid
        params["data"] = data
        HttpClient.request(2, AdConfig.ServerUris.SAVE_DATA, params, object : ServerCheckListener {
            override fun onError(requestId: String, e: Exception, status: String) {
                callback.onSaveFail(codeOf(status), e.message ?: "")
            }

            // A save relies only on HttpClient's status check; the body itself is not read.
            override fun onSuccess(requestId: String, response: String) {
                callback.onSaveSuc()
            }
        })
    }

    override fun getData(token: String, uid: String, callback: GetDataCallback) {
        val params = baseParams()
        params["token"] = token
        params["uid"] = uid
        HttpClient.request(2, AdConfig.ServerUris.GET_DATA, params, object : ServerCheckListener {
            override fun onError(requestId: String, e: Exception, status: String) {
                callback.onGetFail(codeOf(status), e.message ?: "")
            }

            override fun onSuccess(requestId: String, response: String) {
                val data = try {
                    JsonHolder.parser.parseJson(response).get("data")
                } catch (e: Exception) {
                    // Return here so onGetSuc is not called as well after onGetFail.
                    callback.onGetFail(-1, "getData,bad answer:$response")
                    return
                }
                // Examples: a missing or JSON null "data" gives ""; a string or number gives its
                // text (5 gives "5"); an object or array gives its JSON text, e.g. {"lv":3}.
                callback.onGetSuc(
                    when {
                        data == null || data.isJsonNull -> ""
                        data.isJsonPrimitive -> data.asString
                        else -> data.toString()
                    }
                )
            }
        })
    }

    /**
     * For example, "404" gives 404 and "-1" gives -1, while a status that is not a number, such as
     * "fail", gives -1.
     */
    fun codeOf(status: String): Int = status.toIntOrNull() ?: -1

    companion object {
        const val TAG = "UserService"
    }
}

/*
 * Wraps the located UserService for reading data, logging in and saving data, and turns its
 * callbacks into the Arrow callback interfaces. Each call returns at once, and results arrive only
 * through the callback passed in, after a log line. Login is chained: it first asks
 * ArrowSdk.deviceService for device info, starts the login only when the gaid callback fires, and
 * then converts the returned UserInfo into an ArrowUserInfo.
 */
package com.belnofen.gamesdk.base.user

import app.services.ServiceLocator
import com.belnofen.gamesdk.ArrowSdk
import com.belnofen.gamesdk.base.device.IDeviceCallback
import com.belnofen.gamesdk.bean.UserInfo
import logging.Logger
import login.GetDataCallback
import login.LoginCallback
import login.SaveDataCallback
import login.UserService

class ArrowUserService {
    /**
     * Resolved from ServiceLocator on first access and reused afterwards, so all methods share one
     * UserService instance.
     */
    private val serviceLazy by lazy {
        ServiceLocator.getService(UserService::class.java)
    }

    fun getService(): UserService {
        return serviceLazy
    }

    /**
     * Passes token and uid straight through, and hands the info string or the failure code and
     * message to the caller unchanged.
     */
    fun getData(token: String, uid: String, callback: IArrowGetDataCallback) {
        getService().getData(token, uid, object : GetDataCallback {
            override fun onGetSuc(info: String) {
                Logger.log("DeviceService", "onSaveSuc,uid:$uid,info:$info")
                callback?.onGetSuc(info)
            }

            override fun onGetFail(code: Int, msg: String) {
                Logger.log(
                    "DeviceService",
                    "onSaveFail,uid:$uid,code:$code,msg:$msg"
                )
                callback?.onGetFail(code, msg)
            }
        })
    }

    fun login(game_server: String, callback: IArrowLoginCallback) {
        ArrowSdk.deviceService.getDeviceInfo(object : IDeviceCallback {
            override fun gaid(gaid: String) {
                Logger.log("DeviceService", "gaid,did:$gaid")
                // The gaid is only logged and is not passed to login. If gaid is never called,
                // neither login callback runs.
                getService().login(game_server, object : LoginCallback {
                    override fun onLoginSuccess(info: UserInfo) {
                        Logger.log("DeviceService", "onLoginSuc,info:$info")
                        // Copies token, uid, identity_type and is_new field by field. A failure
                        // passes code and message through unchanged.
                        callback.onLoginSuc(info.let {
                            ArrowUserInfo(it.token, it.uid, it.identity_type, it.is_new)
                        })
                    }

                    override fun onLoginFail(code: Int, msg: String) {
                        callback.onLoginFail(code, msg)
                    }
                })
            }
        })
    }

    fun saveData(
        token: String,
        uid: String,
        data: String,
        iGearSaveDataCallback: IArrowSaveDataCallback
    ) {
        // The logs on success and failure include the full data string along with the uid.
        getService().saveData(token, uid, data, object : SaveDataCallback {
            override fun onSaveSuc() {
                Logger.log("DeviceService", "onSaveSuc,uid:$uid,data:$data")
                iGearSaveDataCallback?.onSaveSuc()
            }

            override fun onSaveFail(code: Int, msg: String) {
                Logger.log(
                    "DeviceService",
                    "onSaveFail,uid:$uid,data:$data,code:$code,msg:$msg"
                )
                iGearSaveDataCallback?.onSaveFail(code, msg)
            }
        })
    }

}

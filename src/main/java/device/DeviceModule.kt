/*
 * Module that fills the rest of DeviceIds at start: the advertising id, read off the main thread
 * through Google Play services when the app has them, and the server device id, asked of
 * DID_GET_URI when none is kept yet and then kept in the default key-value store.
 */
package device

import app.ads.config.AdConfig
import app.json.JsonHolder
import app.runtime.AppRuntime
import app.storage.KvRegistry
import deviceid.DeviceIds
import deviceid.StorageModule
import logging.Logger
import module.BaseModule
import network.HttpClient
import network.ServerCheckListener

class DeviceModule : BaseModule() {
    override fun onInit() {
        Thread {
            DeviceIds.adId = readAdId()
            Logger.log(TAG, "adId:${DeviceIds.adId}")
        }.start()
        if (DeviceIds.did().isEmpty()) {
            fetchDid()
        }
    }

    /**
     * "" when Google Play services' advertising-id client is not in the app or gives nothing.
     */
    fun readAdId(): String {
        return try {
            val client = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")
            val info = client.getMethod("getAdvertisingIdInfo", android.content.Context::class.java)
                .invoke(null, AppRuntime.sApplicationContext)
            info?.javaClass?.getMethod("getId")?.invoke(info) as String? ?: ""
        } catch (e: Throwable) {
            Logger.log(TAG, "no adId:$e")
            ""
        }
    }

    fun fetchDid() {
        val params = HashMap<String, String?>()
        params["pkg"] = AppRuntime.sApplicationContext.packageName
        params["anm"] = AdConfig.ANM
        params["sub_anm"] = AdConfig.SUB_ANM
        params["andid"] = DeviceIds.andId()
        params["gaid"] = DeviceIds.andAdId()
        params["cou"] = DeviceIds.getLocalCountry()
        HttpClient.request(2, AdConfig.ServerUris.DID_GET_URI, params, object : ServerCheckListener {
            override fun onError(requestId: String, e: Exception, status: String) {
                Logger.log(TAG, "get did fail,status:$status,msg:${e.message}")
            }

            override fun onSuccess(requestId: String, response: String) {
                val did = try {
                    JsonHolder.parser.parseJson(response).get("did")?.asString ?: ""
                } catch (e: Exception) {
                    ""
                }
                Logger.log(TAG, "get did:$did")
                if (did.isNotEmpty()) {
                    KvRegistry.getDefaultStore().putString(StorageModule.KEY_DID, did)
                    DeviceIds.serverDid = did
                }
            }
        })
    }

    companion object {
        const val TAG = "DeviceModule"
    }
}

/*
 * Module that fills DeviceIds from what the device already holds: the server device id kept by
 * DeviceModule in the default key-value store, and the Android id.
 */
package deviceid

import android.provider.Settings
import app.runtime.AppRuntime
import app.storage.KvRegistry
import logging.Logger
import module.BaseModule

class StorageModule : BaseModule() {
    override fun onInit() {
        DeviceIds.serverDid = KvRegistry.getDefaultStore().getString(KEY_DID, "")
        DeviceIds.androidId = Settings.Secure.getString(
            AppRuntime.sApplicationContext.contentResolver, Settings.Secure.ANDROID_ID
        ) ?: ""
        Logger.log("StorageModule", "did:${DeviceIds.serverDid},andId:${DeviceIds.androidId}")
    }

    companion object {
        const val KEY_DID = "did"
    }
}

/*
 * Picks a device identifier and hands it to an IDeviceCallback. It tries DeviceIds.did, then
 * andAdId, then andId, and returns the first one that passes isValidDeviceId on the caller's
 * thread. If none passes, a coroutine on the IO dispatcher polls did again. It falls back to a
 * random "uuid-" string, so the callback is invoked exactly once and always with a non-null value.
 */
package com.belnofen.meowsdk.base.device

import logging.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import deviceid.DeviceIds
import java.util.UUID

class MeowDeviceService {

    /**
     * Rejects empty ids, the literal "0000-0000", and any id that has both the zero-filled prefix
     * and the zero-filled suffix.
     */
    fun isValidDeviceId(did: String): Boolean {
        return did.isNotEmpty() && did != "0000-0000" && !(did.startsWith("00000000-0000-0000")
                && did.endsWith("-0000-000000000000"))
    }

    fun getDeviceInfo(callback: IDeviceCallback) {
        var did = DeviceIds.did()
        if (isValidDeviceId(did)) {
            Logger.d("DeviceService", "did:$did")
            callback.gaid(did)
            return
        }
        val andAdId = DeviceIds.andAdId()
        if (isValidDeviceId(andAdId)) {
            Logger.d("DeviceService", "gaid:$andAdId")
            callback.gaid(andAdId)
            return
        }
        val andId = DeviceIds.andId()
        if (isValidDeviceId(andId)) {
            Logger.d("DeviceService", "andId:$andId")
            callback.gaid(andId)
            return
        }
        // Only did is polled here; andAdId and andId are not retried. The callback then runs on an
        // IO thread rather than the caller's.
        GlobalScope.launch(Dispatchers.IO) {
            // Poll the device id up to 10 more times, 200 ms apart
            var count = 0
            // count is compared before it is incremented, so there are at most 10 delays (about 2
            // s); if every retry fails, the log shows count 11. A valid id short-circuits the loop
            // before count++.
            while (!isValidDeviceId(did) && count++ < 10) {
                Logger.d("DeviceService", "cycle，count:$count")
                delay(200)
                did = DeviceIds.did()
            }
            Logger.d("DeviceService", "count:$count,gaid:$did")
            if (isValidDeviceId(did)) {
                callback.gaid(did)
            } else {
                callback.gaid("uuid-${UUID.randomUUID()}")
            }
        }
    }
}

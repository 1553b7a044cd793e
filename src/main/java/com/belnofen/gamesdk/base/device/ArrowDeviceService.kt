/*
 * Resolves a device identifier and delivers it through IDeviceCallback.gaid. It tries DeviceIds
 * did, then andAdId, then andId, and returns synchronously on the first that passes isValidId. If
 * none passes, a coroutine on the IO dispatcher polls did every 200 ms and reports it once valid.
 * If did is still invalid after that, it reports a random "uuid-" prefixed UUID. The callback
 * therefore fires exactly once, possibly on a background thread.
 */
package com.belnofen.gamesdk.base.device

import deviceid.DeviceIds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger
import java.util.UUID

/**
 * 获取设备信息
 */

class ArrowDeviceService {
    /**
     * Rejects empty ids, the short all-zero form and the fully zeroed UUID layout; ids that only
     * share the zero prefix still pass.
     */
    fun isValidId(id: String): Boolean {
        if (id.isEmpty()) return false
        if (id == "0000-0000") return false
        if (id.startsWith("00000000-0000-0000")) {
            if (id.endsWith("-0000-000000000000")) return false
        }
        return true
    }

    fun getDeviceInfo(callback: IDeviceCallback) {
        var did = DeviceIds.did()
        if (isValidId(did)) {
            Logger.log("DeviceService", "did:$did")
            callback.gaid(did)
            return
        }
        val andAdId = DeviceIds.andAdId()
        if (isValidId(andAdId)) {
            Logger.log("DeviceService", "gaid:$andAdId")
            callback.gaid(andAdId)
            return
        }
        val andId = DeviceIds.andId()
        if (isValidId(andId)) {
            Logger.log("DeviceService", "andId:$andId")
            callback.gaid(andId)
            return
        }
        GlobalScope.launch(Dispatchers.IO) {
            // 每 200ms 重新获取一次 did，最多重试 10 次
            var i = 0
            // Post-increment allows at most 10 fetches: a valid did on the first check leaves i at
            // 0, while ten failures leave i at 11 in the log below.
            while (!isValidId(did) && i++ < 10) {
                Logger.log("DeviceService", "cycle，count:$i")
                delay(200L)
                did = DeviceIds.did()
            }
            Logger.log("DeviceService", "count:$i,gaid:$did")
            if (isValidId(did)) {
                callback.gaid(did)
            } else {
                callback.gaid("uuid-" + UUID.randomUUID())
            }
        }
    }

}

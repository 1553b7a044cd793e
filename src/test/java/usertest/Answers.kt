/*
 * Test helpers for the user area: wait for the one answer an SDK callback gives, and ask the
 * device service for its id.
 */
package usertest

import com.belnofen.gamesdk.base.device.ArrowDeviceService
import com.belnofen.gamesdk.base.device.IDeviceCallback
import java.util.concurrent.atomic.AtomicReference
import testsupport.SdkRun

/** Runs call with a sink for its answer and waits, running the main looper, until it comes. */
fun <T : Any> answer(what: String, call: ((T) -> Unit) -> Unit): T {
    val box = AtomicReference<T>()
    call { box.set(it) }
    SdkRun.await(what) { box.get() != null }
    return box.get()
}

fun deviceId(devices: ArrowDeviceService, then: () -> Unit = {}): String = answer("device id") { cb ->
    devices.getDeviceInfo(object : IDeviceCallback {
        override fun gaid(gaid: String) = cb(gaid)
    })
    then()
}

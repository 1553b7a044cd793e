/*
 * Module that gives EventBus its handler when built: one background thread on which reported
 * events are sent, in the order they were reported.
 */
package analytics

import android.os.Handler
import android.os.HandlerThread
import app.events.EventBus
import module.BaseModule

class EventModule : BaseModule() {
    val thread = HandlerThread("event_bus")

    init {
        thread.start()
        EventBus.handler = Handler(thread.looper)
    }
}

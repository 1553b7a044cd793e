/*
 * One reported event, run on the EventBus handler: hands its data to the tracker.
 */
package app.events

import tracker.EventTracker

class EventTask(val tracker: EventTracker, val data: Map<String, String>) : Runnable {
    override fun run() {
        tracker.track(data)
    }
}

/*
 * Posted to the main thread when the first activity is created; once it runs, the activity has
 * been laid out and every module is told of its first frame.
 */
package app.lifecycle

import android.app.Activity

class FirstActivityTask(val tracker: AppLifecycleTracker, val activity: Activity) : Runnable {
    override fun run() {
        for (m in tracker.modules) {
            m.onFirstActivityFrame(activity)
        }
    }
}

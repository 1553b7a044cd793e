/*
 * Starts the SDK against a local server and checks that a second init of each module is skipped,
 * giving one "has init, not again" log per module and the same billing client. It then checks that
 * an activity's lifecycle and a connectivity broadcast reach a module added to the tracker, and
 * that lifecycle events reach the log server's STAT_URI.
 */
package start

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import app.ads.AdModule
import app.lifecycle.AppLifecycleTracker
import app.pay.PayService
import module.BaseModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import registry.TrackerRegistry
import testsupport.SdkRun

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun initStartsEveryModuleOnceAndTheActivityLifecycleReachesThem() {
        val server = SdkRun.start()
        val tracker = TrackerRegistry.tracker as AppLifecycleTracker
        val client = PayService.billingClient
        // Start has already inited every module, so each call here should only log and return. The
        // unchanged billing client shows the pay side did not rebuild it.
        tracker.modules.forEach { it.init() }
        assertSame(client, PayService.billingClient)
        assertEquals(tracker.modules.size, ShadowLog.getLogs().count { it.msg.startsWith("has init, not again") })

        val hooks = ArrayList<String>()
        tracker.modules.add(object : BaseModule() {
            override fun onAppForeground(activity: Activity) { hooks.add("foreground") }
            override fun onAppBackground(activity: Activity) { hooks.add("background") }
            override fun onResume(activity: Activity) { hooks.add("resume") }
            override fun onNetworkChanged(connected: Boolean, type: Int) { hooks.add("network:$connected") }
        })

        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        val adModule = tracker.modules.filterIsInstance<AdModule>().single()
        // Waiting until AdModule holds this activity means the first frame has been handled before
        // the activity is torn down.
        SdkRun.await("first frame at AdModule") { adModule.activityRef?.get() === activity.get() }
        activity.pause().stop().destroy()
        SdkRun.app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        SdkRun.await("network change") { "network:true" in hooks }
        // Network entries are left out so that only the lifecycle hooks are compared in order:
        // pause, stop and destroy together give one background call.
        assertEquals(listOf("foreground", "resume", "background"), hooks.filter { !it.startsWith("network") })

        SdkRun.await("lifecycle events at the log server") {
            val seen = server.received("STAT_URI").filter { it["action_code"] == "Activity" }
                .map { it["type"] + ":" + (it["action_type"] ?: "") }
            seen.containsAll(listOf("first_Activity:", "life_cycle:resume", "life_cycle:stop", "life_cycle:destory"))
        }
        server.stop()
    }
}

/*
 * Builds a fixed list of modules once, initializes them in list order, and registers an activity
 * lifecycle listener on the Application that passes events on to every module. The first created
 * activity also triggers initModules (a no-op if already loaded), reports a first_Activity event
 * and posts FirstActivityTask to the main thread. Foreground and background are tracked through a
 * weak reference to the last resumed activity. Resume, stop and destroy each report a life_cycle
 * event; stop and destroy also carry the milliseconds since the last resume. eventListener
 * forwards network changes to every module.
 */
package app.lifecycle

import analytics.EventModule
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import app.ads.AdModule
import app.analytics.FacebookModuleLoader
import app.filemodule.FileModule
import app.pay.PayModule
import app.runtime.AppRuntime
import app.servicemanager.ServiceBootstrap
import app.stats.EventReporter
import report.ReportModule
import update.UpdateModule
import callbacks.ActivityCallbacks
import config.ConfigModule
import factory.ServiceFactory
import push.PushModule
import device.DeviceModule
import events.ModuleEventListener
import service.ServiceModule
import module.BaseModule
import network.NetworkModule
import crash.CrashModule
import deviceid.StorageModule
import threading.MainThreadPoster
import storage.prefs.KvManager
import session.SessionModule
import tracker.EventTracker
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

class AppLifecycleTracker : ActivityCallbacks {
    /**
     * List order is the order of init and of every lifecycle and network callback.
     */
    val modules = ArrayList<BaseModule>()
    var firstActivityHandled = false
    /**
     * Weak so that a finished activity is not kept alive; null means no activity is currently in
     * the foreground.
     */
    var currentActivity: WeakReference<Activity>? = null
    var modulesLoaded = false

    /**
     * Sets the tracker going: builds and initializes the modules and registers the activity
     * listener.
     */
    fun start(context: Context) {
        initModules(context)
    }

    /**
     * context must be the Application itself, otherwise the registration below throws
     * ClassCastException.
     */
    fun initModules(context: Context) {
        if (modulesLoaded) {
            return
        }
        // Set before the modules are built, so the nested call from onActivityCreated returns
        // early and the listener is registered only once.
        modulesLoaded = true
        modules.add(SessionModule())
        modules.add(NetworkModule())
        modules.add(StorageModule())
        modules.add(FileModule())
        modules.add(KvManager())
        modules.add(CrashModule())
        modules.add(DeviceModule())
        modules.add(ServiceModule(ServiceFactory()))
        modules.add(ServiceBootstrap())
        modules.add(PushModule())
        modules.add(EventModule())
        modules.add(EventTracker())
        modules.add(ConfigModule())
        modules.add(ReportModule())
        modules.add(UpdateModule())
        modules.add(FacebookModuleLoader())
        modules.add(AdModule())
        modules.add(PayModule())
        // Every module is initialized before the listener exists, so no lifecycle callback reaches
        // an uninitialized module.
        for (m in modules) {
            m.init()
        }


        (context as Application).registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            // Maps an activity's hashCode to the time of its latest resume.
            val activityResumeTimes = HashMap<Int, Long>(5)

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // The application context is filled in from the first created activity if still
                // missing, because initModules below needs it non-null.
                if (AppRuntime.sApplicationContext == null) {
                    AppRuntime.sApplicationContext = activity.applicationContext
                }
                if (!firstActivityHandled) {
                    firstActivityHandled = true
                    initModules(AppRuntime.sApplicationContext!!)
                    val params = ConcurrentHashMap<String, String>()
                    params["from"] = ""
                    EventReporter.track("Activity", "first_Activity", params)
                    MainThreadPoster.post(FirstActivityTask(this@AppLifecycleTracker, activity))
                }
                // Every creation, including the first, is forwarded after the first-activity
                // handling above.
                for (m in modules) {
                    m.onActivityCreated(activity, "")
                }
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
                // No current activity means the app was in the background or just starting, so
                // this resume counts as a move to the foreground.
                if (currentActivity == null) {
                    currentActivity = WeakReference(activity)
                    AppRuntime.sIsAppInBackground = false
                    for (m in modules) {
                        m.onAppForeground(activity)
                    }
                } else {
                    currentActivity = WeakReference<Activity>(activity)
                }
                for (m in modules) {
                    m.onResume(activity)
                }

                val params = HashMap<String, String>()
                params["name"] = activity.localClassName
                params["action_type"] = "resume"
                activityResumeTimes[activity.hashCode()] = System.currentTimeMillis()
                EventReporter.track("Activity", "life_cycle", params)
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
                val current: Activity? = currentActivity?.get()
                // Only stopping the last resumed activity counts as going to the background; e.g.
                // A resumes, then B resumes, then A stops: B is current, so nothing changes.
                if (current != null && current === activity) {
                    currentActivity = null
                    AppRuntime.sIsAppInBackground = true
                    for (m in modules) {
                        m.onAppBackground(activity)
                    }
                }

                // E.g. resumed at 10000 and stopped at 12500 reports 2500; with no recorded resume
                // the default 0 makes the time equal to the current epoch millis.
                val resumeTime = activityResumeTimes[activity.hashCode()] ?: 0L
                val sinceResume = System.currentTimeMillis() - resumeTime
                val params = HashMap<String, String>()
                params["name"] = activity.localClassName
                params["action_type"] = "stop"
                params["time"] = sinceResume.toString()
                EventReporter.track("Activity", "life_cycle", params)
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
                val activityHashCode: Int = activity.hashCode()
                // Destroy time is measured from the last resume, not from creation; the entry is
                // removed afterwards so the map does not keep finished activities.
                val resumeTime = activityResumeTimes[activityHashCode] ?: 0L
                val sinceResume = System.currentTimeMillis() - resumeTime
                val params = HashMap<String, String>()
                params["name"] = activity.localClassName
                params["action_type"] = "destory"
                params["time"] = sinceResume.toString()
                EventReporter.track("Activity", "life_cycle", params)
                activityResumeTimes.remove(activityHashCode)
            }
        })
    }


    /**
     * Network changes are passed on to every module in list order.
     */
    var eventListener: ModuleEventListener = object : ModuleEventListener {
        override fun onNetworkChanged(connected: Boolean, type: Int) {
            for (m in modules) {
                m.onNetworkChanged(connected, type)
            }
        }
    }

    companion object {
        @JvmField
        var installed = false
    }
}

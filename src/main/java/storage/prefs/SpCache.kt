/*
 * Caches SharedPreferences by name, opening each one once through the application context under
 * the map's lock. The mode applies only to the first request for a name; later requests get the
 * cached instance.
 */
package storage.prefs

import android.content.SharedPreferences
import logging.Logger
import app.runtime.AppRuntime
import java.util.LinkedHashMap

object SpCache {
    var sharedPrefs: SharedPreferences? = null
    val prefsByName: MutableMap<String, SharedPreferences> = LinkedHashMap()

    fun getPrefs(name: String, mode: Int): SharedPreferences {
        val prefs = prefsByName
        synchronized(prefs) {
            var p = prefs[name]
            if (p == null) {
                p = AppRuntime.sApplicationContext.getSharedPreferences(name, mode)
                prefs[name] = p
                Logger.log("Kv_Mod", "%s", p)
            }
            return p!!
        }
    }
}

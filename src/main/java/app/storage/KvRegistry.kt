/*
 * Holds the KvManager and creates key-value stores on it when they are first needed. The default
 * store uses the shared default preferences. Each scene store uses preferences named mkv_ plus the
 * scene name and is cached in manager.stores. setManager must be called before either getter,
 * because manager is lateinit.
 */
package app.storage

import android.content.Context
import storage.prefs.KvManager
import storage.prefs.KvStore
import storage.prefs.SpCache
import logging.Logger

object KvRegistry {
    lateinit var manager: KvManager
        private set


    fun setManager(kvManager: KvManager) {
        manager = kvManager
    }

    fun getDefaultStore(): KeyValueStore {
        if (manager.defaultStore == null) {
            if (SpCache.sharedPrefs == null) {
                // The null check is repeated inside the lock, so concurrent callers open the
                // default preferences only once.
                synchronized(SpCache::class.java) {
                    if (SpCache.sharedPrefs == null) {
                        SpCache.sharedPrefs = SpCache.getPrefs(
                            "default",
                            Context.MODE_PRIVATE
                        )
                        Logger.log("Kv_Mod", "%s", SpCache.sharedPrefs)
                    }
                }
            }
            manager.defaultStore = KvStore("default", SpCache.sharedPrefs!!)
            Logger.log("Kv_Mod", "%s", "default")
        }
        return manager.defaultStore!!
    }

    fun getStore(sceneName: String?): KeyValueStore {
        var store = manager.stores[sceneName]
        if (store == null) {
            store = KvStore(sceneName, SpCache.getPrefs("mkv_$sceneName", Context.MODE_PRIVATE))
            manager.stores[sceneName] = store
            Logger.log("Kv_Mod", "%s", store.name)
        }
        return store
    }
}

/*
 * Serves cached config entries and records listeners for server updates. getConfigFromCache
 * reloads ConfigDataUtils from disk, finds a section map and its function entry, and parses that
 * entry into the requested class. registerChange adds a listener to the server store's callback
 * list unless an update has already arrived. configStore must be assigned before either method
 * runs.
 */
package app.config

import config.ConfigDataUtils
import config.ConfigPayload
import config.ConfigStore
import app.json.JsonHolder
import logging.Logger

object ConfigCenter {

    private const val TAG = "Config_Server"

    @JvmField
    var MEDIATION_FUNC = "mediation_func"

    @JvmField
    var MEDIATION_SEC = "mediation_sec"

    @JvmStatic
    lateinit var configStore: ConfigStore

    /**
     * Returns null when the section is missing or empty or has no entry for the function key;
     * otherwise the entry's toString text goes through the shared JSON parser.
     */
    @JvmStatic
    fun <T> getConfigFromCache(sectionKey: String, functionKey: String, clazz: Class<T>): T? {
        configStore.server.apply {
            synchronized(this) {
                // Runs on every call, so each lookup reflects the current file; locking on server
                // serialises the reloads made through this method.
                ConfigDataUtils.loadFromDisk()
            }
        }
        val functionMap = ConfigDataUtils.sections[sectionKey]
        Logger.log(TAG, "getConfigFromCache,key:%s,function%s,sections:%s", sectionKey, functionKey, functionMap)
        var config: T? = null
        if (functionMap != null && !functionMap.isEmpty()) {
            val jsonObject = functionMap[functionKey]
            if (jsonObject == null) {
                Logger.log(TAG, "getConfigFromCache,jsonObject == null")
            } else {
                config = JsonHolder.parser.fromJson(jsonObject.toString(), clazz)
            }
        } else {
            Logger.log(TAG, "getConfigFromCache,sections == null")
        }

        return config
    }

    @JvmStatic
    fun registerChange(section: String, function: String, changeListener: ConfigChangeListener) {
        configStore.server.apply {
            // Once the server has delivered an update, late registrants are not recorded at all.
            if (hasUpdateFromServer) {
                Logger.log(
                    TAG,
                    "registerChange,return,hasUpdateConfig:"
                            + hasUpdateFromServer
                            + ",section:" + section + ",function:"
                            + function + ",globalCallbackItems:"
                            + callbackItems
                )
                return
            }
            synchronized(callbackItems) {
                // Duplicates are matched by listener identity only, so the same listener passed
                // again with another section or function is still skipped.
                for (i in callbackItems) {
                    if (i.listener === changeListener) {
                        return@synchronized
                    }
                }
                val configPayload: ConfigPayload = ConfigPayload()
                configPayload.sectionName = section
                configPayload.listener = changeListener
                configPayload.function = function
                callbackItems.add(configPayload)
                Logger.log(
                    TAG,
                    "registerChange,hasUpdateConfig:"
                            + hasUpdateFromServer
                            + ",section:" + section + ",function:"
                            + function + ",globalCallbackItems:"
                            + callbackItems
                )
            }
        }
    }

}

/*
 * Loads the cached configuration and fetches config and mediation data from the network, each
 * fetch posted to the main thread. Two pairs of volatile flags gate the requests: one marks a
 * request in flight, and the other marks data already received. The request callbacks clear and
 * set these flags and later call notifyCallbacks. That method, under the server's monitor, answers
 * each pending ConfigPayload once from the cached sections and removes it from callbackItems.
 */
package config

import app.ads.config.AdConfig
import app.config.ConfigCenter
import logging.Logger
import network.HttpClient
import threading.MainThreadPoster

/**
 * fetch config data from network
 *
 */
class ConfigServer {

    /**
     * 不分Section的回调列表
     */
    @JvmField val callbackItems = mutableListOf<ConfigPayload>()
    /**
     * Set by a successful config reply and never cleared in this class, so at most one successful
     * config fetch happens per instance.
     */
    @JvmField @Volatile var hasUpdateFromServer = false
    /**
     * Set on a mediation success, or on the "no update" error status, and blocks later mediation
     * fetches.
     */
    @JvmField @Volatile var hasUpdateMediation = false
    /**
     * In-flight marker for the config request, set before sending and cleared by
     * ConfigRequestCallback on either outcome.
     */
    @JvmField @Volatile var isGettingFromServer = false
    @JvmField @Volatile var isGettingMediation = false


    /**
     * The disk cache loads before the first fetch, so cached sections are available before any
     * network reply arrives.
     */
    init {
        loadCache()
        fetchAll()
    }

    /**
     * load configuration from disk cache
     */
    @Synchronized fun loadCache() {
        ConfigDataUtils.loadFromDisk()
    }

    /**
     * Both fetches start non-urgent, so each may retry once on error.
     */
    fun fetchAll() {
        fetchConfig(false)
        fetchMediation(false)
    }

    /**
     * fetch configuration data from network
     */
    fun fetchConfig(isUrgent: Boolean) {
        // Posting defers the flag checks to the main thread, which keeps the check-then-set of the
        // in-flight flags on a single thread for calls made through these methods.
        MainThreadPoster.post {
            fetchConfigFromServer(this, isUrgent)
        }
    }

    /**
     * fetch mediation data from network
     */
    fun fetchMediation(isUrgent: Boolean) {
        MainThreadPoster.post {
            fetchMediationFromServer(this, isUrgent)
        }
    }

    companion object {
        const val TAG = "Config_Server"

        private fun fetchConfigFromServer(server: ConfigServer, isUrgent: Boolean) {
            // Any one of the three conditions skips the request silently. If the network check
            // fails on an urgent retry, no notification is sent, and pending payloads wait for a
            // later notifyCallbacks.
            if (server.isGettingFromServer || !HttpClient.isNetOK() || server.hasUpdateFromServer) {
                Logger.debug(TAG, "getConfigFromServer,return,isGettingFromServer:%s,hasUpdateFromServer:%s",
                    server.isGettingFromServer, server.hasUpdateFromServer)
                return
            }
            Logger.debug(TAG, "getConfigFromServer,isGettingFromServer:%s,hasUpdateFromServer:%s",
                server.isGettingFromServer, server.hasUpdateFromServer)
            server.isGettingFromServer = true
            // Reloading from disk right before the request keeps section_utimes in step with the
            // latest cached section times.
            ConfigDataUtils.loadFromDisk()
            val sectionUTimes = ConfigDataUtils.sectionUpdateTimes
            // The same sectionUTimes string goes both into the query and into the callback, so the
            // reply is parsed against exactly the times that were sent.
            HttpClient.request(2,
                AdConfig.ServerUris.CONFIG_URI,
                hashMapOf(Pair("subanm_isolate", "n"), Pair("section_utimes", sectionUTimes)),
                ConfigRequestCallback(server, isUrgent, sectionUTimes))
        }

        private fun fetchMediationFromServer(server: ConfigServer, isUrgent: Boolean) {
            // The mediation request uses the same three-part guard as the config path, but with
            // the mediation flags.
            if (server.isGettingMediation || !HttpClient.isNetOK() || server.hasUpdateMediation) {
                Logger.debug(TAG, "getMediationFromServer,return,isGettingMediation:%s,hasUpdateMediation:%s",
                    server.isGettingMediation, server.hasUpdateMediation)
                return
            }
            Logger.debug(TAG, "getConfigFromServer,isGettingMediation:%s,hasUpdateMediation:%s",
                server.isGettingMediation, server.hasUpdateMediation)
            server.isGettingMediation = true
            ConfigDataUtils.loadFromDisk()
            // With no cached sections, last_md5 is sent empty rather than with a stored hash,
            // because there is no cached data for a hash to describe.
            val md5 = if (ConfigDataUtils.sections.isEmpty()) "" else ConfigDataUtils.mediationMd5
            HttpClient.request(2,
                AdConfig.ServerUris.MEDIATION, hashMapOf(Pair("last_md5", md5)),
                MediationRequestCallback(server, isUrgent))
        }

        /**
         * notify all callbacks with config result
         */
        @JvmStatic
        fun notifyCallbacks(server: ConfigServer, isMediationRequest: Boolean, hasUpdate : Boolean) {
            // This locks the same monitor as the synchronized loadCache, so a disk reload and a
            // notification round never interleave.
            synchronized(server) {
                Logger.debug(TAG, "notifyCallbacks,before,globalCallbackItems:" + server.callbackItems)
                // An empty list skips the whole round, including the after log.
                if (server.callbackItems.isNotEmpty()) {
                    val iterator = server.callbackItems.iterator()
                    // The snapshot of the sections is taken once, so every payload in this round
                    // is checked against the same map.
                    val sectionCache = ConfigDataUtils.sections
                    // Mediation rounds touch only payloads whose section and function both match
                    // the mediation constants. Config rounds skip any payload matching either one.
                    // A payload matching just one constant is therefore handled by neither round
                    // and stays in the list.
                    if (isMediationRequest) {
                        while (iterator.hasNext()) {
                            val payload = iterator.next()
                            if ((payload.sectionName == ConfigCenter.MEDIATION_SEC) && (payload.function ==
                                        ConfigCenter.MEDIATION_FUNC)) {
                                // Every handled payload receives exactly one callback and is then
                                // removed. A null listener still gets its payload removed, so
                                // nothing is retried.
                                if (hasUpdate) {
                                    // The lookup checks in order: empty cache, missing or empty
                                    // function map, missing function. For example, a section
                                    // present but lacking the function fails with "function is
                                    // empty".
                                    if (sectionCache.isEmpty()) {
                                        payload.listener?.onConfigFailed(payload.sectionName,
                                            payload.function, "sectionCache is empty")
                                        iterator.remove()
                                        continue
                                    }
                                    val functionMap = sectionCache[payload.sectionName]
                                    if (functionMap == null || functionMap.isEmpty()) {
                                        payload.listener?.onConfigFailed(payload.sectionName,
                                            payload.function, "functionMap is empty")
                                        iterator.remove()
                                        continue
                                    }
                                    val function = functionMap[payload.function]
                                    if (function == null) {
                                        payload.listener?.onConfigFailed(payload.sectionName,
                                            payload.function, "function is empty")
                                        iterator.remove()
                                        continue
                                    }
                                    // The function entry is passed on as its toString() form, not
                                    // as a structured value.
                                    payload.listener?.onConfigChanged(payload.sectionName,
                                        payload.function, function.toString())
                                    iterator.remove()
                                    continue
                                } else {
                                    payload.listener?.onConfigFailed(payload.sectionName,
                                        payload.function, "no change")
                                    iterator.remove()
                                }
                            }
                        }
                    } else {
                        // The config branch uses the same lookup order and removal rule as the
                        // mediation branch.
                        while (iterator.hasNext()) {
                            val payload = iterator.next()
                            if ((payload.sectionName == ConfigCenter.MEDIATION_SEC) || (payload.function ==
                                        ConfigCenter.MEDIATION_FUNC)) {
                                continue
                            }
                            if (hasUpdate) {
                                if (sectionCache.isEmpty()) {
                                    payload.listener?.onConfigFailed(payload.sectionName,
                                        payload.function, "sectionCache is empty")
                                    iterator.remove()
                                    continue
                                }
                                val functionMap = sectionCache[payload.sectionName]
                                if (functionMap == null || functionMap.isEmpty()) {
                                    payload.listener?.onConfigFailed(payload.sectionName,
                                        payload.function, "functionMap is empty")
                                    iterator.remove()
                                    continue
                                }
                                val function = functionMap[payload.function]
                                if (function == null) {
                                    payload.listener?.onConfigFailed(payload.sectionName,
                                        payload.function, "function is empty")
                                    iterator.remove()
                                    continue
                                }
                                payload.listener?.onConfigChanged(payload.sectionName,
                                    payload.function,
                                    function.toString())
                                iterator.remove()
                            } else {
                                // The "no change" failure is reported whenever hasUpdate is false,
                                // including after a network error, so it does not prove the server
                                // answered.
                                payload.listener?.onConfigFailed(payload.sectionName,
                                    payload.function, "no change")
                                iterator.remove()
                            }
                        }
                    }
                    Logger.debug(TAG, "notifyCallbacks,after,globalCallbackItems:" + server.callbackItems)
                }
            }
        }
    }
}

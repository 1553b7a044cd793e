package config

import config.ConfigServer.Companion.TAG
import config.ConfigServer.Companion.notifyCallbacks
import logging.Logger
import network.ServerCheckListener

/**
 * request [ConfigServer] configuration data listener
 *
 * @param lastSection the section update times sent with the request
 */
class ConfigRequestCallback(val server : ConfigServer,
                            val isUrgent : Boolean,
                            val lastSection : String) : ServerCheckListener {
    override fun onError(requestId: String, e: Exception, status : String) {
        Logger.error(TAG, e)
        server.isGettingFromServer = false
        if (!isUrgent) {
            server.fetchConfig(true)
        } else {
            notifyCallbacks(server, false, false)
        }
    }

    override fun onSuccess(requestId: String, response: String) {
        server.isGettingFromServer = false
        server.hasUpdateFromServer = true
        Logger.debug(TAG, "response:%s,thread:%s",
                response, Thread.currentThread())
        ConfigDataUtils.parseDataAsync(response, true, lastSection) {
            hasUpdate : Boolean ->
            Logger.debug(TAG, "notify!")
            notifyCallbacks(server, false, hasUpdate)
        }
    }

}

/*
 * Handles the reply to a config request sent by ConfigServer. A success marks the server updated,
 * parses the response against the section update times sent with it, and then notifies the
 * non-mediation callbacks. A first failure triggers one urgent retry, and a failure of that retry
 * notifies the callbacks without an update.
 */
package config

import config.ConfigServer.Companion.TAG
import config.ConfigServer.Companion.notifyCallbacks
import logging.Logger
import network.ServerCheckListener

/**
 * request [ConfigServer] configuration data listener
 *
 * @param sectionUpdateTimes the section update times sent with the request
 */
class ConfigRequestCallback(val server : ConfigServer,
                            val isUrgent : Boolean,
                            val sectionUpdateTimes : String) : ServerCheckListener {
    override fun onError(requestId: String, e: Exception, status : String) {
        Logger.error(TAG, e)
        // Clearing the flag first lets the retry pass the in-progress guard in
        // fetchConfigFromServer; the retry builds its callback with isUrgent true, so a second
        // error notifies instead of looping.
        server.isGettingFromServer = false
        if (!isUrgent) {
            server.fetchConfig(true)
        } else {
            notifyCallbacks(server, false, false)
        }
    }

    override fun onSuccess(requestId: String, response: String) {
        server.isGettingFromServer = false
        // While this stays true, fetchConfigFromServer returns early, so no further config request
        // is sent.
        server.hasUpdateFromServer = true
        Logger.debug(TAG, "response:%s,thread:%s",
                response, Thread.currentThread())
        ConfigDataUtils.parseDataAsync(response, true, sectionUpdateTimes) {
            hasUpdate : Boolean ->
            Logger.debug(TAG, "notify!")
            // hasUpdate comes from the parse, so callers see an update only when the parsed data
            // reports one.
            notifyCallbacks(server, false, hasUpdate)
        }
    }

}

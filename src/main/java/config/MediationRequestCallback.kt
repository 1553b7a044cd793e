/*
 * Handles the reply to a mediation request. A success marks mediation as received, stores the
 * response asynchronously, and notifies the mediation callback with an update. An error with
 * status "2" counts as no update and ends fetching. Any other error retries once urgently, and a
 * failure of that retry notifies without an update.
 */
package config

import config.ConfigServer.Companion.TAG
import config.ConfigServer.Companion.notifyCallbacks
import logging.Logger
import network.ServerCheckListener

/**
 * request [ConfigServer] mediation listener
 *
 */
class MediationRequestCallback(val server : ConfigServer,
                               val isUrgent : Boolean) : ServerCheckListener {
    override fun onError(requestId: String, e: Exception, status: String) {
        Logger.error(TAG, e)
        server.isGettingMediation = false
        // Status "2" sets the received flag just like a success, so no further mediation request
        // is made, but listeners get "no change".
        if ("2" == status) {
            Logger.debug(TAG, "onError,no update,status:%s,thread:%s",
                    status, Thread.currentThread())
            server.hasUpdateMediation = true
            notifyCallbacks(server, true, false)
        } else {
            // Clearing isGettingMediation above lets this retry pass the guard; its callback is
            // urgent, so a second error notifies instead of retrying.
            if (!isUrgent) {
                server.fetchMediation(true)
            } else {
                notifyCallbacks(server, true, false)
            }
        }
    }

    override fun onSuccess(requestId: String, response: String) {
        server.isGettingMediation = false
        server.hasUpdateMediation = true
        Logger.debug(TAG, "response:%s,thread:%s",
                response, Thread.currentThread())
        // Notification waits for the store to finish, so listeners read the newly cached sections.
        ConfigDataUtils.storeMediationAsync(response, true) {
            notifyCallbacks(server, true, true)
        }
    }

}

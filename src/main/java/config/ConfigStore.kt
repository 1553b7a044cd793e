/*
 * Holds the ConfigServer that ConfigCenter reads, and tells whether both of its fetches (config
 * sections and mediation) have been answered, after which no further update is coming.
 */
package config


class ConfigStore(val server: ConfigServer) {

    fun hasReqServer(): Boolean = server.hasUpdateFromServer && server.hasUpdateMediation
}

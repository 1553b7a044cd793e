/*
 * Tells EncodeInterceptor which requests to encode: the config and mediation fetches, the ones
 * that carry no "anm" of their own (the interceptor adds it); every other request puts its own
 * "anm" in and goes out as it is.
 */
package app.url

import app.ads.config.AdConfig

object UrlFilter {

    @JvmStatic
    fun matches(url: String): Boolean =
        url == AdConfig.ServerUris.CONFIG_URI || url == AdConfig.ServerUris.MEDIATION
}

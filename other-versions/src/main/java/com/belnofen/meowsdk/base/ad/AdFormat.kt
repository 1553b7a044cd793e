/*
 * String constants for the banner, interstitial, reward and open ad formats.
 */
package com.belnofen.meowsdk.base.ad

object AdFormat {

    const val AD_FORMAT_BANNER = "banner"
    const val AD_FORMAT_INTERSTITIAL = "interstitial"
    const val AD_FORMAT_REWARD = "reward"
    const val AD_FORMAT_OPEN = "open"
}

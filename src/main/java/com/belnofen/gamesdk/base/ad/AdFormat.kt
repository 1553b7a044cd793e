/*
 * String keys for ad formats; createAd matches only the interstitial and reward values.
 */
package com.belnofen.gamesdk.base.ad

/**
 * 广告格式类型常量
 */
object AdFormat {
    const val AD_FORMAT_OPEN: String = "open"
    const val AD_FORMAT_BANNER: String = "banner"
    const val AD_FORMAT_REWARD: String = "reward"
    const val AD_FORMAT_INTERSTITIAL: String = "interstitial"
}

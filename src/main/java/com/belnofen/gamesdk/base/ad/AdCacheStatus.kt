/*
 * String constants that mark whether an ad is cached or not.
 */
package com.belnofen.gamesdk.base.ad

/**
 * 广告缓存状态常量
 */
object AdCacheStatus {
    const val HAS_CACHE: String = "has_cache"
    const val NO_CACHE: String = "no_cache"
}

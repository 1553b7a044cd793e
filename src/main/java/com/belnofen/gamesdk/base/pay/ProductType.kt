/*
 * Groups compile-time string constants for product-type values under a single object.
 */
package com.belnofen.gamesdk.base.pay

/**
 *  * description: 商品类型 eg：inapp：一次性商品；subs：订阅
 *  */

object ProductType{
    const val INAPP = "inapp"

    const val SUBS = "subs"
}

/*
 * Stores the order in PayManager's cache, tagged through withPayStatus with the pay status
 * ServerCheck.
 */
package app.pay

import app.order.ProductInfo

class ServerCheckCoroutine(
    private val productInfo: ProductInfo,
) {
    suspend fun run() {
        PayManager.cacheOrder(
            productInfo.withPayStatus("ServerCheck")
        )
    }
}

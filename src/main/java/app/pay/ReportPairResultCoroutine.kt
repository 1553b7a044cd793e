/*
 * Fails a purchase by forwarding a pair to the listener, its first element as the code and its
 * second as the message.
 */
package app.pay

import billing.listener.PurchaseListener
import app.order.ProductInfo

class ReportPairResultCoroutine(
    private val payCallback: PurchaseListener,
    private val productInfo: ProductInfo,
    private val result: Pair<Int, String>,
) {
    suspend fun run() {
        payCallback.onPurchaseFailed(productInfo, result.first, result.second)
    }
}

/*
 * Fails a purchase with a caller-supplied code and message; a null message is passed through
 * unchanged to the listener.
 */
package app.pay

import billing.listener.PurchaseListener
import app.order.ProductInfo

class ReportResultCoroutine(
    private val payCallback: PurchaseListener,
    private val productInfo: ProductInfo,
    private val code: Int,
    private val message: String?,
) {
    suspend fun run() {
        payCallback.onPurchaseFailed(productInfo, code, message)
    }
}

/*
 * Forwards an acknowledgement for the product to the listener and does nothing when no listener is
 * set.
 */
package app.pay

import billing.listener.PurchaseListener
import app.order.ProductInfo

class NotifyCallbackCoroutine(
    private val payCallback: PurchaseListener?,
    private val productInfo: ProductInfo,
) {
    suspend fun run() {
        payCallback?.onAcknowledged(productInfo)
    }
}

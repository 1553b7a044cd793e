/*
 * Passes the product's acknowledgement to the listener, skipping the call entirely when
 * payCallback is null.
 */
package app.pay

import billing.listener.PurchaseListener
import app.order.ProductInfo

class NotifyCallbackDelayed(
    private val payCallback: PurchaseListener?,
    private val productInfo: ProductInfo,
) {
    suspend fun run() {
        payCallback?.onAcknowledged(productInfo)
    }
}

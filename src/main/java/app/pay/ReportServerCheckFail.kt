/*
 * Reports that server verification did not pass, sending false and a fixed message to a required
 * listener.
 */
package app.pay

import billing.listener.PurchaseListener
import app.order.ProductInfo

class ReportServerCheckFail(
    private val payCallback: PurchaseListener,
    private val productInfo: ProductInfo,
) {
    suspend fun run() {
        payCallback.onPurchaseVerified(
            productInfo,
            false,
            "server check fail"
        )
    }
}

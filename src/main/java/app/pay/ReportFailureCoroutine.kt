/*
 * Reports a failed server verification to an optional listener, using the result pair's message
 * when present.
 */
package app.pay

import billing.listener.PurchaseListener
import app.order.ProductInfo

class ReportFailureCoroutine(
    private val payCallback: PurchaseListener?,
    private val productInfo: ProductInfo,
    private val result: Pair<Boolean, String?>?,
) {
    suspend fun run() {
        payCallback?.onPurchaseVerified(
            productInfo,
            false,
            result?.second ?: "ServerCheckGp error"
        )
    }
}

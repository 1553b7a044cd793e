/*
 * Reports an acknowledgement failure, not a purchase failure, using the
 * CREATE_PAY_SUC_PURCHASE_NUlL code and message, and is skipped when no listener is set.
 */
package app.pay

import billing.listener.PurchaseListener
import errors.QueryError
import app.order.ProductInfo

class ReportPaySuccess(
    private val payCallback: PurchaseListener?,
    private val productInfo: ProductInfo,
) {
    suspend fun run() {
        payCallback?.onAcknowledgeFailed(
            productInfo,
            QueryError.CREATE_PAY_SUC_PURCHASE_NUlL.code,
            QueryError.CREATE_PAY_SUC_PURCHASE_NUlL.message
        )
    }
}

/*
 * Fails a purchase with the CREATE_ORDER_DETAIL_NULL QueryError, handing its code and message to a
 * required, non-null listener.
 */
package app.pay

import billing.listener.PurchaseListener
import errors.QueryError
import app.order.ProductInfo

class ReportOrderDetailNull(
    private val payCallback: PurchaseListener,
    private val productInfo: ProductInfo,
) {
    suspend fun run() {
        payCallback.onPurchaseFailed(
            productInfo,
            QueryError.CREATE_ORDER_DETAIL_NULL.code,
            QueryError.CREATE_ORDER_DETAIL_NULL.message
        )
    }
}

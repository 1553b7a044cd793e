/*
 * Fails a purchase with the CREATE_DEVICE_NOT_SUPPORT QueryError, passing that entry's code and
 * message to a listener that is required here.
 */
package app.pay

import billing.listener.PurchaseListener
import errors.QueryError
import app.order.ProductInfo

class ReportDeviceNotSupported(
    private val payCallback: PurchaseListener,
    private val productInfo: ProductInfo,
) {
    suspend fun run() {
        payCallback.onPurchaseFailed(
            productInfo,
            QueryError.CREATE_DEVICE_NOT_SUPPORT.code,
            QueryError.CREATE_DEVICE_NOT_SUPPORT.message
        )
    }
}

/*
 * Imports billing.model.ProductInfo as BillingProductInfo, so one details result can carry the
 * billing products alongside the stored app.order ProductInfo lists: pending orders and orders
 * tagged for restore.
 */
package billing.listener

import app.order.ProductInfo
import billing.model.ProductInfo as BillingProductInfo

interface ProductDetailsListener {
    fun onDetailsLoaded(
        callbackKey: String,
        productDetailsList: MutableList<BillingProductInfo>,
        pendingOrderList: MutableList<ProductInfo>?,
        restoreList: MutableList<ProductInfo>
    )

    fun onDetailsError(message: String)

    fun onDetailsErrorCode(
        callbackKey: String,
        code: Int,
        message: String?
    )
}

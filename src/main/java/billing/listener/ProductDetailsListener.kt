/*
 * Imports billing.model.ProductInfo as BillingProductInfo, so one details result can carry raw
 * billing entries alongside app.order ProductInfo lists split into inApp and subs.
 */
package billing.listener

import app.order.ProductInfo
import billing.model.ProductInfo as BillingProductInfo

interface ProductDetailsListener {
    fun onDetailsLoaded(
        googleProductType: String,
        productDetails: MutableList<BillingProductInfo>,
        inApp: MutableList<ProductInfo>?,
        subs: MutableList<ProductInfo>
    )

    fun onDetailsError(message: String)

    fun onDetailsErrorCode(
        googleProductType: String,
        code: Int,
        message: String?
    )
}

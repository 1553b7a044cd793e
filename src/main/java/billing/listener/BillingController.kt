/*
 * Billing service contract that extends Service. Starting a purchase needs an Activity, and
 * each call passes its own listener for results, except queryPurchases, which takes none.
 */
package billing.listener

import android.app.Activity
import app.order.ProductInfo
import app.services.Service

interface BillingController : Service {
    fun launchPurchaseFlow(activity: Activity, productInfo: ProductInfo, listener: PurchaseListener)

    fun querySubscriptions(productType: String, listener: QueryListener)

    fun queryProductDetails(productType: String, listener: ProductDetailsListener)

    fun consumeProduct(productInfo:ProductInfo, listener: PurchaseListener)

    fun queryPurchases(productType: String)



}

/*
 * Holds everything needed to start a purchase and hands it to PayManager when executed from a
 * coroutine.
 */
package app.pay

import android.app.Activity
import app.order.ProductInfo
import billing.listener.PurchaseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails

/**
 * 在协程中发起购买流程
 */
class PurchaseFlow(
    private val billingClient: BillingClient,
    private val product: ProductInfo,
    private val productDetails: ProductDetails,
    private val activity: Activity,
    private val listener: PurchaseListener
) {

    /**
     * Every call forwards the same five constructor values unchanged, and execute keeps no state
     * of its own.
     */
    suspend fun execute() {
        PayManager.launchPurchaseFlow(billingClient, product, productDetails, activity, listener)
    }

}

/*
 * Packages a purchase request as a no-argument function that starts a PurchaseFlow when called.
 * The flow runs on the IO dispatcher inside PayManager's shared main scope, so its lifetime
 * follows that scope rather than the caller.
 */
package app.pay

import android.app.Activity
import billing.listener.PurchaseListener
import app.order.ProductInfo
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LaunchBillingFlow(
    private val client: BillingClient,
    private val productInfo: ProductInfo,
    private val productDetails: ProductDetails,
    private val activity: Activity,
    private val payCallback: PurchaseListener,
) : () -> Unit {

    /**
     * Returns at once without waiting for the flow, so the caller cannot observe its result here.
     */
    override fun invoke() {
        PayManager.mMainScope.launch(Dispatchers.IO) {
            // A new PurchaseFlow is built on each invoke, so invoking twice starts two independent
            // flows.
            PurchaseFlow(
                client,
                productInfo,
                productDetails,
                activity,
                payCallback
            ).execute()
        }
    }
}

/*
 * Tells the listener the purchase is verified, then starts a background server-check coroutine for
 * the same product.
 */
package app.pay

import billing.listener.PurchaseListener
import app.order.ProductInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LaunchServerCheckCoroutine(
    private val payCallback: PurchaseListener?,
    private val productInfo: ProductInfo,
) {
    suspend fun run() {
        // Success is reported before the check is launched; with a null listener only the check
        // runs.
        payCallback?.onPurchaseVerified(productInfo, true, "")
        // Launched, not awaited, so run returns before the cache update finishes.
        PayManager.mMainScope.launch(Dispatchers.IO) {
            ServerCheckCoroutine(productInfo).run()
        }
    }
}

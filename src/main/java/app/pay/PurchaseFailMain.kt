/*
 * Runs the purchase-failure notification on the main thread, suspending until it returns.
 */
package app.pay

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 立即主线程处理
 */
class PurchaseFailMain {
    suspend fun execute() {
        withContext(Dispatchers.Main) {
            PurchaseFailNotify().execute()
        }
    }
}

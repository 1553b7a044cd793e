/*
 * Carries a billing result to the main thread and reports it there, while the caller suspends
 * until the report returns.
 */
package app.pay

import com.android.billingclient.api.BillingResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 切换到主线程通知购买结果
 */
class PurchaseResultMain(private val result: BillingResult) {
    suspend fun execute() {
        withContext(Dispatchers.Main) {
            PurchaseResultNotify(result).execute()
        }
    }
}

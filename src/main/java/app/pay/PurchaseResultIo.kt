/*
 * Runs the post-result cleanup on the IO dispatcher, suspending until it finishes.
 */
package app.pay

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 切换到 IO 线程执行订单清理
 */
class PurchaseResultIo {
    suspend fun execute() {
        withContext(Dispatchers.IO) {
            PurchaseResultWork().execute()
        }
    }
}

/*
 * Sets restoreTag to "restore" on the given product, changing it in place, and writes it back
 * through PayRepository.updateOrder on the IO dispatcher.
 */
package app.pay

import app.order.ProductInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import pay.db.PayRepository

class RestoreTask(private val productInfo: ProductInfo) {

    suspend fun run() = withContext(Dispatchers.IO) {

        this@RestoreTask.productInfo.restoreTag = "restore"
        PayRepository.updateOrder(this@RestoreTask.productInfo)
    }
}

/*
 * Removes one stored order through the DAO shared by PayRepository, logging the attempt; any
 * failure is logged and swallowed, so run returns normally.
 */
package pay.db

import app.order.ProductInfo
import logging.Logger

class DeleteOrderTask(private val order: ProductInfo) {

    suspend fun run() {
        try {
            Logger.log("PayService", "DB-delete:$order")
            PayRepository.getDao().delete(order)
        } catch (e: Throwable) {
            e.printStackTrace()
            Logger.log("base_exception", e.message)
        }
    }
}

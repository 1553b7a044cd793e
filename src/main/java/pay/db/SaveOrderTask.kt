/*
 * Inserts one order through the DAO shared by PayRepository, logging the attempt; any failure is
 * logged and swallowed, so run returns normally.
 */
package pay.db

import app.order.ProductInfo
import logging.Logger

class SaveOrderTask(private val order: ProductInfo) {

    suspend fun run() {
        try {
            Logger.log("PayService", "DB-save:$order")
            PayRepository.getDao().insert(order)
        } catch (e: Throwable) {
            e.printStackTrace()
            Logger.log("base_exception", e.message)
        }
    }
}

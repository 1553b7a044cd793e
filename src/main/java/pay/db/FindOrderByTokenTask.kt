/*
 * Looks up a stored order by its token on the IO dispatcher, returning the row or null.
 */
package pay.db

import app.order.ProductInfo
import logging.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FindOrderByTokenTask(private val token: String) {

    suspend fun find(): ProductInfo? {
        return withContext(Dispatchers.IO) {
            try {
                val order = PayRepository.getDao().findOrderByToken(token)
                Logger.log("PayService", "DB-findOrderByToken:$order")
                order
            } catch (e: Throwable) {
                e.printStackTrace()
                Logger.log("base_exception", e.message)
                // A failure also yields null, so callers cannot tell a failed lookup from a
                // missing order.
                null
            }
        }
    }
}

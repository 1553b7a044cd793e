/*
 * Waits two seconds, then loads every stored order and passes each one whose status is not
 * ServerCheck to OrderProcessor.restore, with no listener and an empty block.
 */
package app.pay

import logging.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import pay.db.PayRepository

class PendingOrderQuery {

    suspend fun run(scope: CoroutineScope) {
        delay(2000)
        PayRepository.queryAllAsync(scope).await()?.filter { it.payStatus != "ServerCheck" }
            ?.let {
                if (it.isEmpty()) return@let
                Logger.d("PayService", "query pending order:" + it)
                it.map { order ->
                    OrderProcessor.restore(order, null) {}
                }
            }
    }
}

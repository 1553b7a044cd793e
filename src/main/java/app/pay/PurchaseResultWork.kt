/*
 * Last step of the result chain: clears the current order.
 */
package app.pay

/**
 * 清理当前订单
 */
class PurchaseResultWork {

    suspend fun execute() {
        PayManager.clearCurrentOrder()
    }

}

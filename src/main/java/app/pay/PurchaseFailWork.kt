/*
 * Last step of the failure chain: clears the current order.
 */
package app.pay

/**
 * 清理当前订单
 */
class PurchaseFailWork {

    suspend fun execute() {
        PayManager.clearCurrentOrder()
    }

}

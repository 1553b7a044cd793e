/*
 * Last step of the restore chain: clears the current order.
 */
package app.pay

/**
 * 清理当前订单
 */
class RefreshStateSuspend {

    suspend fun execute() {
        PayManager.clearCurrentOrder()
    }

}

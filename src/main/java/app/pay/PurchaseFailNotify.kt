/*
 * Notifies a failed purchase, then starts current-order cleanup without awaiting it.
 */
package app.pay

import errors.QueryError
import kotlinx.coroutines.launch

/**
 * 主线程通知购买失败，随后在主作用域中启动订单清理
 */
class PurchaseFailNotify {

    fun execute() {
        // The failure is always reported as the device-not-supported error, whatever the actual
        // cause was.
        PayManager.payCallback?.onPurchaseFailed(
            PayManager.curOrder,
            QueryError.CREATE_DEVICE_NOT_SUPPORT.code,
            QueryError.CREATE_DEVICE_NOT_SUPPORT.message
        )
        PayManager.mMainScope.launch {
            PurchaseFailIo().execute()
        }
    }
}

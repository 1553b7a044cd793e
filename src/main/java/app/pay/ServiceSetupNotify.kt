/*
 * Reports the restored current order, if a callback is set, then starts order cleanup without
 * waiting for it.
 */
package app.pay

import kotlinx.coroutines.launch

/**
 * 主线程回调通知，随后在主作用域中启动订单清理
 */
class ServiceSetupNotify {

    fun execute() {
        PayManager.payCallback?.onRestored(PayManager.curOrder)

        // 回调完成后进行后续处理
        PayManager.mMainScope.launch {
            ServiceSetupIo().execute()
        }
    }
}

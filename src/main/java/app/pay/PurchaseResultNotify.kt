/*
 * Reports an acknowledge failure for the current order, then starts cleanup in the main scope
 * without awaiting it.
 */
package app.pay

import app.billing.BillingResponseMapper
import com.android.billingclient.api.BillingResult
import kotlinx.coroutines.launch

/**
 * 主线程回调结算结果码，随后在主作用域中启动订单清理
 */
class PurchaseResultNotify(private val result: BillingResult) {

    fun execute() {
        // Sends both the raw response code and the text that BillingResponseMapper gives for it.
        PayManager.payCallback?.onAcknowledgeFailed(
            PayManager.curOrder,
            result.responseCode,
            BillingResponseMapper.responseCodeToString(result.responseCode)
        )

        // 回调完成后进行后续处理
        PayManager.mMainScope.launch {
            PurchaseResultIo().execute()
        }
    }
}

/*
 * Restores an unfinished purchase according to the order's stored pay status and passes the result
 * to PayManager. restore dispatches on payStatus. PAY_SHOW orders are checked against billing
 * first, and a record whose purchase is gone is removed. PAY_SUC and PAY_SUC_NOT_TOKEN refresh
 * purchases. PAY_CONSUME rebuilds the Purchase from saved data. The default listeners log success
 * and, on failure, launch RestoreTask in mMainScope.
 */
package app.pay

import logging.Logger.loge
import app.order.ProductInfo
import app.order.BaseOrderListener
import app.status.PayStatus
import billing.listener.PurchaseListener
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

object OrderProcessor {

    /**
     * Must be assigned before any default listener reports a failure, or the lateinit access
     * throws.
     */
    lateinit var mMainScope: CoroutineScope

    fun initialize(scope: CoroutineScope) {
        mMainScope = scope
    }

    /**
     * Runs RestoreTask in a new coroutine and returns at once without waiting for it.
     */
    private fun launchCheck(orderInfo: ProductInfo) {
        mMainScope.launch {
            RestoreTask(orderInfo).run()
        }
    }

    suspend fun restorePayShow(orderInfo: ProductInfo, purchaseListener: PurchaseListener?, callback: () -> Unit) {
        loge("PayService", "restore restorePayShow ,start,orderInfo :$orderInfo")
        // Orders with no productType are skipped, and callback is not invoked.
        val skuType = orderInfo.productType ?: return

        // 先看下对应的商品是否还有
        val result = PayManager.queryPurchases(skuType)

        // Only an OK response with a null or empty list counts as gone. A failed query or null
        // result goes on to refresh, so the record is kept.
        if (result?.billingResult?.responseCode == BillingResponseCode.OK && result?.purchasesList.isNullOrEmpty()) {
            // 商品不存在了，删除记录
            PayManager.removeById(orderInfo)
            // callback runs only on this removal path and never after a refresh.
            callback()
            return
        }
        // A caller-supplied listener takes precedence over the default, which launches a check on
        // failure.
        val listener = purchaseListener ?: PlainRestoreListener()
        val createResult = PayManager.refreshPurchases(skuType, listener)
        loge("PayService", "restore restorePayShow end ,refreshCreate :${createResult}")
    }

    suspend fun restoreNoConsume(orderInfo: ProductInfo, purchaseListener: PurchaseListener?) {
        loge("PayService", "restore restoreNoConsume ,start,orderInfo :$orderInfo")
        val skuType = orderInfo.productType ?: return
        // CapturedRestoreListener keeps this orderInfo and logs it instead of the order it is
        // handed.
        val listener = purchaseListener ?: CapturedRestoreListener(orderInfo)
        val createResult = PayManager.refreshPurchases(skuType, listener)
        loge("PayService", "restore restoreNoConsume end ,refreshCreate :${createResult}")
    }

    suspend fun restore(orderInfo: ProductInfo, purchaseListener: PurchaseListener?, callback: () -> Unit) {
        // Only the PAY_SHOW branch passes callback on.
        when (orderInfo.payStatus) {
            PayStatus.PAY_SHOW -> {
                restorePayShow(orderInfo, purchaseListener, callback)
            }
            PayStatus.PAY_SUC_NOT_TOKEN -> {
                restoreNoConsume(orderInfo, purchaseListener)
            }
            PayStatus.PAY_SUC -> {
                restoreNoConsume(orderInfo, purchaseListener)
            }
            PayStatus.PAY_CONSUME -> {
                loge("PayService", "onRestoreConsumeSuc,json:${orderInfo.originalJson}\n sign:${orderInfo.signature}")
                val json = orderInfo.originalJson
                val signature = orderInfo.signature
                // Missing saved JSON or signature falls back to the same refresh as PAY_SUC.
                if (json.isNullOrEmpty() || signature.isNullOrEmpty()) {
                    restoreNoConsume(orderInfo, purchaseListener)
                } else {
                    // Rebuilds the purchase from stored data without querying billing.
                    val purchase = Purchase(json, signature)
                    val listener = purchaseListener ?: ConsumeRestoreListener()
                    PayManager.handlePurchaseResult(orderInfo, purchase, listener)
                }
            }
        }
    }

    private class CapturedRestoreListener(private val requestInfo: ProductInfo) : BaseOrderListener() {
        override fun handleOrderSuccess(orderInfo: ProductInfo) {
            loge("PayService", "onRestoreConsumeSuc orderInfo :${requestInfo}")
        }
        override fun handleOrderFailure(orderInfo: ProductInfo) {
            loge("PayService", "onRestoreServerCheckSuc orderInfo :${requestInfo}")
            // The check is launched for the reported orderInfo, not requestInfo.
            launchCheck(orderInfo)
        }
    }

    private class PlainRestoreListener : BaseOrderListener() {
        override fun handleOrderSuccess(orderInfo: ProductInfo) {
            loge("PayService", "onRestoreConsumeSuc orderInfo :${orderInfo}")
        }

        override fun handleOrderFailure(orderInfo: ProductInfo) {
            loge("PayService", "onRestoreServerCheckSuc orderInfo :${orderInfo}")
            launchCheck(orderInfo)
        }
    }

    // onRestoreConsumeSuc onRestoreServerCheckSuc 实现
    private class ConsumeRestoreListener : BaseOrderListener() {

        override fun handleOrderSuccess(orderInfo: ProductInfo) {
            loge("PayService", "onRestoreConsumeSuc,info:$orderInfo")
        }

        /**
         * Failures of a rebuilt consume purchase go to the same background check.
         */
        override fun handleOrderFailure(orderInfo: ProductInfo) {
            loge("PayService", "onRestoreServerCheckSuc,info:$orderInfo")
            launchCheck(orderInfo)
        }

    }

}

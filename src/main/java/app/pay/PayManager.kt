/*
 * Matches each billing purchase to a stored order and reports failures to the listener on the main
 * thread. For completed purchases it starts the acknowledgement flow on the IO dispatcher.
 * handlePurchasesSuspend returns one entry per purchase, with null wherever no flow started, so
 * callers can await only the tasks that did start. The other functions pass work on to the
 * refresh, restore and clear helpers, using the shared curOrder and payCallback.
 */
package app.pay

import app.order.ProductInfo
import billing.listener.PurchaseListener
import com.android.billingclient.api.Purchase
import errors.QueryError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import log.Logger
import pay.db.PayThreadPool

/**
 * Marks the order paid and caches it first, then reports success on the main thread so the
 * listener runs there.
 */
private suspend fun paySucNotifySuspend(info: ProductInfo, callback: PurchaseListener?) {
    val order = info.withPayStatus("PaySucNotToken")
    cacheOrder(order)
    withContext(Dispatchers.Main) {
        reportPaySuccess(callback, info)
    }
}

private suspend fun handlePurchasesSuspend(
    purchases: List<Purchase>,
    orderInfo: ProductInfo?,
    callback: PurchaseListener?,
    orderId: String
): List<Deferred<Unit>?> {
    val deferredTasks = mutableListOf<Deferred<Unit>?>()

    // Every branch adds exactly one entry to deferredTasks, so the result lines up index for index
    // with purchases.
    purchases.forEach { purchase ->
        // Given order first, then the one cached for this token, then by product id, then the stored one
        val orderTmp = orderInfo
            ?: (purchaseOrderMap.value[purchase.purchaseToken]
                ?: getOrderByProductId(purchase.products[0]))

        // The stored lookup runs only when every in-memory source missed, and await suspends until
        // it returns.
        val order = orderTmp ?: mMainScope.async {
            PayThreadPool.findOrderByToken(purchase.purchaseToken)
        }.await()

        if (order == null) {
            mMainScope.launch {
                withContext(Dispatchers.Main) {
                    callback?.onAcknowledgeFailed(
                        null,
                        QueryError.CREATE_PAY_SUC_ORDER_NULL.code,
                        QueryError.CREATE_PAY_SUC_ORDER_NULL.message
                    )
                }
            }
            deferredTasks.add(null)
            return@forEach
        }

        // A purchase that is not yet PURCHASED is still cached by token so a later call finds its
        // order. The failure is reported only when the order is for this product.
        if (purchase.products.isEmpty() || purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
            purchaseOrderMap.value[purchase.purchaseToken] = order
            if (order.productId == purchase.products[0]) {
                mMainScope.launch {
                    withContext(Dispatchers.Main) {
                        callback?.onAcknowledgeFailed(
                            order,
                            QueryError.CREATE_PAY_SUC_PURCHASE_EXP.code,
                            QueryError.CREATE_PAY_SUC_PURCHASE_EXP.message
                        )
                    }
                }
            }
            deferredTasks.add(null)
            return@forEach
        }

        try {
            Logger.log("PayService", "handlePurchasesInner,originalJson:${purchase.originalJson}")
            // The task is not awaited here, so callers await the returned Deferred values
            // themselves.
            val task = mMainScope.async(Dispatchers.IO) {
                purchaseFlow2(order, purchase, callback, orderId)
            }
            deferredTasks.add(task)
        } catch (e: Throwable) {
            e.printStackTrace()
            Logger.log("base_exception", e.message)
            e.message
            deferredTasks.add(null)
        }
    }

    return deferredTasks
}

private suspend fun restorePurchaseSuspend(
    purchases: List<Purchase>,
    orderInfo: ProductInfo?
) {
    // Restore goes through the same handling path, using the current order and the shared
    // callback.
    handlePurchases(purchases, orderInfo?.productType, curOrder, payCallback)
}

private suspend fun queryOrderSuspend(orderInfo: ProductInfo) {
    refreshPurchases(orderInfo.productType ?: "", payCallback)
}

private suspend fun refreshStateSuspend() {
    clearCurrentOrder()
}

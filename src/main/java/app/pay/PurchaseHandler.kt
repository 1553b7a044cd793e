/*
 * Takes a completed billing Purchase together with the locally pending ProductInfo and tells the
 * listener the outcome, always on the main thread. If the purchased product matches the pending
 * one, the receipt data is copied onto the pending record, that order is stored and released as
 * the current order, and onConsumed (the game's onPaySuccess) fires. Otherwise a new ProductInfo
 * is built from the purchase alone, saved by SaveOrderTask on the IO dispatcher and sent to
 * onPurchased (the game's onPaySuccessOther), and the pending record is left as it is. Each path
 * then runs PayManager.processPurchase for its own order with the given product type. A handled
 * purchase moves on to handlePurchaseResult, and any other outcome ends in onPurchaseFailedWithCode and a null return.
 */
package app.pay

import app.order.ProductInfo
import app.runtime.AppRuntime
import billing.listener.PurchaseListener
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger
import pay.db.PayRepository
import pay.db.SaveOrderTask

class PurchaseHandler {
    suspend fun run(
        pendingOrder: ProductInfo,
        purchase: Purchase,
        paymentCallback: PurchaseListener?,
        productType: String?
    ): ProductInfo? {
        // The order that the purchase completes: the pending record, or for another product the
        // record built from the purchase alone, so the pending record keeps its own data.
        var order = pendingOrder

        // Only the first product id of the purchase is compared, so a purchase holding several
        // products is matched by its first one alone.
        if (purchase.products[0] == pendingOrder.productId) {
            pendingOrder.originalJson = purchase.originalJson
            pendingOrder.signature = purchase.signature
            pendingOrder.accountId = purchase.accountIdentifiers?.obfuscatedAccountId
            pendingOrder.withPayStatus("PaySuc").token = purchase.purchaseToken
            PayManager.clearCurrentOrder(pendingOrder)
            Logger.log(
                "PayService",
                "onPaySuccess,callback:$paymentCallback"
            )
            // Listener callbacks are switched to Dispatchers.Main, while the rest of this function
            // stays on the caller's dispatcher.
            withContext(Dispatchers.Main) {
                paymentCallback?.onConsumed(pendingOrder)
            }
            // Debug builds can stop the flow after this step
            if (AppRuntime.sIsDebuggable && PayManager.defaultPrefix == "PaySuc") {
                return pendingOrder
            }
        } else {
            // The pending record is left out of this branch, so the saved and reported info comes
            // entirely from the purchase, with its status fixed to "PaySuc".
            val info = ProductInfo(
                productId = purchase.products[0],
                token = purchase.purchaseToken,
                originalJson = purchase.originalJson,
                signature = purchase.signature,
                accountId = purchase.accountIdentifiers?.obfuscatedAccountId,
                payStatus = "PaySuc"
            )
            withContext(Dispatchers.IO) {
                SaveOrderTask(info).run()
            }
            withContext(Dispatchers.Main) {
                paymentCallback?.onPurchased(info)
            }
            order = info
        }

        // Both branches reach this point unless the debug check returned early, and each
        // processes its own order.
        val processResult =
            PayManager.processPurchase(
                productType,
                purchase,
                order, paymentCallback
            )
        // The first value is the handled purchase that gates the consume step, and the second
        // value becomes the failure reason passed to onPurchaseFailedWithCode.
        val handledPurchase = processResult.first
        if (handledPurchase != null) {
            val consumedInfo = order.withPayStatus("Consume")
            // Another product's purchase is only stored; the pending order stays current.
            if (order === pendingOrder) PayManager.clearCurrentOrder(consumedInfo) else PayRepository.updateOrder(consumedInfo)
            // Debug builds can stop the flow after this step
            if (AppRuntime.sIsDebuggable && PayManager.defaultPrefix == "Consume") {
                return order
            }
            val success =
                PayManager.handlePurchaseResult(
                    order,
                    handledPurchase,
                    paymentCallback
                )
            // A null from handlePurchaseResult falls through to the failure, just as an unhandled
            // purchase does.
            if (success != null) {
                return success
            }
        }
        withContext(Dispatchers.Main) {
            paymentCallback?.onPurchaseFailedWithCode(
                order,
                processResult.second,
                ""
            )
        }
        return null
    }
}

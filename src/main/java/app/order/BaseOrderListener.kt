/*
 * Reduces the PurchaseListener callbacks to two abstract hooks. A failed onPurchaseVerified forwards
 * to handleOrderFailure and onAcknowledged forwards to handleOrderSuccess, while every other callback
 * is an empty no-op. A subclass only has to implement the two handlers and can override the rest
 * when it needs them.
 */
package app.order

import billing.listener.PurchaseListener

/**
 * Being abstract, a concrete listener must supply both handlers before it can be passed where a
 * PurchaseListener is expected.
 */
abstract class BaseOrderListener : PurchaseListener {

    /**
     * Empty by default, so overrides need not call super.
     */
    override fun onCreateRepeat() {
    }

    /**
     * 处理订单成功的逻辑
     */
    abstract fun handleOrderSuccess(orderInfo: ProductInfo)

    /**
     * 处理订单失败的逻辑
     */
    abstract fun handleOrderFailure(orderInfo: ProductInfo)

    /**
     * 订单支付失败的回调
     */
    override fun onPurchaseFailed(orderInfo: ProductInfo?, code: Int, msg: String?) {
    }

    /**
     * 购买失败，带失败code
     */
    override fun onPurchaseFailedWithCode(orderInfo: ProductInfo, code: Int?, msg: String?) {
    }

    /**
     * 订单支付验证失败的回调
     */
    override fun onPurchaseVerified(orderInfo: ProductInfo, flag: Boolean, msg: String) {
        // 如果点击购买接口或支付验证失败，进行失败的回调
        if (!flag) handleOrderFailure(orderInfo)
    }

    /**
     * 处理订单后的回调
     */
    override fun onAcknowledged(orderInfo: ProductInfo) {
        // 如果点击购买或订单成功后，进行订单确认，确认成功后可进行成功回调
        handleOrderSuccess(orderInfo)
    }

    /**
     * 确认订单失败
     */
    override fun onAcknowledgeFailed(orderInfo: ProductInfo?, code: Int, msg: String?) {
    }

    /**
     * 消耗订单
     */
    override fun onConsumed(orderInfo: ProductInfo) {
    }

    /**
     * 购买订单
     */
    override fun onPurchased(orderInfo: ProductInfo) {
    }

    /**
     * 恢复订单
     */
    override fun onRestored(orderInfo: ProductInfo?) {
    }

}

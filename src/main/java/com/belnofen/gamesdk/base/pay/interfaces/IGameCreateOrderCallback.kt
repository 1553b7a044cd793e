/*
 * Callbacks for the order flow: the implementer is told how each stage ended, from creating the
 * order with the AS side, through the Google Play payment and consumption, to the AS server's
 * check.
 */
package com.belnofen.gamesdk.base.pay.interfaces

import com.belnofen.gamesdk.base.pay.bean.GameOrderInfo

/**
 * Only onCreateFail takes a nullable GameOrderInfo and onCreateRepeat takes none, so handlers for
 * those two cannot assume an order object exists.
 */
interface IGameCreateOrderCallback {
    /**
     * 向AS端订单创建成功
     */
    fun onPaySuccess(payParams: GameOrderInfo)

    /**
     * 与AS端通信时，请求失败
     */
    fun onCreateFail(
        payParams: GameOrderInfo?,
        errorCode: Int,
        errorMsg: String?
    )

    /**
     * 与AS端通信已发送创建订单请求，还未收到反馈。
     */
    fun onCreateRepeat()

    /**
     * 谷歌platform支付失败
     */
    fun onPayFail(payParams: GameOrderInfo, billingCode: Int, msg: String)

    /**
     * 谷歌platform用户取消支付
     */
    fun onUserCanceled(payParams: GameOrderInfo)

    /**
     * 谷歌Play Billing，消耗型商品消耗成功
     */
    fun onPurchaseConsumeSuccess(payParams: GameOrderInfo)

    /**
     * 谷歌Play Billing，消耗型商品消耗失败
     */
    fun onPurchaseConsumeFail(payParams: GameOrderInfo)

    /**
     * 支付成功其他情况(非用户发起的支付行为)
     */
    fun onPaySuccessOther(payParams: GameOrderInfo)

    /**
     * as side server check gp result
     */
    fun onServerCheckGpResult(payParams: GameOrderInfo, isOk:Boolean)

}

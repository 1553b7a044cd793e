/*
 * Declares the callbacks that report an order's result from creation through payment, purchase
 * consumption and server check. Most carry the order info, and failures add a code and message.
 */
package com.belnofen.gamesdk.base.pay.interfaces

import com.belnofen.gamesdk.base.pay.bean.ArrowOrderInfo

interface IArrowCreateOrderCallback {
    fun onCreateFail(
        orderInfo: ArrowOrderInfo?,
        code: Int,
        msg: String?
    )

    fun onCreateRepeat()
    fun onPayFail(
        orderInfo: ArrowOrderInfo?,
        code: Int,
        msg: String?
    )

    fun onPaySuccess(orderInfo: ArrowOrderInfo)
    fun onPaySuccessOther(orderInfo: ArrowOrderInfo)
    /**
     * Unlike the other failure callbacks, the code here is nullable.
     */
    fun onPurchaseConsumeFail(
        orderInfo: ArrowOrderInfo,
        code: Int?,
        msg: String?
    )

    fun onPurchaseConsumeSuccess(orderInfo: ArrowOrderInfo)
    fun onServerCheckGpResult(
        orderInfo: ArrowOrderInfo,
        success: Boolean
    )

    fun onUserCanceled(orderInfo: ArrowOrderInfo?)
}

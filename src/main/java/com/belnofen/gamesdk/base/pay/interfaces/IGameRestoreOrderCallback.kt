/*
 * Callbacks for restoring an order's delivery with the AS side, reporting success, or failure with
 * an error code and a nullable message.
 */
package com.belnofen.gamesdk.base.pay.interfaces

import com.belnofen.gamesdk.base.pay.bean.GameOrderInfo

interface IGameRestoreOrderCallback {
    /**
     * 向AS端订单恢复发货成功
     */
    fun restoreSuc(payParams: GameOrderInfo)

    /**
     * 与AS端通信时，请求失败
     */
    fun restoreFail(
        payParams: GameOrderInfo,
        errorCode: Int,
        errorMsg: String?
    )
}

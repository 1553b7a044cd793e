/*
 * Reports whether restoring an order succeeded, with code and message on failure.
 */
package com.belnofen.gamesdk.base.pay.interfaces

import com.belnofen.gamesdk.base.pay.bean.ArrowOrderInfo

interface IArrowRestoreOrderCallback {
    fun restoreSuc(orderInfo: ArrowOrderInfo)
    fun restoreFail(orderInfo: ArrowOrderInfo, code: Int, msg: String)
}

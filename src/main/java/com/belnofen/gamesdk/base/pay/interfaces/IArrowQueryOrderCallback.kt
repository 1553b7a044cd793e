/*
 * Reports, for one order id, its purchases, or an error code and message.
 */
package com.belnofen.gamesdk.base.pay.interfaces

import com.belnofen.gamesdk.base.pay.bean.ArrowPurchaseInfo

interface IArrowQueryOrderCallback {
    fun onQuerySuccess(
        orderId: String,
        purchases: List<ArrowPurchaseInfo>
    )

    fun onQueryError(code: Int, msg: String?)
    fun onQueryRepeat()
}

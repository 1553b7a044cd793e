/*
 * Reports the result of a query for products and for restore and pending orders.
 */
package com.belnofen.gamesdk.base.pay.interfaces

import com.belnofen.gamesdk.base.pay.bean.GameOrderInfo
import com.belnofen.gamesdk.base.pay.bean.GameProductInfo

interface IGameQueryCallback {

    fun onQuerySuccess(
        products: List<GameProductInfo>,
        restoreOrders: List<GameOrderInfo>,
        pendingOrders: List<GameOrderInfo>
    )
    fun onQueryRepeat()
    /**
     * errorMsg is nullable, so only errorCode is always supplied.
     */
    fun onQueryError(errorCode: Int, errorMsg: String?)
}

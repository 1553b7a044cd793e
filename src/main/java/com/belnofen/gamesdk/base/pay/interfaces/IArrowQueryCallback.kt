/*
 * Reports a query result: products plus two separate order lists on success, or an error code and
 * message.
 */
package com.belnofen.gamesdk.base.pay.interfaces

import com.belnofen.gamesdk.base.pay.bean.ArrowOrderInfo
import com.belnofen.gamesdk.base.pay.bean.ArrowProductInfo

interface IArrowQueryCallback {
    fun onQuerySuccess(
        productDetailsList: List<ArrowProductInfo>,
        pendingOrderList: List<ArrowOrderInfo>,
        restoreList: List<ArrowOrderInfo>
    )

    fun onQueryError(code: Int, msg: String?)
    fun onQueryRepeat()
}

/*
 * Holds an order id, a uid and an attach string, each defaulting to empty.
 */
package com.belnofen.gamesdk.base.pay.bean

data class GameClientParamBean(
    var busOrderId: String? = "",
    var uid: String? = "",
    var attach: String? = ""
)

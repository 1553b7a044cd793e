/*
 * Carries the client-side order fields, all nullable strings defaulting to empty, and overrides
 * toString to print all three.
 */
package com.belnofen.gamesdk.base.pay.bean

/**
 * @Description: 客户端下单信息
 */
data class ArrowClientParamBean(
    var busOrderId: String? = "",
    var uid: String? = "",
    var attach: String? = ""
) {
    override fun toString(): String {
        return "GearClientParamBean(busOrderId=$busOrderId, uid=$uid, attach=$attach)"
    }
}

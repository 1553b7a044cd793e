/*
 * Wraps a nullable billing PurchaseInfo and exposes a few of its fields, each getter returning
 * null when no purchase is set.
 */
package com.belnofen.gamesdk.base.pay.bean

import billing.model.PurchaseInfo

class ArrowPurchaseInfo {
    @JvmField
    var purchase: PurchaseInfo? = null

    /**
     * Sets the wrapped purchase and returns this so the call can be chained.
     */
    fun setPurchase(purchase: PurchaseInfo): ArrowPurchaseInfo {
        this.purchase = purchase
        return this
    }

    fun getExpireTime(): Long? {
        return purchase?.expiryTimeMillis
    }

    fun getProductId(): String? {
        return purchase?.productId
    }

    fun getProductType(): String? {
        return purchase?.productType
    }

    /**
     * A missing purchase or a null validity flag counts as invalid.
     */
    fun isValid(): Boolean {
        return purchase?.valid ?: false
    }

    override fun toString(): String {
        return "PurchaseInfo(purchase=${purchase})"
    }
}

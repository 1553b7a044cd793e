/*
 * Wraps a mutable OrderInfo that is filled from a Builder when the object is constructed, and
 * exposes its fields through read-only getters. Callers chain Builder setters and then call build,
 * which passes the builder to the constructor. The init block copies each builder value onto a
 * fresh OrderInfo. Every getter reads the current wrapped object, so once setInfo swaps in another
 * OrderInfo, the getters, isComplete and toString all reflect that object instead of the builder
 * values.
 */
package com.belnofen.gamesdk.base.pay.bean

import com.belnofen.gamesdk.OrderInfo

class GameOrderInfo(builder: Builder? = null) {
    /**
     * This is replaced wholesale by setInfo, and the getters below read through it, so they never
     * hold on to the old builder values.
     */
    var orderInfo = OrderInfo()
    init {
        orderInfo.productId = builder?.productId
        orderInfo.productType = builder?.productType
        orderInfo.name = builder?.name
        orderInfo.desc = builder?.desc
        orderInfo.amount = builder?.amount
        orderInfo.formattedPrice = builder?.formattedPrice
        orderInfo.unit = builder?.unit
        orderInfo.offerToken = builder?.offerToken
        // Without a builder this falls back to an empty string, while the other fields become
        // null.
        orderInfo.busOrderId = builder?.busOrderId ?: ""
        orderInfo.uid = builder?.uid
        orderInfo.attach = builder?.attach
    }
    val productId get() = orderInfo.productId
    val productType get() = orderInfo.productType
    val amount get() = orderInfo.amount
    val name get() = orderInfo.name
    val desc get() = orderInfo.desc
    val busOrderId get() = orderInfo.busOrderId
    val uid get() = orderInfo.uid
    val attach get() = orderInfo.attach
    val unit get() = orderInfo.unit
    val formatterPrice get() = orderInfo.formattedPrice
    /**
     * This is true only when payStatus equals "ServerCheck" exactly, so any other value, including
     * null, gives false.
     */
    val isComplete get() = orderInfo.payStatus == "ServerCheck"
    val info get() = orderInfo
    /**
     * The passed object is stored by reference rather than copied, so later changes to it show
     * through the getters; returning this allows chaining.
     */
    fun setInfo(orderInfo: OrderInfo):GameOrderInfo{
        this.orderInfo = orderInfo
        return this
    }
    override fun toString(): String {
        return "GameOrderInfo(productId=$productId" +
                " productType=$productType" +
                " busOrderId =$busOrderId"+
                " uid = $uid"+
                " attach = $attach"+
                " name=$name"+
                " desc=$desc"+
                " amount=$amount" +
                ",formatPrice=$formatterPrice" +
                ",unit=$unit" +
                ")"
    }
    /**
     * Every field starts as an empty string, so a build with no setters called yields empty values
     * rather than nulls, while passing null to a nullable setter stores null.
     */
    class Builder{
        var productId: String? = ""
        var productType: String? = ""
        var name: String? = ""
        var desc: String? = ""
        var amount: String? = ""
        var formattedPrice: String? = ""
        var unit: String? = ""
        var offerToken: String? = ""
        /**
         * This is the only non-null builder field, so setBusOrderId cannot be passed null at
         * compile time.
         */
        var busOrderId: String = ""
        var uid: String? = ""
        var attach: String? = ""
        fun setProductId(param: String?):Builder{
            productId = param
            return this
        }
        fun setProductType(param: String?):Builder{
            productType = param
            return this
        }
        fun setName(param: String?):Builder{
            name = param
            return this
        }
        fun setDesc(param: String?):Builder{
            desc = param
            return this
        }
        fun setAmount(param: String?):Builder{
            amount = param
            return this
        }
        fun setFormatPrice(param: String?):Builder{
            formattedPrice = param
            return this
        }
        fun setUnit(param: String?):Builder{
            unit = param
            return this
        }
        fun setOfferToken(param: String?):Builder{
            offerToken = param
            return this
        }
        fun setBusOrderId(busOrderId: String):Builder{
            this.busOrderId = busOrderId
            return this
        }
        fun setUid(param: String?):Builder{
            uid = param
            return this
        }
        fun setAttach(param: String?):Builder{
            attach = param
            return this
        }
        /**
         * Each call creates a new GameOrderInfo whose OrderInfo takes the builder's values as they
         * are at this moment, so later setter calls do not affect it.
         */
        fun build():GameOrderInfo{
            return GameOrderInfo(this)
        }
    }
}

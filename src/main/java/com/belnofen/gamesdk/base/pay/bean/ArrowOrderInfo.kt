/*
 * Collects order and product fields through a chained Builder, then copies them into a ProductInfo
 * from the order package, which the rest of the SDK can read directly through the orderInfo field.
 * Each add method on the Builder sets one field and returns the same Builder, so calls chain
 * before build(). build passes the Builder to the constructor, whose init block performs the copy
 * once. The getters all read from orderInfo, so after setOrderInfo swaps that object they report
 * the new values instead of the built ones.
 */
package com.belnofen.gamesdk.base.pay.bean

import app.order.ProductInfo

class ArrowOrderInfo(builder: Builder? = null) {
    class Builder() {
        var productId: String? = ""
        var productType: String? = ""
        var name: String? = ""
        var desc: String? = ""
        var amount: String? = ""
        var formattedPrice: String? = ""
        var unit: String? = ""
        var offerToken: String? = ""
        /**
         * Unlike the other fields this one is non-null, and addBusOrderId accepts only a non-null
         * String.
         */
        var busOrderId: String = ""
        var uid: String? = ""
        var attach: String? = ""

        fun addProductId(productId: String?): Builder {
            this.productId = productId
            return this
        }

        fun addProductType(productType: String?): Builder {
            this.productType = productType
            return this
        }

        fun addName(name: String?): Builder {
            this.name = name
            return this
        }

        fun addDesc(desc: String?): Builder {
            this.desc = desc
            return this
        }

        fun addAmount(amount: String?): Builder {
            this.amount = amount
            return this
        }

        fun addFormatPrice(formatterPrice: String?): Builder {
            this.formattedPrice = formatterPrice
            return this
        }

        fun addUnit(unit: String?): Builder {
            this.unit = unit
            return this
        }

        fun addOfferToken(offerToken: String?): Builder {
            this.offerToken = offerToken
            return this
        }

        fun addBusOrderId(busOrderId: String): Builder {
            this.busOrderId = busOrderId
            return this
        }

        fun addUid(uid: String?): Builder {
            this.uid = uid
            return this
        }

        fun addAttach(attach: String?): Builder {
            this.attach = attach
            return this
        }

        fun build(): ArrowOrderInfo {
            return ArrowOrderInfo(this)
        }
    }

    /**
     * Exposed as a public Java field; Builder values are copied here once at construction, and
     * later changes to the Builder are not seen.
     */
    @JvmField
    var orderInfo: ProductInfo = ProductInfo()

    /**
     * With no Builder every safe call yields null, so all fields become null except busOrderId,
     * which orEmpty turns into an empty string.
     */
    init {
        orderInfo.productId = builder?.productId
        orderInfo.productType = builder?.productType
        orderInfo.name = builder?.name
        orderInfo.desc = builder?.desc
        orderInfo.amount = builder?.amount
        orderInfo.formattedPrice = builder?.formattedPrice
        orderInfo.unit = builder?.unit
        orderInfo.offerToken = builder?.offerToken
        orderInfo.busOrderId = builder?.busOrderId.orEmpty()
        orderInfo.uid = builder?.uid
        orderInfo.attach = builder?.attach
    }

    fun getProductId(): String? {
        return orderInfo.productId
    }

    fun getProductType(): String? {
        return orderInfo.productType
    }

    fun getName(): String? {
        return orderInfo.name
    }

    fun getDesc(): String? {
        return orderInfo.desc
    }

    fun getAmount(): String? {
        return orderInfo.amount
    }

    fun getFormatterPrice(): String? {
        return orderInfo.formattedPrice
    }

    fun getUnit(): String? {
        return orderInfo.unit
    }

    fun getBusOrderId(): String? {
        return orderInfo.busOrderId
    }

    fun getUid(): String? {
        return orderInfo.uid
    }

    fun getAttach(): String? {
        return orderInfo.attach
    }

    /**
     * Swaps in the given object by reference rather than copying its values, and returns this so
     * the call can be chained.
     */
    fun setOrderInfo(orderInfo: ProductInfo): ArrowOrderInfo {
        this.orderInfo = orderInfo
        return this
    }

    /**
     * Reads every value through the getters, so it reflects whatever orderInfo currently holds;
     * offerToken is not printed.
     */
    override fun toString(): String {
        return "GameOrderInfo(productId=${getProductId()} productType=${getProductType()} busOrderId =${getBusOrderId()} uid = ${getUid()} attach = ${getAttach()} name=${getName()} " +
                "desc=${getDesc()} amount=${getAmount()},formatPrice=${getFormatterPrice()},unit=${getUnit()})"
    }
}

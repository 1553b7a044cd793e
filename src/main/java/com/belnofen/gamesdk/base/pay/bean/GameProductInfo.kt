/*
 * Wraps a ProductInfo behind read-only getters and builds it from a Builder whose fields are
 * private and reached only through the Builder's own getters. build hands the builder to the
 * constructor, and the init block copies each value onto a new ProductInfo. setInfo may then swap
 * in another instance, which the getters and toString read from afterwards. getInfo returns the
 * wrapped instance itself, so changes made through it appear in the getters.
 */
package com.belnofen.gamesdk.base.pay.bean

import billing.model.ProductInfo

class GameProductInfo(builder: Builder? = null) {
    /**
     * This starts as a fresh ProductInfo whose fields init overwrites right away, and outside code
     * reaches it only through getInfo and setInfo.
     */
    private var productInfo = ProductInfo()
    /**
     * Every field comes from the builder until setInfo supplies another ProductInfo. With no
     * builder, they all become null.
     */
    init {
        productInfo.productId = builder?.getProductId()
        productInfo.productType = builder?.getProductType()
        productInfo.name = builder?.getName()
        productInfo.desc = builder?.getDesc()
        productInfo.amount = builder?.getAmount()
        productInfo.formattedPrice = builder?.getFormatterPrice()
        productInfo.unit = builder?.getUnit()
        productInfo.offerToken = builder?.getOfferToken()
    }
    val productId get() = productInfo.productId
    val productType get() = productInfo.productType
    val amount get() = productInfo.amount
    val name get() = productInfo.name
    val desc get() = productInfo.desc
    val formatterPrice get() = productInfo.formattedPrice
    val offerToken get() = productInfo.offerToken
    val unit get() = productInfo.unit
    /**
     * This returns the live instance, not a copy, so a caller can change what the getters report.
     */
    fun getInfo() = productInfo
    /**
     * The given object is stored by reference, and returning this lets the call be chained.
     */
    fun setInfo(productInfo: ProductInfo): GameProductInfo {
        this.productInfo = productInfo
        return this
    }
    /**
     * All fields default to empty strings, so a product built without setters has empty values,
     * whereas constructing with no builder gives nulls.
     */
    class Builder{
        private var productId: String? = ""
        private var productType: String? = ""
        private var name: String? = ""
        private var desc: String? = ""
        private var amount: String? = ""
        private var formattedPrice: String? = ""
        private var unit: String? = ""
        private var offerToken: String? = ""

        fun getProductId() = productId
        fun getProductType() = productType
        fun getName() = name
        fun getDesc() = desc
        fun getAmount() = amount
        /**
         * This returns formattedPrice, and init reads it under this name.
         */
        fun getFormatterPrice() = formattedPrice
        fun getUnit() = unit
        fun getOfferToken() = offerToken
        fun setProductId(param: String?):Builder{
            this.productId = param
            return this
        }
        fun setProductType(param: String?):Builder{
            this.productType = param
            return this
        }
        fun setName(param: String?):Builder{
            this.name = param
            return this
        }
        fun setDesc(param: String?):Builder{
            this.desc = param
            return this
        }
        fun setAmount(param: String?):Builder{
            this.amount = param
            return this
        }
        fun setFormatPrice(param: String?):Builder{
            this.formattedPrice = param
            return this
        }
        fun setUnit(param: String?):Builder{
            this.unit = param
            return this
        }
        fun setOfferToken(param: String?):Builder{
            this.offerToken = param
            return this
        }
        fun build():GameProductInfo{
            return GameProductInfo(this)
        }
    }

    /**
     * This prints the fields of whichever ProductInfo is wrapped at call time, and offerToken is
     * not included.
     */
    override fun toString(): String {
        return "GameProductInfo(productId=$productId" +
                " productType=$productType" +
                " name=$name"+
                " desc=$desc"+
                " amount=$amount" +
                ",formatPrice=$formatterPrice" +
                ",unit=$unit" +
                ")"
    }
}

/*
 * Builds product details through a chained Builder and copies them into a billing ProductInfo held
 * in the public productInfo field. Outside code can read the Builder's properties but can change
 * them only through its add methods; formattedPrice is fully private and is read back through
 * getFormatterPrice. build hands the Builder to the constructor, whose init block copies each
 * value once, and the getters then read from productInfo.
 */
package com.belnofen.gamesdk.base.pay.bean

import billing.model.ProductInfo

class ArrowProductInfo(builder: Builder? = null) {
    class Builder() {
        var productId: String? = ""
            private set
        var productType: String? = ""
            private set
        var name: String? = ""
            private set
        var desc: String? = ""
            private set
        var amount: String? = ""
            private set
        /**
         * Kept private, unlike its siblings, so init reads it through getFormatterPrice below.
         */
        private var formattedPrice: String? = ""
        var unit: String? = ""
            private set
        var offerToken: String? = ""
            private set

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

        fun getFormatterPrice(): String? {
            return formattedPrice
        }

        fun build(): ArrowProductInfo {
            return ArrowProductInfo(this)
        }
    }

    /**
     * Public Java field; replacing it from outside changes what all getters return, since none of
     * them cache values.
     */
    @JvmField
    var productInfo: ProductInfo = ProductInfo()

    /**
     * A null Builder makes every safe call yield null, so each field of the new ProductInfo is set
     * to null.
     */
    init {
        productInfo.productId = builder?.productId
        productInfo.productType = builder?.productType
        productInfo.name = builder?.name
        productInfo.desc = builder?.desc
        productInfo.amount = builder?.amount
        productInfo.unit = builder?.unit
        productInfo.formattedPrice = builder?.getFormatterPrice()
        productInfo.offerToken = builder?.offerToken
    }

    val productId: String? get() {
        return productInfo.productId
    }

    val productType: String? get() {
        return productInfo.productType
    }

    val name: String? get() {
        return productInfo.name
    }

    val desc: String? get() {
        return productInfo.desc
    }

    val amount: String? get() {
        return productInfo.amount
    }

    val formatterPrice: String? get() {
        return productInfo.formattedPrice
    }

    val unit: String? get() {
        return productInfo.unit
    }

    val offerToken: String? get() {
        return productInfo.offerToken
    }

    /**
     * Swaps in the given billing product by reference, as ArrowOrderInfo.setOrderInfo does, and
     * returns this so the call can be chained.
     */
    fun setProductInfo(productInfo: ProductInfo): ArrowProductInfo {
        this.productInfo = productInfo
        return this
    }

    /**
     * Leaves offerToken out of the printed text.
     */
    override fun toString(): String {
        return "GameProductInfo(productId=${productId} productType=${productType} name=${name} " +
                "desc=${desc} amount=${amount},formatPrice=${formatterPrice},unit=${unit})"
    }
}

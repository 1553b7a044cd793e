/*
 * Holds one product's catalogue fields, which Gson maps from JSON keys, plus purchase-time data
 * such as the price text shown to the user, the currency, offer token, order id and account. Every
 * field is nullable and defaults to an empty string.
 */
package billing.model

import com.google.gson.annotations.SerializedName

data class ProductInfo(
    @SerializedName("productId")
    var productId: String? = "",

    @SerializedName("productType")
    var productType: String? = "",

    @SerializedName("name")
    var name: String? = "",

    @SerializedName("desc")
    var desc: String? = "",

    @SerializedName("amount")
    var amount: String? = "",

    var formattedPrice: String? = "", //展示给用户的支付金额
    var unit: String? = "", //支付金额的币种
    var offerToken: String? = "",
    var busOrderId: String? = "",
    var token: String? = "",

    var accountId: String? = "",

    var extraInfo:String? = ""
) {
    /**
     * extraInfo is not included in this text, while token and offerToken are printed as they are.
     */
    override fun toString(): String {
        return "ProductInfo(busOrderId=$busOrderId, productId=$productId, productType=$productType, name=$name, desc=$desc, amount=$amount, formattedPrice=$formattedPrice, unit=$unit ,token=$token,offerToken:$offerToken,accountId:$accountId)"
    }
}

/*
 * Groups the package name, product id, product type and purchase token that Gson maps to JSON;
 * skuType uses the key "sku_type", and toString() uses the same name.
 */
package billing.model

import com.google.gson.annotations.SerializedName

data class ServerCheckInfo(
    @SerializedName("packageName")
    var packageName: String? = "",

    @SerializedName("productId")
    var productId: String? = "",

    @SerializedName("sku_type")
    var skuType: String? = "",

    @SerializedName("purchaseToken")
    var purchaseToken: String? = "",
) {
    override fun toString(): String {
        return "ServerCheckInfo(packageName=$packageName, productId=$productId, sku_type=$skuType, purchaseToken=$purchaseToken)"
    }
}

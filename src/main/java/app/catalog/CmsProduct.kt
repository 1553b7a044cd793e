/*
 * Groups catalog products into the JSON lists "inapp" and "subs".
 */
package app.catalog

import billing.model.ProductInfo
import com.google.gson.annotations.SerializedName

data class CmsProduct(
    @SerializedName("inapp")
    val inapp: List<ProductInfo>,
    @SerializedName("subs")
    val subs: List<ProductInfo>
)

/*
 * Non-null record of an owned purchase: product id, type, validity flag and subscription expiry in
 * milliseconds.
 */
package billing.model

data class PurchaseInfo(
    var productId: String,
    var productType: String,
    var valid: Boolean, // 是否有效
    var expiryTimeMillis: Long // 订阅过期时间戳
)
{
    override fun toString(): String {
        return "PurchaseInfo(productId='$productId', productType='$productType', expiryTimeMillis=$expiryTimeMillis,isValid:$valid)"
    }
}

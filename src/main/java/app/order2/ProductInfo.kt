/*
 * Holds one product's catalog details together with the order and purchase data attached to it, as
 * a mutable data class whose fields all have defaults so an instance can be built empty and filled
 * in later.
 */
package app.order2

data class ProductInfo(
    var creatTime: Long = 0,
    var productId: String? = "",
    var productType: String? = "",
    var name: String? = "",
    var desc: String? = "",
    var amount: String? = "",
    var formattedPrice: String? = "",
    var unit: String? = "",
    var offerToken: String? = "",
 var busOrderId: String="",
 var uid: String? = "",
 var attach: String? = "",
 var token: String? = "",
 var originalJson: String = "",
 var signature: String = "",
 var accountId: String? = "",
 var payStatus: String = "",
 var restoreTag: String="",
) {
    /**
     * Prints every field, putting originalJson, signature and token last, each after its own line
     * break.
     */
    override fun toString(): String {
        return "ProductInfo(creatTime:$creatTime,busOrderId:$busOrderId,attach:$attach,uid:$uid, payStatus:$payStatus,productId:$productId, productType:$productType, name:$name, desc:$desc, amount:$amount, formattedPrice:$formattedPrice, unit:$unit ,offerToken:$offerToken,accountId:$accountId),\n originalJson:$originalJson,\nsignature:$signature,\ntoken:$token"
    }
}

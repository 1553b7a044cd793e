/*
 * Callback contract for one purchase's lifecycle: purchase, verification, acknowledgement,
 * consumption and restore, each with the app.order ProductInfo involved and failure variants.
 * onPurchaseFailedWithCode takes a nullable error code, unlike the other failure callbacks, and
 * onCreateRepeat carries no product.
 */
package billing.listener

import app.order.ProductInfo

interface PurchaseListener {
    fun onPurchased(productInfo: ProductInfo)

    fun onPurchaseFailedWithCode(
        productInfo: ProductInfo,
        errorCode: Int?,
        message: String?
    )

    fun onPurchaseVerified(
        productInfo: ProductInfo,
        verifySuccess: Boolean,
        message: String
    )

    fun onPurchaseFailed(
        productInfo: ProductInfo?, errorCode:Int, message: String?
    )


    fun onAcknowledged(productInfo: ProductInfo)

    fun onAcknowledgeFailed(
        productInfo: ProductInfo?,
        errorCode: Int,
        message: String?
    )


    fun onConsumed(productInfo: ProductInfo)

    fun onRestored(productInfo: ProductInfo?)

    fun onCreateRepeat()
}

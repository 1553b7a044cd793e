/*
 * Defines one stored order row with product, price, purchase token, signature and payment-state
 * fields, keyed by busOrderId. Rows are mutable: withPayStatus edits a row in place before it is
 * written back through the DAO.
 */
package app.order

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * createTime is stored in a column named creatTime, so raw queries must use that spelling.
 * busOrderId defaults to empty, so rows left unset all share one key and replace each other on
 * insert.
 */
@Entity(tableName = "productInfo")
data class ProductInfo(
    @ColumnInfo(name = "creatTime") var createTime: Long = 0,
    var productId: String? = "",
    var productType: String? = "",
    var name: String? = "",
    var desc: String? = "",
    var amount: String? = "",
    var formattedPrice: String? = "",
    var unit: String? = "",
    var offerToken: String? = "",

    @PrimaryKey
    @NonNull
    @ColumnInfo(index = true) var busOrderId: String = "",
    var uid: String? = "",
    var attach: String? = "",
    var token: String? = "",
    var originalJson: String = "",
    var signature: String = "",
    var accountId: String? = "",
    var payStatus: String = "",


    var restoreTag: String = "",

    ) {
    /**
     * Mutates this instance rather than making a copy, so every holder of the reference sees the
     * new status.
     */
    fun withPayStatus(payStatus: String): ProductInfo = apply {
        this.payStatus = payStatus
    }

    /**
     * Replaces the generated data-class text: the order differs from the constructor, restoreTag
     * is left out, and originalJson, signature and token each start on a new line.
     */
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("ProductInfo(")
            .append("creatTime:")
            .append(createTime)
            .append(",busOrderId:")
            .append(busOrderId)
            .append(",attach:")
            .append(attach)
            .append(",uid:").append(uid).append(", payStatus:")
            .append(payStatus).append(",productId:")
            .append(productId).append(", productType:")
            .append(productType).append(", name:")
            .append(name).append(", desc:").append(desc).append(", amount:")
            .append(amount).append(", formattedPrice:")
            .append(formattedPrice).append(", unit:")
            .append(unit).append(" ").append(",offerToken:")
            .append(offerToken)
            .append(",accountId:")
            .append(accountId)
            .append(")")
            .append(",\n originalJson:")
            .append(originalJson)
            .append(",\nsignature:")
            .append(signature)
            .append(",\ntoken:")
            .append(token)
        return sb.toString()
    }
}

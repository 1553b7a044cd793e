/*
 * Models one purchase record stored as a row of the order table, holding product details, business
 * order data, store purchase data and status. Each add method sets one field in place and returns
 * the same object, so calls can be chained before the record is passed to OrderDao insert or
 * update.
 */
package com.belnofen.gamesdk

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * busOrderId is the primary key, so two records sharing a business order id cannot both be stored.
 */
@Entity(tableName = "gp_tab_order_info")
data class OrderInfo(
    //    time
    @ColumnInfo var creatTime: Long = 0,

    //    productId and productType
    @ColumnInfo var productId: String? = "",
    @ColumnInfo var productType: String? = "",

    //    product details
    @ColumnInfo var name: String? = "",
    @ColumnInfo var desc: String? = "",
    @ColumnInfo var amount: String? = "",
    @ColumnInfo var formattedPrice: String? = "",
    @ColumnInfo var unit: String? = "",
    @ColumnInfo var offerToken: String? = "",

    //    CP info
    @PrimaryKey @ColumnInfo var busOrderId: String = "",
    @ColumnInfo var uid: String? = "",
    @ColumnInfo var attach: String? = "",

    //    google info
    @ColumnInfo var token: String? = "",
    @ColumnInfo var originalJson: String = "",
    @ColumnInfo var signature: String = "",
    @ColumnInfo var accountId: String? = "",

    //    pay status
    @ColumnInfo var payStatus: String = "",
    @ColumnInfo var restoreTag: String = ""

) {

    /**
     * Stamps epoch milliseconds; calling again overwrites the earlier time.
     */
    fun addCreateTime(): OrderInfo {
        creatTime = System.currentTimeMillis()
        return this
    }

    fun addGpJson(originalJson: String): OrderInfo {
        this.originalJson = originalJson
        return this
    }

    fun addGpSign(signature: String): OrderInfo {
        this.signature = signature
        return this
    }

    fun addPayStatus(payStatus: String): OrderInfo {
        this.payStatus = payStatus
        return this
    }

    /**
     * Accepts null, clearing accountId, unlike the non-null setters.
     */
    fun addAccountId(accountId: String?): OrderInfo {
        this.accountId = accountId
        return this
    }

    /**
     * Sets the value that OrderDao.findRestore filters on.
     */
    fun addIsRestore(restoreTag: String): OrderInfo {
        this.restoreTag = restoreTag
        return this
    }

    fun addToken(token: String?): OrderInfo {
        this.token = token
        return this
    }

    /**
     * Replaces the generated data-class text: restoreTag is not printed, and originalJson,
     * signature and token appear on separate lines.
     */
    override fun toString(): String {
        return "ProductInfo(" +
                "creatTime:$creatTime," +
                "busOrderId:$busOrderId," +
                "attach:$attach," +
                "uid:$uid, " +
                "payStatus:$payStatus," +
                "productId:$productId, " +
                "productType:$productType, " +
                "name:$name, " +
                "desc:$desc, " +
                "amount:$amount, " +
                "formattedPrice:$formattedPrice, " +
                "unit:$unit " +
                ",offerToken:$offerToken" +
                ",accountId:$accountId" +
                "),\n" +
                " originalJson:$originalJson," +
                "\n" +
                "signature:$signature," +
                "\n" +
                "token:$token"
    }
}

/*
 * Builds payment analytics events and sends them through EventReporter. reportQuery and
 * reportPurchase fix the prefix as "pay_query" or "pay_purchase" and then forward to the private
 * report method. That method flattens every field into a map of strings and passes it to
 * EventReporter.track along with the prefix and type. The TYPE_ constants are the values meant for
 * type, but nothing checks that a type matches its prefix.
 */
package app.pay

import app.stats.EventReporter
import java.util.UUID

/**
 * 统一的支付事件上报入口。
 *
 * 所有事件分为两组：
 * - pay_query_...
 * - pay_purchase_...
 *
 * productId：商品 id（可为null）。
 * productType：商品类型，为空时上报 all。
 */
object PayReporter {
    const val TYPE_QUERY_REACH = "pay_query_reach"
    const val TYPE_QUERY_SUC = "pay_query_suc"
    const val TYPE_QUERY_FAIL = "pay_query_fail"
    const val TYPE_QUERY_REACH_FAIL = "pay_query_reach_fail"
    const val TYPE_QUERY_REPEAT = "pay_query_repeat"

    const val TYPE_PURCHASE_REACH = "pay_purchase_reach"
    const val TYPE_PURCHASE_SUC = "pay_purchase_suc"

    const val TYPE_PURCHASE_SUC_OTHER = "pay_purchase_suc_other"
    const val TYPE_PURCHASE_FAIL = "pay_purchase_fail"

    const val TYPE_PURCHASE_SERVER_SUC = "pay_purchase_server_suc"
    const val TYPE_PURCHASE_SERVER_FAIL = "pay_purchase_server_fail"
    const val TYPE_PURCHASE_CONSUME = "pay_purchase_consume_suc"
    const val TYPE_PURCHASE_CONSUME_FAIL = "pay_purchase_consume_fail"

    const val TYPE_PURCHASE_USER_CANCEL = "pay_purchase_cancel"
    const val TYPE_PURCHASE_REPEAT = "pay_purchase_repeat"

    const val TYPE_PURCHASE_REACH_FAIL = "pay_purchase_reach_fail"


    /**
     * Returns a random UUID string, and each call gives a new one.
     */
    fun newRequestId(): String = UUID.randomUUID().toString()


    /**
     * Query events never carry a product id, because productId is forced to null here and report
     * turns that into an empty string.
     */
    fun reportQuery(
        type: String,
        reachId: String,
        productType: String?,
        configJson: String?="",
        errCode:  Int?=-1,
        errMsg: String?="",
    ) {
        report(
            prefix = "pay_query",
            type = type,
            productId = null,
            reachId = reachId,
            productType = productType,
            queryListJson = configJson,
            errorCode = errCode,
            errorMsg = errMsg
        )
    }

    /**
     * Unlike reportQuery, this leaves queryListJson (configJson) at report's default, so purchase events always
     * send an empty query list.
     */
    fun reportPurchase(
        type: String,
        reachId: String,
        productId: String?,
        productType: String?,
        cpOrderParam: String?="",
        productInfo: String?="",
        orderInfo: String? ="",
        errCode:  Int?=-1,
        errMsg: String?="",
    ) {
        report(
            prefix = "pay_purchase",
            type = type,
            reachId = reachId,
            productId = productId,
            productType = productType,
            bean = cpOrderParam,
            productInfo = productInfo,
            orderInfo=orderInfo,
            errorCode = errCode,
            errorMsg = errMsg
        )
    }

    /**
     * Every event carries the same nine keys, so a missing value shows up as an empty string
     * rather than as a missing key. A null reachId or productId becomes "". Only a null
     * productType becomes "all"; an empty string is reported unchanged.
     */
    private fun report(
        prefix: String,
        type: String,
        productId: String?="",
        reachId: String?,
        productType: String?,
        queryListJson: String?="",
        bean: String?="",
        productInfo: String?="",
        orderInfo: String?="",
        errorCode:  Int?=-1,
        errorMsg: String?="",
    ) {
        val data=mutableListOf<Pair<String,String>>()
        data.add("reach_id" to reachId.orEmpty())
        data.add("product_id" to productId.orEmpty())
        data.add("product_type" to (productType ?: "all"))
        data.add("query_list_json" to (queryListJson ?: "").orEmpty())
        data.add("bean" to (bean ?: "").orEmpty() )

        data.add("product_info" to (productInfo ?: "").orEmpty() )
        data .add("order_info" to (orderInfo ?: "").orEmpty())

        // The default of -1 is sent as "-1", and a null code is sent as the text "null".
        data.add("error_code" to errorCode.toString())
        data.add("error_msg" to (errorMsg ?: "").orEmpty())
        // All keys are distinct, so toMap drops no entries.
        EventReporter.track(prefix,type,data.toMap())

    }
}

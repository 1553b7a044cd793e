/*
 * Turns a BillingClient response code into the name of its constant, for logs and messages. Any
 * code not listed falls back to UNKNOWN_ERROR.
 */
package app.billing

import com.android.billingclient.api.BillingClient.BillingResponseCode

object BillingResponseMapper {
    /**
     * A pure lookup with no side effects: BillingResponseCode.USER_CANCELED returns
     * "USER_CANCELED", and an unlisted code returns "UNKNOWN_ERROR".
     */
    fun responseCodeToString(responseCode: Int): String {
        return when (responseCode) {
            BillingResponseCode.SERVICE_TIMEOUT -> "SERVICE_TIMEOUT"
            BillingResponseCode.FEATURE_NOT_SUPPORTED -> "FEATURE_NOT_SUPPORTED"
            BillingResponseCode.SERVICE_DISCONNECTED -> "SERVICE_DISCONNECTED"
            BillingResponseCode.OK -> "OK"
            BillingResponseCode.USER_CANCELED -> "USER_CANCELED"
            BillingResponseCode.SERVICE_UNAVAILABLE -> "SERVICE_UNAVAILABLE"
            BillingResponseCode.BILLING_UNAVAILABLE -> "BILLING_UNAVAILABLE"
            BillingResponseCode.ITEM_UNAVAILABLE -> "ITEM_UNAVAILABLE"
            BillingResponseCode.DEVELOPER_ERROR -> "DEVELOPER_ERROR"
            BillingResponseCode.ITEM_ALREADY_OWNED -> "ITEM_ALREADY_OWNED"
            BillingResponseCode.ITEM_NOT_OWNED -> "ITEM_NOT_OWNED"
            else -> "UNKNOWN_ERROR" // Fallback for unknown error codes
        }
    }
}

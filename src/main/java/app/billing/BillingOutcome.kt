/*
 * The outcome of one attempt to connect the billing client: the billing response code it ended
 * with (messageId), which counts as success only when it is OK.
 */
package app.billing

import com.android.billingclient.api.BillingClient.BillingResponseCode

class BillingOutcome(val messageId: Int) {
    val isSuccess: Boolean
        get() = messageId == BillingResponseCode.OK

    companion object {
        val Connected = BillingOutcome(BillingResponseCode.OK)
        val Disconnected = BillingOutcome(BillingResponseCode.SERVICE_DISCONNECTED)
    }
}

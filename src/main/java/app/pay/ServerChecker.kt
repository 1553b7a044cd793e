/*
 * Where PayModule hands the billing client on to PayService, which connects it before every
 * billing call.
 */
package app.pay

import com.android.billingclient.api.BillingClient

object ServerChecker {
    fun setClient(client: BillingClient?) {
        PayService.billingClient = client
    }
}

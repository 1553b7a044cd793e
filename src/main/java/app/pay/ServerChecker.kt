/*
 * Where PayModule hands the billing client on to ConnectManager, which connects it before every
 * billing call.
 */
package app.pay

import com.android.billingclient.api.BillingClient

object ServerChecker {
    fun setClient(client: BillingClient?) {
        ConnectManager.billingClient = client
    }
}

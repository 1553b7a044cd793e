/*
 * Closed set of billing connection states: idle, connecting, connected, disconnected and failed.
 * Failed.ServerCheck is the pay status of an order whose server check has already passed.
 */
package billing.model

import app.status.PayStatus

sealed class BillingState {
    object Idle : BillingState()
    object Connecting : BillingState()
    object Connected : BillingState()
    object Disconnected : BillingState()
    object Failed : BillingState() {
        const val ServerCheck = PayStatus.SERVER_CHECK
    }
}

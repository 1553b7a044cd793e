/*
 * Closed set of billing connection states: idle, connecting, connected, disconnected and failed.
 */
package billing.model

sealed class BillingState {
    object Idle : BillingState()
    object Connecting : BillingState()
    object Connected : BillingState()
    object Disconnected : BillingState()
    object Failed : BillingState()
}

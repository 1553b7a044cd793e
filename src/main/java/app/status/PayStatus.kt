/*
 * The pay status of a stored order (its payStatus column), as the purchase flow moves it on (also
 * met as model.PayConstants.PayStatusType and BillingState.Failed.ServerCheck).
 */
package app.status

object PayStatus {
    const val PAY_SHOW = "PayShow"
    const val PAY_SUC = "PaySuc"
    const val PAY_SUC_NOT_TOKEN = "PaySucNotToken"
    const val PAY_CONSUME = "Consume"
    const val SERVER_CHECK = "ServerCheck"
}

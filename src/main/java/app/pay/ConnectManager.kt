/*
 * Brings the shared billing client to a connected state for the pay code, suspending until Play
 * Billing answers. ensureConnected returns at once when the client is ready. Otherwise it holds a
 * mutex so one caller connects at a time and calls connectBilling in a loop. connectBilling starts
 * the connection and suspends until ConnectListener resumes it with a BillingOutcome. retryCount
 * is shared by all callers and is cleared only by success or by reset.
 */
package app.pay

import app.billing.BillingOutcome
import app.coroutines.resumeIfActive as resumeSafely
import logging.Logger
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object ConnectManager {

    var billingClient: BillingClient? = null

    private val connectMutex by lazy { Mutex() }

    var retryCount = 0

    suspend fun ensureConnected(reset: Boolean): Boolean {
        // Checked before taking the lock, so a ready client costs no waiting.
        if (billingClient?.isReady == true) {
            return true
        }
        connectMutex.withLock {
            if (reset) {
                retryCount = 0
            }

            var connectResult: BillingOutcome? = null
            do {
                // Attempts run while retryCount is 0 to 3, four at most; failing leaves it at 5,
                // so a later call without reset returns false at once.
                if (retryCount++ > 3) break
                connectResult = connectBilling()
            } while (connectResult?.isSuccess != true)
            if (connectResult?.isSuccess == true) {
                retryCount = 0
            }
            return connectResult?.isSuccess == true
        }
    }

    private suspend fun connectBilling(): BillingOutcome {
        if (billingClient != null && billingClient!!.isReady) return BillingOutcome.Connected
        return suspendCancellableCoroutine<BillingOutcome> {
            try {
                billingClient?.startConnection(
                    ConnectListener(it)
                ) ?: it.resumeSafely(BillingOutcome.Disconnected)
            } catch (t: Throwable) {
                t.printStackTrace()
                Logger.d(
                    "base_exception",
                    "connect exception ,msg:${t.message},localmsg:${t.localizedMessage}"
                )
            }
        }
    }

    class ConnectListener(private val continuation: CancellableContinuation<BillingOutcome>) :
        BillingClientStateListener {
        override fun onBillingServiceDisconnected() {
            Logger.d("PayService", "onBillingServiceDisconnected")
            // -1 is not OK, so a disconnect counts as a failed attempt.
            continuation.resumeSafely(BillingOutcome(-1))
        }

        override fun onBillingSetupFinished(billingResult: BillingResult) {
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                Logger.d("PayService", "onBillingSetupFinished,result is ok")
                continuation.resumeSafely(BillingOutcome.Connected)
            } else {
                val failedResult = BillingOutcome(billingResult.responseCode)
                Logger.d("PayService", "onBillingSetupFinished,connect fail, code: ${failedResult.messageId}")
                continuation.resumeSafely(failedResult)
            }
        }

    }
}

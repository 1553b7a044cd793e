/*
 * At module init, creates one BillingClient stored on PayService3, with PayManager as its purchase
 * listener. It then hands that client and PayService3's coroutine scope to PayManager,
 * PayService4, ServerChecker and PayService2, starts PendingOrderQuery on the IO dispatcher, and
 * registers PayService3 as the BillingController. Whenever the module becomes active or an
 * activity resumes, checkServer(true) runs again.
 */
package app.pay

import android.app.Activity
import app.runtime.AppRuntime
import app.services.ServiceLocator
import billing.listener.BillingController
import com.android.billingclient.api.BillingClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import module.BaseModule

class PayModule : BaseModule() {
    override fun onInit() {
        // Double-checked locking on PayService3 means concurrent onInit calls build only one
        // client, and the inner check catches a client set while this thread waited for the lock.
        if (PayService3.billingClient == null) {
            synchronized(PayService3) {
                if (PayService3.billingClient == null) {
                    PayService3.billingClient =
                        BillingClient.newBuilder(AppRuntime.sApplicationContext)
                            .setListener(PayManager)
                            .enablePendingPurchases().build()
                }
            }
        }
        // These calls must come after the client is created, since each one reads
        // PayService3.billingClient at this point.
        PayManager.initialize(
            PayService3.scope,
            PayService3.billingClient
        )
        PayService4.initialize(
            PayService3.scope,
            PayService3.billingClient
        )
        ServerChecker.setClient(PayService3.billingClient)
        PayService2.initialize(PayService3.scope)
        PayService3.scope.launch(Dispatchers.IO) {
            PendingOrderQuery().run(this)
        }
        // The creator ignores context and provider and always returns the same PayService3 object.
        ServiceLocator.getServiceManager()?.registerCreator(BillingController::class.java) { context, provider -> PayService3 }
    }

    override fun onStateChanged(active: Boolean, state: Int) {
        if (active) {
            PayService3.checkServer(true)
        }
    }

    override fun onResume(activity: Activity) {
        PayService3.checkServer(true)
    }
}

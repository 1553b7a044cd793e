/*
 * At module init, creates one BillingClient stored on PayService, with PayManager as its purchase
 * listener. It then hands that client and PayService's coroutine scope to PayManager,
 * PayQueryService, ServerChecker and OrderProcessor, starts PendingOrderQuery on the IO dispatcher,
 * and registers PayService as the BillingController. Whenever the module becomes active or an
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
        // Double-checked locking on PayService means concurrent onInit calls build only one
        // client, and the inner check catches a client set while this thread waited for the lock.
        if (PayService.billingClient == null) {
            synchronized(PayService) {
                if (PayService.billingClient == null) {
                    PayService.billingClient =
                        BillingClient.newBuilder(AppRuntime.sApplicationContext)
                            .setListener(PayManager)
                            .enablePendingPurchases().build()
                }
            }
        }
        // These calls must come after the client is created, since each one reads
        // PayService.billingClient at this point.
        PayManager.initialize(
            PayService.scope,
            PayService.billingClient
        )
        PayQueryService.initialize(
            PayService.scope,
            PayService.billingClient
        )
        ServerChecker.setClient(PayService.billingClient)
        OrderProcessor.initialize(PayService.scope)
        PayService.scope.launch(Dispatchers.IO) {
            PendingOrderQuery().run(this)
        }
        // The creator ignores context and provider and always returns the same PayService object.
        ServiceLocator.getServiceManager()?.registerCreator(BillingController::class.java) { context, provider -> PayService }
    }

    override fun onStateChanged(active: Boolean, state: Int) {
        if (active) {
            PayService.checkServer(true)
        }
    }

    override fun onResume(activity: Activity) {
        PayService.checkServer(true)
    }
}

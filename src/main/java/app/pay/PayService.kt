/*
 * Runs billing requests on coroutines and refuses a second call of the same kind while one is
 * still running. Product queries, purchase queries and purchase launches each have their own
 * mutex. If that mutex is held, the call reports a repeat on the main thread and returns.
 * Otherwise it holds the mutex while PayQueryService or PayManager does the work. Consuming a
 * product goes to OrderProcessor with no mutex, and checkServer asks ConnectManager to reconnect
 * based on the stored orders' states.
 */
package app.pay

import android.annotation.SuppressLint
import android.app.Activity
import app.catalog.ProductListProvider
import app.order.ProductInfo
import billing.listener.BillingController
import billing.listener.ProductDetailsListener
import billing.listener.PurchaseListener
import billing.listener.QueryListener
import com.android.billingclient.api.BillingClient
import errors.QueryError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import logging.Logger
import app.status.PayStatus

@SuppressLint("StaticFieldLeak")
object PayService : BillingController {
    const val TAG = "PayService"
    /**
     * Every operation launches on this scope but switches to Dispatchers.IO, so callbacks only
     * reach the main thread where withContext(Dispatchers.Main) is used.
     */
    val scope: CoroutineScope by lazy { MainScope() }
    var billingClient: BillingClient? = null

    /**
     * There is one mutex per operation kind, so a product query, an order query and a purchase can
     * run at the same time; only same-kind calls block each other.
     */
    private val createOrderMutex: Mutex by lazy { Mutex() }
    private val queryProductMutex: Mutex by lazy { Mutex() }
    private val queryOrderMutex: Mutex by lazy { Mutex() }

    override fun queryPurchases(testMode: String) {
        // Only stores testMode as PayManager.defaultPrefix; no purchase query is started here.
        PayManager.defaultPrefix = testMode
    }

    override fun queryProductDetails(
        productType: String,
        callBack: ProductDetailsListener
    ) {
        scope.launch(Dispatchers.IO) {
            if (queryProductMutex.isLocked) {
                Logger.debug(TAG, "repeat query product")
                withContext(Dispatchers.Main) {
                    // A repeated product query gets an error with an empty string instead of
                    // waiting for the running query.
                    callBack.onDetailsError("")
                }
                return@launch
            }
            queryProductMutex.withLock {
                val productList = ProductListProvider.getProductsByType(productType)
                if (productList.isNotEmpty()) {
                    PayQueryService.queryProductsAndOrders(
                        productList,
                        PayManager.productDetailsMap,
                        callBack
                    )
                } else {
                    // An empty product list for this type reports QUERY_ORIGINAL_INFO_NULL, and
                    // this callback is made from the IO dispatcher.
                    val errorCode = QueryError.QUERY_ORIGINAL_INFO_NULL
                    callBack.onDetailsErrorCode("", errorCode.code, errorCode.message)
                }
            }
        }

    }

    override fun querySubscriptions(
        type: String,
        callBack: QueryListener
    ) {
        scope.launch(Dispatchers.IO) {
            if (queryOrderMutex.isLocked) {
                Logger.debug(TAG, "repeat query order")
                withContext(Dispatchers.Main) {
                    // A repeated order query is reported through onQueryRepeat rather than as an
                    // error.
                    callBack.onQueryRepeat()
                }
                return@launch
            }
            queryOrderMutex.withLock {
                PayQueryService.queryPurchases(type, callBack)
            }
        }
    }


    override fun consumeProduct(productInfo: ProductInfo, callBack: PurchaseListener) {
        scope.launch(Dispatchers.IO) {
            // No mutex guards this, so several consumptions can run at once.
            OrderProcessor.restore(productInfo, callBack, NoOpBlock)
        }
    }

    override fun launchPurchaseFlow(
        activity: Activity,
        productInfo: ProductInfo,
        callBack: PurchaseListener
    ) {
        scope.launch(Dispatchers.IO) {
            if (createOrderMutex.isLocked) {
                Logger.debug(TAG, "repeat create order")
                withContext(Dispatchers.Main) {
                    callBack.onCreateRepeat()
                }
                return@launch
            }
            // The lock stays held until startPay returns, so a second launch in that window gets
            // onCreateRepeat.
            createOrderMutex.withLock {
                Logger.debug(TAG, "create order,start")
                PayManager.startPay(activity, productInfo, callBack)
                Logger.debug(TAG, "create order,end")
            }

        }
    }




    fun checkServer(isQueryProduct: Boolean) {
        // Reconnects only when some order is not in the ServerCheck state
        val hasNonServerCheckOrder = PayManager.orderMap.values.find {
            it.payStatus != PayStatus.SERVER_CHECK
        } != null
        // For orders {A: ServerCheck, B: any other status}, find returns B and a reconnect starts;
        // an empty map or all-ServerCheck orders start nothing.
        if (hasNonServerCheckOrder) {
            scope.launch(Dispatchers.IO) {
                ConnectManager.ensureConnected(isQueryProduct)
            }
        }
    }
}

/*
 * Wraps a BillingController obtained from ServiceLocator to create orders, query product details,
 * query subscriptions and restore orders. Billing models are wrapped in Meow bean classes for
 * callers. createOrder and queryProductDetails each take a fresh PayReporter request id and report
 * reach, failure, success or repeat events under it. Local precondition checks run first; a failed
 * check notifies the callback, reports the error and returns without calling the controller.
 * Results come back through listener objects that forward to the Meow callbacks.
 */
package com.belnofen.meowsdk.base.pay

import android.app.Activity
import app.json.JsonHolder
import orders.ProductInfo as OrderProductInfo
import app.pay.PayReporter
import app.runtime.AppRuntime
import app.services.ServiceLocator
import billing.listener.BillingController
import billing.listener.ProductDetailsListener
import billing.listener.PurchaseListener
import billing.listener.QueryListener
import model.ProductInfo
import billing.model.PurchaseInfo
import com.belnofen.meowsdk.base.pay.bean.MeowClientParamBean
import com.belnofen.meowsdk.base.pay.bean.MeowOrderInfo
import com.belnofen.meowsdk.base.pay.bean.MeowProductInfo
import com.belnofen.meowsdk.base.pay.bean.MeowPurchaseInfo
import com.belnofen.meowsdk.base.pay.interfaces.IMeowCreateOrderCallback
import com.belnofen.meowsdk.base.pay.interfaces.IMeowQueryCallback
import com.belnofen.meowsdk.base.pay.interfaces.IMeowQueryOrderCallback
import logging.Logger
import network.NetworkUtil
import errors.QueryError

class MeowPayService {
    /**
     * Adapts the billing QueryListener to IMeowQueryOrderCallback and forwards each outcome
     * unchanged, except that purchases are wrapped.
     */
    private class PurchaseQueryListener(
        private val callback: IMeowQueryOrderCallback,
        service: MeowPayService
    ) : QueryListener {
        private val service: MeowPayService = service

        override fun onQuerySuccess(type: String, purchaseList: MutableList<PurchaseInfo>) {
            // Presized to the incoming list; the wrappers keep the billing order.
            val list = ArrayList<MeowPurchaseInfo>(purchaseList.size)
            for (info in purchaseList) {
                list.add(MeowPurchaseInfo().apply {
                    this.purchaseInfo = info
                })
            }
            callback.onQuerySuccess(type, list)
            MeowPurchaseInfo().isValid()
            Logger.d("GamePayService", "queryPurchase,onQuerySuccess,type:$type,purchaseList:$purchaseList")
        }

        override fun onQueryRepeat() {
            callback.onQueryRepeat()
            Logger.d("GamePayService", "queryPurchase,onQueryRepeat")
        }

        override fun onQueryError(code: Int, message: String?) {
            callback.onQueryError(code, message)
            Logger.d("GamePayService", "queryPurchase,onQuerySuccess,code:$code,msg:$message")
        }

    }

    private object ServiceProvider : () -> BillingController {
        override fun invoke(): BillingController {
            return ServiceLocator.getService(BillingController::class.java)
        }
    }

    /**
     * The controller is looked up on the first getService call, not at construction, and each
     * MeowPayService instance keeps its own lookup.
     */
    private val serviceLazy = lazy(ServiceProvider)

    fun getService(): BillingController = serviceLazy.value

    /**
     * Forwards the given string straight to the controller's queryPurchases.
     */
    fun addTestMode(testMode: String) {
        getService().queryPurchases(testMode)
    }

    fun createOrder(
        activity: Activity?,
        paramBean: MeowClientParamBean,
        productInfo: MeowProductInfo?,
        callBack: IMeowCreateOrderCallback
    ) {
        Logger.d("GamePayService", "createOrder,paramBean:$paramBean,productInfo:$productInfo")

        // One id links this call's reach report with its later fail or repeat report.
        val internalReachId = PayReporter.newRequestId()
        // Serialized once up front, so every report for this call carries the same JSON.
        val clientParamJson = JsonHolder.parser.toJson(paramBean)
        val productInfoJson = JsonHolder.parser.toJson(productInfo)
        val productId = productInfo?.productId
        val productType = productInfo?.productType

        PayReporter.reportPurchase(
            reason = "pay_purchase_reach",
            requestId = internalReachId,
            productId = productId,
            productType = productType,
            extraParamsJson = clientParamJson,
            productParamsJson = productInfoJson,
        )
        // Built before validation so that even failure callbacks receive an order object; a null
        // busOrderId becomes an empty string.
        val orderInfo = MeowOrderInfo.Builder()
            .addProductId(productInfo?.productId)
            .addProductType(productInfo?.productType)
            .addName(productInfo?.name)
            .addDesc(productInfo?.desc)
            .addAmount(productInfo?.amount)
            .addFormatPrice(productInfo?.formatterPrice)
            .addUnit(productInfo?.unit)
            .addOfferToken(productInfo?.offerToken)
            .addBusOrderId(paramBean.busOrderId ?: "").addUid(paramBean.uid)
            .addAttach(paramBean.attach).build()
        // The checks run in a fixed order: network, activity, productInfo, busOrderId, productId,
        // productType. Only the first failure is reported. For example, with no network and a null
        // activity, only NET_NOT_AVAILABLE reaches the callback. A failing branch yields null
        // paired with its error; success yields the order paired with null.
        val (orderInfo1, error) = if (!NetworkUtil.isNetworkAvailable(context = AppRuntime.sApplicationContext)) {
            Logger.d("GamePayService", "checkValid,net is not connect")
            QueryError.NET_NOT_AVAILABLE.let {
                callBack.onCreateFail(orderInfo, it.code, it.message)
                null to it
            }
        } else if (activity == null || activity.isFinishing || activity.isDestroyed) {
            Logger.d("GamePayService", "checkValid,infoList is null")
            QueryError.CREATE_ORDER_ACTIVITY_NULL.let {
                callBack.onCreateFail(orderInfo, it.code, it.message)
                null to it
            }
        } else if (productInfo == null) {
            Logger.d("GamePayService", "checkValid,productInfo is null")
            QueryError.CREATE_ORDER_INFO_NULL.let {
                callBack.onCreateFail(orderInfo, it.code, it.message)
                null to it
            }
        } else if (paramBean.busOrderId.isNullOrEmpty()) {
            Logger.d("GamePayService", "checkValid,busOrderId is null")
            QueryError.CREATE_ORDER_NUMBER_NULL.let {
                callBack.onCreateFail(orderInfo, it.code, it.message)
                null to it
            }
        } else if (productInfo.productId.isNullOrEmpty()) {
            Logger.d("GamePayService", "checkValid,productId is null")
            QueryError.CREATE_ORDER_ID_NULL.let {
                callBack.onCreateFail(orderInfo, it.code, it.message)
                null to it
            }
        } else if (productInfo.productType.isNullOrEmpty()) {
            Logger.d("GamePayService", "checkValid,productType is null")
            QueryError.CREATE_ORDER_TYPE_NULL.let {
                callBack.onCreateFail(orderInfo, it.code, it.message)
                null to it
            }
        } else {
            orderInfo to null
        }
        // A null order means a check failed and the callback was already told, so only the fail
        // report remains before returning.
        orderInfo1 ?: run {
            PayReporter.reportPurchase(
                reason = "pay_purchase_reach_fail",
                requestId = internalReachId,
                productId = productId,
                productType = productType,
                extraParamsJson = clientParamJson,
                productParamsJson = productInfoJson,
                configJson = "",
                providerCode = error?.code,
                providerMsg = error?.message
            )
            return
        }

        // activity is non-null here because the activity check returned early otherwise; the
        // controller receives the inner orderInfo of the built bean.
        getService().createOrder(
            activity!!,
            orderInfo1.orderInfo,
            object : PurchaseListener {
                // A repeat is forwarded to the callback and reported as pay_purchase_repeat under
                // the same request id as the reach report.
                override fun onCreateRepeat() {
                    callBack.onCreateRepeat()
                    Logger.d("GamePayService", "onCreateRepeat")
                    PayReporter.reportPurchase(
                        reason = "pay_purchase_repeat",
                        requestId = internalReachId,
                        productId = productInfo?.productId,
                        productType = productInfo?.productType,
                        extraParamsJson = clientParamJson,
                        productParamsJson = productInfoJson,
                    )
                }
            },
        )
    }

    /**
     * Only network availability is checked before the controller is asked for details of the given
     * productType.
     */
    fun queryProductDetails(productType: String, call: IMeowQueryCallback) {
        Logger.d("GamePayService", "queryProductDetails,productType:$productType")

        val internalReachId = PayReporter.newRequestId()
        PayReporter.reportQuery(
            reason = "pay_query_reach",
            requestId = internalReachId,
            productType = productType
        )

        // The first element is true when the query may proceed; on failure the error is kept for
        // the fail report.
        val (configJson, error) = if (!NetworkUtil.isNetworkAvailable(context = AppRuntime.sApplicationContext)) {
            Logger.d("GamePayService", "checkQueryValid,net is not connect")
            QueryError.NET_NOT_AVAILABLE.let {
                call.onQueryError(it.code, it.message)
                false to it
            }
        } else {
            true to null
        }

        // Reached only without a network; the callback has already received onQueryError.
        if (!configJson) {
            PayReporter.reportQuery(
                reason = "pay_query_reach_fail",
                requestId = internalReachId,
                productType = productType,
                configJson = "",
                providerCode = error?.code,
                providerMsg = error?.message
            )
            return
        }

        getService().queryProductDetails(productType = productType, listener = object : ProductDetailsListener {
            override fun onDetailsLoaded(
                configJson: String,
                productDetailsList: MutableList<ProductInfo>,
                pendingOrderList: MutableList<OrderProductInfo>?,
                restore: MutableList<OrderProductInfo>
            ) {
                Logger.d(
                    "GamePayService",
                    "onQuerySuccess,productDetailsList,size:${productDetailsList.size}:${productDetailsList}\n" + "pendingOrderList:size:${pendingOrderList?.size}:${pendingOrderList}\n" + "restore:size:${restore.size}:${restore}"
                )
                PayReporter.reportQuery(
                    reason = "pay_query_suc",
                    requestId = internalReachId,
                    productType = productType,
                    configJson = configJson
                )
                // Each billing list is wrapped one-to-one, and a null pendingOrderList becomes an
                // empty list, so the callback always gets three non-null lists.
                val productList = ArrayList<MeowProductInfo>()
                val orderList = ArrayList<MeowOrderInfo>()
                val restoreList = ArrayList<MeowOrderInfo>()
                for (info in productDetailsList) {
                    productList.add(MeowProductInfo().apply { productInfo = info })
                }
                for (order in (pendingOrderList ?: emptyList<OrderProductInfo>())) {
                    orderList.add(MeowOrderInfo().apply { orderInfo = order })
                }
                for (order in restore) {
                    restoreList.add(MeowOrderInfo().apply { orderInfo = order })
                }
                call.onQuerySuccess(productList, orderList, restoreList)
            }

            // A coded failure is reported with the provider code and message and then passed to
            // the callback.
            override fun onDetailsErrorCode(configJson: String, code: Int, msg: String?) {
                PayReporter.reportQuery(
                    reason = "pay_query_fail",
                    requestId = internalReachId,
                    productType = productType,
                    configJson = configJson,
                    providerCode = code,
                    providerMsg = msg
                )
                call.onQueryError(code, msg)
                Logger.d("GamePayService", "onQueryError,code:$code,msg:$msg")
            }

            // This path is reported as pay_query_repeat using the configJson the controller
            // returned, and the call gets onQueryRepeat.
            override fun onDetailsError(configJson: String) {
                Logger.d("GamePayService", "onQueryRepeat")
                PayReporter.reportQuery(
                    reason = "pay_query_repeat",
                    requestId = internalReachId,
                    productType = productType,
                    configJson = configJson
                )
                call.onQueryRepeat()
            }
        })
    }

    /**
     * Despite the method name, the controller's querySubscriptions is used, and results arrive
     * through PurchaseQueryListener.
     */
    fun queryPurchase(productType: String, callback: IMeowQueryOrderCallback) {
        getService().querySubscriptions(productType, PurchaseQueryListener(callback, this))
    }

    /**
     * A null order fails with RESTORE_ORDER_NULL, and a payStatus of "ServerCheck" fails with
     * RESTORE_HAS_COMPLETE. Both pass a null order to onCreateFail. Otherwise the inner orderInfo
     * goes to the controller. No PayReporter events are sent on this path.
     */
    fun restoreSingleOrder(info: MeowOrderInfo?, callBack: IMeowCreateOrderCallback) {
        val data = info
        if (data == null) {
            QueryError.RESTORE_ORDER_NULL.also {
                callBack.onCreateFail(null, it.code, it.message)
            }
            return
        }
        if (data.orderInfo.payStatus == "ServerCheck") {
            QueryError.RESTORE_HAS_COMPLETE.also {
                callBack.onCreateFail(null, it.code, it.message)
            }
            return
        }
        getService().restoreSingleOrder(data.orderInfo, object : PurchaseListener {
            override fun onCreateRepeat() {
                callBack.onCreateRepeat()
                Logger.d("GamePayService", "restore-onCreateRepeat")
            }
        })
    }
}

/*
 * Wraps the BillingController found through ServiceLocator in a game-facing payment API: product
 * queries, purchase record queries, order creation with the purchase flow, and finishing a single
 * stored order. Each public method checks its input first. On a failed check it notifies the
 * caller, reports the failure and returns early. Otherwise it hands the billing service a listener
 * whose callbacks convert every OrderInfo into an ArrowOrderInfo before forwarding it to the
 * caller's callback. In queryProductDetails and createOrder, every PayReporter event of one call
 * shares a single request id. The class keeps no state except the lazily resolved billing service.
 */
package com.belnofen.gamesdk.base.pay

import android.app.Activity
import android.text.TextUtils
import tracking.AdEventTracker
import analytics.EventTracker
import billing.listener.BillingController
import billing.listener.ProductDetailsListener
import billing.listener.PurchaseListener
import billing.listener.QueryListener
import com.belnofen.gamesdk.base.pay.bean.ArrowClientParamBean
import com.belnofen.gamesdk.base.pay.bean.ArrowOrderInfo
import com.belnofen.gamesdk.base.pay.bean.ArrowProductInfo
import com.belnofen.gamesdk.base.pay.bean.ArrowPurchaseInfo
import com.belnofen.gamesdk.base.pay.interfaces.IArrowCreateOrderCallback
import com.belnofen.gamesdk.base.pay.interfaces.IArrowQueryCallback
import com.belnofen.gamesdk.base.pay.interfaces.IArrowQueryOrderCallback
import errors.QueryError
import app.analytics.FacebookLogEventService
import app.json.JsonHolder
import logging.Logger
import billing.model.BillingState
import billing.model.ProductInfo
import billing.model.PurchaseInfo
import network.NetworkUtil
import app.order.ProductInfo as OrderInfo
import app.pay.PayReporter
import app.runtime.AppRuntime
import app.services.ServiceLocator

class ArrowPayService {

    /**
     * The billing service is looked up only on first use of service, so constructing this class
     * needs no registered BillingController; after that first lookup every method reuses the same
     * instance.
     */
    private val serviceLazy = lazy { ServiceLocator.getService(BillingController::class.java) }
    private val service get() = serviceLazy.value

    /**
     * Asks the billing service for the products of productType and delivers them to call, together
     * with pending and restorable orders. Reports go to PayReporter in this order: pay_query_reach
     * first, then reach_fail, suc, fail or repeat, all with the same reqUID.
     */
    fun queryProductDetails(productType: String, call: IArrowQueryCallback) {
        Logger.log(TAG, "queryProductDetails,productType:${productType}")
        val reqUID = PayReporter.newRequestId()
        // The reach event is sent before validation, so a call is counted even when it fails the
        // network check.
        PayReporter.reportQuery("pay_query_reach", reqUID, productType)

        // Local helper that has already called call.onQueryError when it fails; the returned Pair
        // lets the outer code report the same error without calling the callback again. Only
        // network availability is checked; productType is not inspected, so an empty type goes on
        // to the billing service.
        fun checkQueryValid(productType: String): Pair<Boolean, QueryError?> {
            //判断网络是否可用
            if (!NetworkUtil.isNetworkAvailable(AppRuntime.sApplicationContext)) {
                Logger.log(TAG, "checkQueryValid,net is not connect")
                // let only names the error once; the return inside it leaves checkQueryValid, not
                // just the lambda.
                QueryError.NET_NOT_AVAILABLE.let {
                    call.onQueryError(it.code, it.message)
                    return Pair(false, it)
                }
            }
            return Pair(true, null)
        }

        // On failure only the report is sent here, because the helper already told the caller;
        // configJson is empty because no config was loaded.
        checkQueryValid(productType).let {
            if (!it.first) {
                PayReporter.reportQuery(
                    "pay_query_reach_fail",
                    reqUID,
                    productType,
                    configJson = "",
                    errCode = it.second?.code,
                    errMsg = it.second?.message
                )
                return
            }
        }

        // From here on, the caller's callback is driven only by the listener below.
        service.queryProductDetails(
            productType,
            object : ProductDetailsListener {
                override fun onDetailsLoaded(
                    configJson: String,
                    productDetailsList: MutableList<ProductInfo>,
                    pendingOrderList: MutableList<OrderInfo>?,
                    restoreList: MutableList<OrderInfo>
                ) {
                    Logger.log(
                        TAG, "onQuerySuccess,productDetailsList,size:${productDetailsList.size}:${productDetailsList}" +
                                "\npendingOrderList:size:${pendingOrderList?.size}:${pendingOrderList}" +
                                "\nrestore:size:${restoreList.size}:${restoreList}"
                    )
                    PayReporter.reportQuery("pay_query_suc", reqUID, productType, configJson)
                    // Each billing model is wrapped in a fresh Arrow bean inside new ArrayLists,
                    // and a null pendingOrderList becomes an empty list, so the caller never
                    // receives null. For example, 3 products, a null pending list and 1 restore
                    // entry give lists of sizes 3, 0 and 1.
                    val productInfoList = ArrayList<ArrowProductInfo>()
                    val pendingOrders = ArrayList<ArrowOrderInfo>()
                    val restoreOrders = ArrayList<ArrowOrderInfo>()
                    productDetailsList.forEach {
                        productInfoList.add(ArrowProductInfo().setProductInfo(it))
                    }
                    pendingOrderList?.forEach {
                        pendingOrders.add(ArrowOrderInfo().setOrderInfo(it))
                    }
                    restoreList.forEach {
                        restoreOrders.add(ArrowOrderInfo().setOrderInfo(it))
                    }
                    // Named arguments keep the three lists in the right slots whatever the
                    // parameter order of onQuerySuccess is.
                    call.onQuerySuccess(
                        pendingOrderList = pendingOrders,
                        restoreList = restoreOrders,
                        productDetailsList = productInfoList
                    )
                }

                // The report carries configJson and the error code, then the caller receives the
                // same code and message.
                override fun onDetailsErrorCode(configJson: String, code: Int, msg: String?) {
                    PayReporter.reportQuery("pay_query_fail", reqUID, productType, configJson, code, msg)
                    call.onQueryError(code, msg)
                    Logger.log(TAG, "onQueryError,code:$code,msg:$msg")
                }

                // Treated as a repeated query: pay_query_repeat is reported and the caller gets
                // onQueryRepeat.
                override fun onDetailsError(configJson: String) {
                    Logger.log(TAG, "onQueryRepeat")
                    PayReporter.reportQuery("pay_query_repeat", reqUID, productType, configJson)
                    call.onQueryRepeat()
                }
            }
        )
    }

    /**
     * 查询购买记录
     */
    fun queryPurchase(productType: String, callback: IArrowQueryOrderCallback) {
        // Purchase records come from the billing service's querySubscriptions for the given type.
        // Unlike queryProductDetails, nothing here checks the network or sends a PayReporter
        // event, so errors reach the caller only through this listener.
        service.querySubscriptions(productType,
            object : QueryListener {
                override fun onQueryError(code: Int, msg: String?) {
                    callback.onQueryError(code, msg)
                    Logger.log(TAG, "queryPurchase,onQuerySuccess,code:$code,msg:$msg")
                }

                override fun onQueryRepeat() {
                    callback.onQueryRepeat()
                    Logger.log(TAG, "queryPurchase,onQueryRepeat")
                }

                override fun onQuerySuccess(type: String, orderList: MutableList<PurchaseInfo>) {
                    // map builds a new list of ArrowPurchaseInfo in the same order as orderList,
                    // one wrapper per PurchaseInfo.
                    callback.onQuerySuccess(type, orderList.map {
                        ArrowPurchaseInfo().setPurchase(it)
                    })
                    Logger.log(TAG, "queryPurchase,onQuerySuccess,type:$type,purchaseList:$orderList")
                }
            })
    }

    /**
     * 创建订单
     */
    fun createOrder(
        activity: Activity?,
        paramBean: ArrowClientParamBean,
        productInfo: ArrowProductInfo?,
        callBack: IArrowCreateOrderCallback
    ) {
        // Builds an order from the game's parameters and the chosen product, checks it, and
        // launches the billing purchase flow on activity. Every PayReporter event carries the same
        // reqUID plus the product id, type and both inputs as JSON, so each stage of one purchase
        // can be matched.
        Logger.log(TAG, "createOrder,paramBean:$paramBean,productInfo:$productInfo")

        val reqUID = PayReporter.newRequestId()
        // Both inputs are serialized once here, and the resulting strings are reused by every
        // later report, so reports show the inputs as they were at call time.
        val cpOrderParam = JsonHolder.parser.toJson(paramBean)
        val productJson = JsonHolder.parser.toJson(productInfo)
        PayReporter.reportPurchase(
            "pay_purchase_reach", reqUID, productId = productInfo?.productId,
            productType = productInfo?.productType,
            cpOrderParam = cpOrderParam,
            productInfo = productJson,
        )

        // Builds the order before any check so that every failure callback still receives a partly
        // filled ArrowOrderInfo. The checks run in a fixed order and stop at the first failure:
        // network, live activity, productInfo present, busOrderId, productId, productType. For
        // example, a null activity with no network gives NET_NOT_AVAILABLE, not the activity
        // error. On failure, onCreateFail has already been called and the first slot is null.
        fun checkValid(
            activity: Activity?,
            paramBean: ArrowClientParamBean,
            productInfo: ArrowProductInfo?
        ): Pair<ArrowOrderInfo?, QueryError?> {
            // Null product fields pass through as null, while a null busOrderId is stored as an
            // empty string.
            val gameInfo = ArrowOrderInfo.Builder()
                .addProductId(productInfo?.productId)
                .addProductType(productInfo?.productType)
                .addName(productInfo?.name)
                .addDesc(productInfo?.desc)
                .addAmount(productInfo?.amount)
                .addFormatPrice(productInfo?.formatterPrice)
                .addUnit(productInfo?.unit)
                .addOfferToken(productInfo?.offerToken)
                .addBusOrderId(paramBean.busOrderId ?: "")
                .addUid(paramBean.uid)
                .addAttach(paramBean.attach)
                .build()
            //判断网络是否可用
            if (!NetworkUtil.isNetworkAvailable(AppRuntime.sApplicationContext)) {
                Logger.log(TAG, "checkValid,net is not connect")
                QueryError.NET_NOT_AVAILABLE.let {
                    callBack.onCreateFail(gameInfo, it.code, it.message)
                    return Pair(null, it)
                }
            }
            //检查activity是否存在
            if (activity == null || activity.isFinishing || activity.isDestroyed) {
                // isFinishing and isDestroyed are checked as well as null, so the purchase flow is
                // launched only on an Activity that is still alive.
                Logger.log(TAG, "checkValid,infoList is null")
                QueryError.CREATE_ORDER_ACTIVITY_NULL.let {
                    callBack.onCreateFail(gameInfo, it.code, it.message)
                    return Pair(null, it)
                }
            }
            //检查ProductInfo是否存在
            if (productInfo == null) {
                // Past this check productInfo is smart-cast to non-null, so the later checks read
                // productId and productType without safe calls.
                Logger.log(TAG, "checkValid,productInfo is null")
                QueryError.CREATE_ORDER_INFO_NULL.let {
                    callBack.onCreateFail(gameInfo, it.code, it.message)
                    return Pair(null, it)
                }
            }
            //检查CP自己的订单id是否存在
            if (paramBean.busOrderId.isNullOrEmpty()) {
                // isNullOrEmpty counts both null and "" as missing; a blank string such as " "
                // passes.
                Logger.log(TAG, "checkValid,busOrderId is null")
                QueryError.CREATE_ORDER_NUMBER_NULL.let {
                    callBack.onCreateFail(gameInfo, it.code, it.message)
                    return Pair(null, it)
                }
            }
            //检查ProductId是否存在
            if (productInfo.productId.isNullOrEmpty()) {
                Logger.log(TAG, "checkValid,productId is null")
                QueryError.CREATE_ORDER_ID_NULL.let {
                    callBack.onCreateFail(gameInfo, it.code, it.message)
                    return Pair(null, it)
                }
            }
            //检查ProductType是否存在
            if (productInfo.productType.isNullOrEmpty()) {
                Logger.log(TAG, "checkValid,productType is null")
                QueryError.CREATE_ORDER_TYPE_NULL.let {
                    callBack.onCreateFail(gameInfo, it.code, it.message)
                    return Pair(null, it)
                }
            }
            // Success is marked by a non-null order in the first slot, with null in the error
            // slot.
            return Pair(gameInfo, null)
        }

        // apply lets first and second refer to the Pair; the return inside exits createOrder
        // itself.
        checkValid(activity, paramBean, productInfo).apply {
            if (first == null) {
                // Only the report is sent here, because the caller already got onCreateFail inside
                // checkValid; orderInfo is empty because no purchase has started.
                PayReporter.reportPurchase(
                    "pay_purchase_reach_fail", reqUID, productId = productInfo?.productId,
                    productType = productInfo?.productType,
                    cpOrderParam = cpOrderParam,
                    productInfo = productJson,
                    orderInfo = "",
                    errCode = second?.code,
                    errMsg = second?.message
                )
                return
            }
            // The !! cannot throw here: checkValid returns a non-null order only after it has
            // rejected a null activity. Each listener callback maps the billing OrderInfo,
            // forwards it to one callBack method and sends a matching report.
            service.launchPurchaseFlow(
                activity!!,
                this.first!!.orderInfo,
                object : PurchaseListener {
                    // Forwarded as onPaySuccessOther and reported as pay_purchase_suc_other, with
                    // the order serialized again as the billing service returned it.
                    override fun onPurchased(orderInfo: OrderInfo) {
                        val gameInfo = orderInfo.toOrderInfo()
                        callBack.onPaySuccessOther(gameInfo)
                        Logger.log(TAG, "onPaySuccessOther,gameInfo:$gameInfo")
                        PayReporter.reportPurchase(
                            "pay_purchase_suc_other", reqUID, productId = productInfo?.productId,
                            productType = productInfo?.productType,
                            cpOrderParam = cpOrderParam,
                            productInfo = productJson,
                            orderInfo = JsonHolder.parser.toJson(orderInfo)
                        )
                    }

                    // An acknowledgement reaches the caller as onPurchaseConsumeSuccess and is
                    // reported as pay_purchase_consume_suc.
                    override fun onAcknowledged(orderInfo: OrderInfo) {
                        val gameInfo = orderInfo.toOrderInfo()
                        callBack.onPurchaseConsumeSuccess(gameInfo)
                        Logger.log(TAG, "onPurchaseConsumeSuccess,gameInfo:$gameInfo")
                        PayReporter.reportPurchase(
                            "pay_purchase_consume_suc", reqUID, productId = productInfo?.productId,
                            productType = productInfo?.productType,
                            cpOrderParam = cpOrderParam,
                            productInfo = productJson,
                            orderInfo = JsonHolder.parser.toJson(orderInfo)
                        )
                    }

                    // Only a consumed order also sends revenue events: first the caller gets
                    // onPaySuccess, then the tracking calls run, then the report is sent.
                    override fun onConsumed(orderInfo: OrderInfo) {
                        val gameInfo = orderInfo.toOrderInfo()
                        callBack.onPaySuccess(gameInfo)

                        // The same map goes to all five tracking calls. For example, an amount
                        // whose text is 4.99 with currency USD gives {revenue=4.99, currency=USD},
                        // while a null currency leaves out that key. toString of any value, null
                        // included, is non-empty, so revenue is always put.
                        val map = HashMap<String, String>()
                        if (!TextUtils.isEmpty(orderInfo.amount.toString())) {
                            map["revenue"] = orderInfo.amount.toString()
                        }
                        if (!TextUtils.isEmpty(orderInfo.unit)) {
                            // The !! cannot throw: TextUtils.isEmpty returned false, so
                            // unit (the currency) is non-null.
                            map["currency"] = orderInfo.unit!!
                        }
                        AdEventTracker.trackEvent("pur_revenue_gg", map)
                        AdEventTracker.trackEvent("purchase", map)
                        EventTracker.trackEvent("pur_revenue", map)
                        FacebookLogEventService.logEvent("pur_revenue_fb", map)
                        FacebookLogEventService.logEvent("fb_mobile_purchase", map)

                        Logger.log(TAG, "onPaySuccess,gameInfo:$gameInfo")
                        PayReporter.reportPurchase(
                            "pay_purchase_suc", reqUID, productId = productInfo?.productId,
                            productType = productInfo?.productType,
                            cpOrderParam = cpOrderParam,
                            productInfo = productJson,
                            orderInfo = JsonHolder.parser.toJson(orderInfo)
                        )
                    }

                    // A restore callback reaches the caller as onUserCanceled and is reported as
                    // pay_purchase_cancel.
                    override fun onRestored(orderInfo: OrderInfo?) {
                        // With an order, apply passes the mapped order to onUserCanceled and
                        // returns it. Without one, onUserCanceled(null) is called and run { null }
                        // turns its Unit into null, so gameInfo stays ArrowOrderInfo?. Either way,
                        // the callback fires once.
                        val gameInfo = orderInfo?.run {
                            toOrderInfo().apply {
                                callBack.onUserCanceled(this)
                            }
                        } ?: callBack.onUserCanceled(null).run { null }
                        Logger.log(TAG, "onUserCanceled,gameInfo:$gameInfo")
                        // orderInfo falls back to an empty string when the billing order is null.
                        PayReporter.reportPurchase(
                            "pay_purchase_cancel", reqUID, productId = productInfo?.productId,
                            productType = productInfo?.productType,
                            cpOrderParam = cpOrderParam,
                            productInfo = productJson,
                            orderInfo = orderInfo?.run {
                                JsonHolder.parser.toJson(this)
                            } ?: "",
                        )
                    }

                    // A repeated create is reported without orderInfo, because no order object
                    // comes with this callback.
                    override fun onCreateRepeat() {
                        callBack.onCreateRepeat()
                        Logger.log(TAG, "onCreateRepeat")
                        PayReporter.reportPurchase(
                            "pay_purchase_repeat", reqUID, productId = productInfo?.productId,
                            productType = productInfo?.productType,
                            cpOrderParam = cpOrderParam,
                            productInfo = productJson
                        )
                    }

                    // A failed purchase flow goes to onCreateFail, the same callback that
                    // checkValid uses for rejected input, with the same null handling as
                    // onRestored.
                    override fun onPurchaseFailed(orderInfo: OrderInfo?, code: Int, msg: String?) {
                        val gameInfo = orderInfo?.run {
                            toOrderInfo().apply {
                                callBack.onCreateFail(this, code, msg)
                            }
                        } ?: callBack.onCreateFail(null, code, msg).run { null }
                        Logger.log(TAG, "onCreateFail,gameInfo:$gameInfo,code:$code,msg:$msg")
                        PayReporter.reportPurchase(
                            "pay_purchase_fail", reqUID, productId = productInfo?.productId,
                            productType = productInfo?.productType,
                            cpOrderParam = cpOrderParam,
                            productInfo = productJson,
                            orderInfo = orderInfo?.run {
                                JsonHolder.parser.toJson(this)
                            } ?: "",
                            errCode = code,
                            errMsg = msg
                        )
                    }

                    // An acknowledgement failure goes to onPayFail. It shares the
                    // pay_purchase_fail event name with onPurchaseFailed, so only its other fields
                    // set it apart in reports.
                    override fun onAcknowledgeFailed(orderInfo: OrderInfo?, code: Int, msg: String?) {
                        val gameInfo = orderInfo?.run {
                            toOrderInfo().apply {
                                callBack.onPayFail(this, code, msg)
                            }
                        } ?: callBack.onPayFail(null, code, msg).run { null }
                        Logger.log(TAG, "onPayFail,gameInfo:$gameInfo,responseCode:$code,msg:$msg")
                        PayReporter.reportPurchase(
                            "pay_purchase_fail", reqUID, productId = productInfo?.productId,
                            productType = productInfo?.productType,
                            cpOrderParam = cpOrderParam,
                            productInfo = productJson,
                            orderInfo = JsonHolder.parser.toJson(orderInfo),
                            errCode = code,
                            errMsg = msg
                        )
                    }

                    // errorCode stays nullable all the way through; both the caller and the report
                    // receive it unchanged, null included.
                    override fun onPurchaseFailedWithCode(orderInfo: OrderInfo, errorCode: Int?, msg: String?) {
                        val gameInfo = orderInfo.toOrderInfo()
                        callBack.onPurchaseConsumeFail(gameInfo, errorCode, msg)
                        Logger.log(TAG, "onPurchaseConsumeFail,gameInfo:$gameInfo,errCode:$errorCode,errMsg:$msg")
                        PayReporter.reportPurchase(
                            "pay_purchase_consume_fail", reqUID, productId = productInfo?.productId,
                            productType = productInfo?.productType,
                            cpOrderParam = cpOrderParam,
                            productInfo = productJson,
                            orderInfo = JsonHolder.parser.toJson(orderInfo),
                            errCode = errorCode,
                            errMsg = msg
                        )
                    }

                    // The event name depends on isSuccess (true gives pay_purchase_server_suc).
                    // errCode is fixed at -1 on both branches, and msg carries the detail.
                    override fun onPurchaseVerified(orderInfo: OrderInfo, isSuccess: Boolean, msg: String) {
                        val gameInfo = orderInfo.toOrderInfo()
                        callBack.onServerCheckGpResult(gameInfo, isSuccess)
                        Logger.log(TAG, "onServerCheckGpResult,gameInfo:$gameInfo,isSuccess:$isSuccess,msg:$msg")
                        PayReporter.reportPurchase(
                            if (isSuccess) "pay_purchase_server_suc" else "pay_purchase_server_fail",
                            reqUID, productId = productInfo?.productId,
                            productType = productInfo?.productType,
                            cpOrderParam = cpOrderParam,
                            productInfo = productJson,
                            orderInfo = JsonHolder.parser.toJson(orderInfo),
                            errCode = -1, errMsg = msg
                        )
                    }
                }
            )
        }
    }

    /**
     * Finishes one stored order, such as a pending or restore entry from queryProductDetails, by
     * asking the billing service to consume it. Callbacks map as in createOrder, but only log,
     * with no PayReporter events. A null info yields RESTORE_ORDER_NULL through onCreateFail.
     */
    fun restoreSingleOrder(info: ArrowOrderInfo?, callBack: IArrowCreateOrderCallback) {
        info?.also {
            // An order whose payStatus is BillingState.Failed.ServerCheck is refused with
            // RESTORE_HAS_COMPLETE before any billing call. The return exits restoreSingleOrder,
            // so the elvis branch below does not run.
            if (it.orderInfo.payStatus == BillingState.Failed.ServerCheck) {
                QueryError.RESTORE_HAS_COMPLETE.apply {
                    callBack.onCreateFail(null, code, message)
                }
                return
            }
            // Each callback forwards to the same callBack method as its counterpart in
            // createOrder, with a restore- prefix in the log.
            service.consumeProduct(it.orderInfo, object : PurchaseListener {
                override fun onPurchased(orderInfo: OrderInfo) {
                    val gameInfo = orderInfo.toOrderInfo()
                    callBack.onPaySuccessOther(gameInfo)
                    Logger.log(TAG, "restore-onPaySuccessOther,gameInfo:$gameInfo")
                }

                override fun onAcknowledged(orderInfo: OrderInfo) {
                    val gameInfo = orderInfo.toOrderInfo()
                    callBack.onPurchaseConsumeSuccess(gameInfo)
                    Logger.log(TAG, "restore-onPurchaseConsumeSuccess,gameInfo:$gameInfo")
                }

                override fun onConsumed(orderInfo: OrderInfo) {
                    val gameInfo = orderInfo.toOrderInfo()
                    callBack.onPaySuccess(gameInfo)
                    Logger.log(TAG, "restore-onPaySuccess,gameInfo:$gameInfo")
                }

                override fun onRestored(orderInfo: OrderInfo?) {
                    val gameInfo = orderInfo?.run {
                        toOrderInfo().apply { callBack.onUserCanceled(this) }
                    } ?: callBack.onUserCanceled(null).run { null }
                    Logger.log(TAG, "restore-onUserCanceled,gameInfo:$gameInfo")
                }

                override fun onCreateRepeat() {
                    callBack.onCreateRepeat()
                    Logger.log(TAG, "restore-onCreateRepeat")
                }

                override fun onPurchaseFailed(orderInfo: OrderInfo?, code: Int, msg: String?) {
                    val gameInfo = orderInfo?.run {
                        // run ends with this, so the mapped order rather than the callback's Unit
                        // becomes gameInfo, the same effect as apply in createOrder.
                        toOrderInfo().run {
                            callBack.onCreateFail(this, code, msg)
                            this
                        }
                    } ?: callBack.onCreateFail(null, code, msg).run { null }
                    Logger.log(TAG, "restore-onCreateFail,gameInfo:$gameInfo,code:$code,msg:$msg")
                }

                override fun onAcknowledgeFailed(orderInfo: OrderInfo?, code: Int, msg: String?) {
                    val gameInfo = orderInfo?.run {
                        toOrderInfo().run {
                            callBack.onPayFail(this, code, msg)
                            this
                        }
                    } ?: callBack.onPayFail(null, code, msg).run { null }
                    Logger.log(TAG, "restore-onPayFail,gameInfo:$gameInfo,responseCode:$code,msg:$msg")
                }

                override fun onPurchaseFailedWithCode(orderInfo: OrderInfo, errorCode: Int?, msg: String?) {
                    val gameInfo = orderInfo.toOrderInfo()
                    callBack.onPurchaseConsumeFail(gameInfo, errorCode, msg)
                    Logger.log(TAG, "restore-onPurchaseConsumeFail,gameInfo:$gameInfo,errorCode:$errorCode,msg:$msg")
                }

                override fun onPurchaseVerified(orderInfo: OrderInfo, isSuccess: Boolean, msg: String) {
                    val gameInfo = orderInfo.toOrderInfo()
                    callBack.onServerCheckGpResult(gameInfo, isSuccess)
                    Logger.log(TAG, "restore-onServerCheckGpResult,gameInfo:$gameInfo,isSuccess:$isSuccess")
                }
            })
        } ?: QueryError.RESTORE_ORDER_NULL.apply {
            // Reached only when info is null, since also returns its non-null receiver otherwise.
            callBack.onCreateFail(null, code, message)
        }
    }

    /**
     * Shared mapper for every listener; each call builds a new ArrowOrderInfo around the billing
     * order.
     */
    private fun OrderInfo.toOrderInfo(): ArrowOrderInfo {
        return ArrowOrderInfo().setOrderInfo(this)
    }

    companion object {
        /**
         * Log tag for every Logger call in this class.
         */
        private const val TAG = "GamePayService"
    }

    /**
     * Passes testMode straight to the billing service's queryPurchases; no result or callback is
     * read here.
     */
    fun addTestMode(testMode: String) {
        service.queryPurchases(testMode)
        return
    }
}

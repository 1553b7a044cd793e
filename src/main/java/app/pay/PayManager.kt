/*
 * Matches each billing purchase to a stored order and reports failures to the listener on the main
 * thread. For completed purchases it starts the acknowledgement flow on the IO dispatcher.
 * handlePurchasesSuspend returns one entry per purchase, with null wherever no flow started, so
 * callers can await only the tasks that did start. The other functions pass work on to the
 * refresh, restore and clear helpers, using the shared curOrder and payCallback.
 */
/*
 * Runs in-app purchases through the Play Billing library. It starts a purchase for a ProductInfo
 * order, receives the library's purchase updates, consumes or acknowledges what was bought, and
 * asks the server to verify each purchase before telling a PurchaseListener. startPay checks
 * feature support and product details, handleActiveOrder reuses a cached order for the same
 * product, and launchBillingFlow opens the purchase sheet and records the order through saveOrder.
 * onPurchasesUpdated sends successful purchases to handlePurchases, which runs processPurchase and
 * then handlePurchaseResult for each one. All paths share curOrder, payCallback and orderMap, and
 * mMainScope and billingClient must be set before any of them run.
 */
package app.pay

import android.app.Activity
import android.text.TextUtils
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResult
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.queryPurchasesAsync
import com.belnofen.gamesdk.bean.SubCheckInfo
import pay.db.DeleteOrderTask
import pay.db.FindOrderByTokenTask
import pay.db.PayRepository
import pay.db.SaveOrderTask
import deviceid.DeviceIds
import errors.QueryError
import network.HttpClient
import app.json.JsonHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import billing.listener.PurchaseListener
import logging.Logger
import billing.model.ProductInfo as ProductQueryInfo
import billing.model.ServerCheckInfo
import app.ads.config.AdConfig.ServerUris
import app.order.ProductInfo
import app.runtime.AppRuntime

/**
 * This object is also the billing client's PurchasesUpdatedListener, so every purchase result
 * reaches this one object. All state lives in its fields, so only one current order and one
 * payCallback exist at a time.
 */
object PayManager: PurchasesUpdatedListener {
    // 当前支付回调
    var payCallback: PurchaseListener? = null
    /**
     * In-progress orders keyed by product id, so there is at most one cached order per product.
     * saveOrder adds an entry only when the product has none. cacheOrder drops entries whose
     * payStatus is "ServerCheck", and removeById deletes by product id.
     */
    val orderMap: MutableMap<String, ProductInfo> by lazy {
        mutableMapOf()
    }
    /**
     * Product details keyed by product id. They supply the purchase sheet, the purchase's product
     * type when no type is passed, and the currency sent to the server. startPay reads the map
     * again after queryProductDetailsWithRetry and treats an entry that is still missing as no
     * details.
     */
    val productDetailsMap: MutableMap<String, ProductDetails> by lazy {
        mutableMapOf()
    }
    /**
     * Orders whose server verification failed or threw, keyed by the Play purchase token rather
     * than by product id. Within this object it is written only by handlePurchaseResult.
     */
    val purchaseOrderMap: MutableMap<String, ProductInfo> by lazy {
        mutableMapOf()
    }
    /**
     * Held for the whole non-empty branch of handlePurchases, so purchase batches from
     * onPurchasesUpdated and refreshPurchases are processed one after another.
     */
    val purchaseMutex: Mutex by lazy {
        Mutex()
    }

    var defaultPrefix: String = "Defau"

    /** Billing response codes that end a retry loop at once: retrying would not help. */
    val noRetryCodes: Set<Int> = setOf(
        BillingResponseCode.SERVICE_UNAVAILABLE,
        BillingResponseCode.BILLING_UNAVAILABLE,
        BillingResponseCode.DEVELOPER_ERROR
    )

    /**
     * Scope for every coroutine launched from the listener and by handlePurchases. Because it is
     * lateinit, it must be assigned before the first purchase update arrives, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mMainScope: CoroutineScope

    /**
     * The order whose purchase sheet was last opened, set by saveOrder. clearCurrentOrder clears
     * it, and so does a successful server check whose product id and busOrderId both match it.
     */
    var curOrder: ProductInfo? = null

    /**
     * The consume and acknowledge helpers use it with !! after ConnectManager.ensureConnected returns
     * true. In startPay, null counts as unsupported; in launchBillingFlow, it counts as a null
     * launch response.
     */
    var billingClient: BillingClient? = null

    /**
     * Called by PayModule once the billing client is built: the scope every coroutine here runs
     * in, and the client.
     */
    fun initialize(scope: CoroutineScope, client: BillingClient?) {
        mMainScope = scope
        billingClient = client
    }

    /**
     * 清除当前订单
     */
    suspend fun clearCurrentOrder(orderInfo: ProductInfo? = null) {
        // A given order is stored first with the status it has reached. The order's database row
        // stays; its orderMap entry is dropped before the references. Without this,
        // handleActiveOrder would reuse the cached order for the next purchase of that product.
        orderInfo?.let { cacheOrder(it) }
        (orderInfo ?: curOrder)?.productId?.let { orderMap.remove(it) }
        curOrder = null
        payCallback = null
    }

    /**
     * 当google返回购买结果回调时，检查购买结果，设置对应状态
     * @param billingResult
     * @param purchases 购买之后的订单
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // The order is matched only by the first product of the first purchase, because orderMap
        // is keyed by product id. With a null purchase list, productId is null and no order is
        // found.
        val productId = purchases?.get(0)?.products?.get(0)
        val curOrderInfo = getOrderByProductId(productId)
        Logger.log("PayService",
            "onPurchasesUpdated,productId:${purchases?.get(0)?.products?.get(0)},code:${billingResult.responseCode},msg:${billingResult.debugMessage},purchase:${purchases},curOrderInfo:${curOrderInfo}")
        // Each response code takes its own path. FEATURE_NOT_SUPPORTED and unlisted codes go
        // straight to payCallback, and then the current order is released. ITEM_ALREADY_OWNED
        // queries owned purchases again so the owned item is consumed or acknowledged. OK hands
        // the purchases to handlePurchases, and USER_CANCELED updates the stored order record and
        // tells payCallback.
        when (billingResult.responseCode) {
            BillingResponseCode.FEATURE_NOT_SUPPORTED -> {
                mMainScope.launch(Dispatchers.IO) {
                    // On the Main thread the current order gets CREATE_DEVICE_NOT_SUPPORT through
                    // onPurchaseFailed, and then it is released.
                    PurchaseFailMain().execute()
                }
            }
            // curOrder with a non-empty product type is needed to know which purchase type to
            // query; without it, this code is ignored.
            BillingResponseCode.ITEM_ALREADY_OWNED -> {
                val order = curOrder
                if (order != null) {
                    if (!order.productType.isNullOrEmpty()) {
                        mMainScope.launch {
                            queryOrderSuspend(order)
                        }
                    }
                }
            }
            BillingResponseCode.OK -> {
                if (purchases != null) {
                    mMainScope.launch(Dispatchers.IO) {
                        // The purchases are handled for curOrder, with the type of curOrderInfo.
                        // curOrderInfo may be null; then each purchase's type comes from its
                        // cached product details.
                        restorePurchaseSuspend(purchases, curOrderInfo)
                    }
                }
            }
            BillingResponseCode.USER_CANCELED -> {
                mMainScope.launch(Dispatchers.IO) {
                    val order = curOrder
                    if (order != null && !TextUtils.isEmpty(order.busOrderId)) {
                        if (TextUtils.isEmpty(order.productId)) {
                            return@launch
                        }
                        // The stored record is looked up by busOrderId and product id, so the
                        // status change below applies to the database copy, not to curOrder.
                        val query = PayRepository.query(order.busOrderId, order.productId!!)
                        Logger.log(
                            "PayService",
                            "USER_CANCELED,PurchaseCallback:${PayManager.payCallback},query:${query}"
                        )
                        // Records already at "PayUnKnow" are skipped, so a repeated cancel
                        // notifies the callback only once for that order.
                        if (query != null && "PayUnKnow" != query.payStatus) {
                            query.payStatus = "PayUnKnow"
                            cacheOrder(query)
                            // 通知取消回调：onRestored（游戏侧 onUserCanceled），随后释放当前订单
                            ServiceSetupMain().execute()
                            return@launch
                        }
                        Logger.log("PayService", "USER_CANCELED,query = null or has cancel")
                    }
                }
            }
            else -> {
                // Any code not listed above is passed to the callback with the raw response code
                // and its name, for the current order (null when no order is current).
                if (PayManager.payCallback != null) {
                    mMainScope.launch {
                        PurchaseResultMain(billingResult).execute()
                    }
                }
            }
        }
    }

    /**
     * 消费商品
     * 消费成功才能再次购买
     */
    private suspend fun handleSingle(
        purchase: Purchase,
        odrData: ProductInfo,
        callback: PurchaseListener?
    ): Pair<Purchase?, Int?> {
        // Consumes an in-app purchase so it can be bought again. On success, the pair carries the
        // purchase. On failure, it carries no purchase and the consume response code, which is
        // null when the consume could not run at all.
        Logger.log(
            "PayService",
            "consumePurchase, start,purchase:${purchase}, odrData: ${odrData}"
        )
        val consumeResult = consumeWithRetry(purchase, connect = true, retry = true)
        val consumeSucProductId =
            if (consumeResult?.billingResult?.responseCode == BillingResponseCode.OK) {
                // A purchase for a different product is still consumed, but the callback is not
                // told (onAcknowledged) for this order.
                if (purchase.products[0] == odrData.productId) {
                    withContext(Dispatchers.Main) {
                        NotifyCallbackCoroutine(callback, odrData).run()
                    }
                }
                purchase.products[0]
            } else {
                null
            }

        Logger.log(
            "PayService",
            "consumePurchase end,token:${purchase.purchaseToken},result:${consumeResult}, handledId: ${consumeSucProductId}"
        )
        return if (consumeSucProductId == null) {
            Pair(null, consumeResult?.billingResult?.responseCode)
        } else {
            Pair(purchase, null)
        }
    }

    /**
     * 更新订单
     * 已进入服务端校验状态的订单从缓存中移除，其余订单写入缓存
     */
    suspend fun cacheOrder(orderInfo: ProductInfo) {
        // The database is updated first, even when productId is null and the map is left alone.
        PayRepository.updateOrder(orderInfo)
        val productId = orderInfo.productId ?: return
        // Orders that reached "ServerCheck" leave the map, so handleActiveOrder will not reuse
        // them and the next purchase of the product starts a fresh order.
        if (orderInfo.payStatus == "ServerCheck") {
            orderMap.remove(productId)
        } else {
            orderMap[productId] = orderInfo
        }
    }

    /**
     * 消耗商品，失败时重试
     */
    suspend fun consumeWithRetry(
        purchase: Purchase,
        connect: Boolean,
        retry: Boolean
    ): ConsumeResult? {
        // Returns null when the client cannot connect or any call throws. Otherwise it returns the
        // last consume result, which may still be a failure code.
        try {
            if (!ConnectManager.ensureConnected(connect)) {
                return null
            }

            // 构建消耗商品请求
            val params = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()

            // 重试次数
            var retryCnt = 1

            // With retry on, a code other than OK, 2, 3 or 5 loops again. retryCnt goes from 1 to
            // 2 to 3 across the retries. After a failed third call, one more 200 ms delay runs
            // before the count check breaks. That makes at most three calls and about 600 ms of
            // waiting.
            var consumePurchaseRst = billingClient!!.consumePurchase(params)
            // 返回码为2、3、5时不再重试
            while (!(consumePurchaseRst.billingResult.responseCode == BillingResponseCode.OK
                    || noRetryCodes.contains(consumePurchaseRst.billingResult.responseCode)
                    || !retry)
            ) {
                // 延迟200ms后重试
                delay(200L)

                // 检查重试次数
                if (retryCnt++ >= 3) break

                // 重试
                consumePurchaseRst = billingClient!!.consumePurchase(params)
            }
            return consumePurchaseRst
        } catch (t: Throwable) {
            t.printStackTrace()
            Logger.log("base_exception", t.message)
            return null
        }
    }

    /**
     * 处理当前商品的订单
     */
    private suspend fun handleActiveOrder(
        billingClient: BillingClient,
        productInfo: ProductInfo,
        productDetails: ProductDetails,
        activity: Activity,
        callBack: PurchaseListener
    ) {

        // step1: 判断是否有初始化/更新成功的订单
        var hasCurOrder = false
        // Starts as the incoming order and is replaced by the cached orderMap entry for the same
        // product, if that entry has not reached "ServerCheck".
        var activeOrder: ProductInfo = productInfo
        run loop@{
            orderMap.forEach { (productId, orderInfo) ->
                if (productId == productInfo.productId) {
                    if (orderInfo.payStatus != "ServerCheck") {
                        // The write goes through orderMap to the same object that becomes
                        // activeOrder, so the order passed to OrderProcessor.restore carries the new
                        // busOrderId.
                        orderMap[productId]?.busOrderId =
                            productInfo.busOrderId // 需要覆盖orderId, 否则会使用上一次的订单id

                        hasCurOrder = true
                        activeOrder = orderInfo
                        Logger.log("PayService", "hasCurOrder, orderInfo:${orderMap[productId]}")
                        // Returning to the loop label ends the forEach at the first match; a plain
                        // return would leave handleActiveOrder entirely.
                        return@loop
                    }
                }
            }
        }

        // step2: 若有初始化/更新成功的订单，则直接更新状态，否则重新初始化
        when (hasCurOrder) {
            // Only the cached order is passed to OrderProcessor.restore. The block handed to restore
            // launches the purchase flow with the incoming productInfo, not the cached one.
            true -> {
                Logger.log(
                    "PayService",
                    "handleActiveOrder, handleSingle,productDetails:$productDetails\n,productInfo:$productInfo,callBack:${callBack}"
                )

                // 更新订单
                OrderProcessor.restore(activeOrder, callBack,
                    // 调起支付
                    LaunchBillingFlow(billingClient, productInfo, productDetails, activity, callBack)
                )
            }
            // No reusable order exists, so the flow is launched directly, and saveOrder records
            // productInfo once the sheet opens.
            false -> {
                Logger.log(
                    "PayService",
                    "handleActiveOrder, create start,productDetails:$productDetails\n,productInfo:$productInfo,callBack:${callBack}"
                )

                // 创建订单
                launchPurchaseFlow(billingClient, productInfo, productDetails, activity, callBack)
            }
        }
    }

    /**
     * 发起支付
     * 1. 查询商品详情
     * 2. 调用 handleActiveOrder 方法处理订单
     *
     * @param activity
     * @param orderInfo
     * @param callback
     */
    suspend fun startPay(activity: Activity, orderInfo: ProductInfo, callback: PurchaseListener) {
        // Any exception in the support check, detail lookup or order handling reaches the callback
        // on the Main thread with code -1, so a thrown error still ends in a callback.
        try {

            val billingClient = billingClient
            // Subscriptions are checked against the SUBSCRIPTIONS feature, and other product types
            // pass a different fixed feature string. A null client gives a null result, which
            // takes the "device not support" branch below.
            val featureSupported = billingClient?.isFeatureSupported(
                if (orderInfo.productType == BillingClient.ProductType.SUBS) BillingClient.FeatureType.SUBSCRIPTIONS
                else "fff"
            )


            if (billingClient != null && featureSupported != null && featureSupported.responseCode == BillingClient.BillingResponseCode.OK) {

                // Cached details are reused. Otherwise they are queried once, the answer goes into
                // the map, and the map is read again.
                var productDetails: ProductDetails? = productDetailsMap[orderInfo.productId]

                // 若无缓存的商品详情，则在此查询
                if (productDetails == null) {
                    PayQueryService.queryProductDetailsWithRetry(
                        billingClient,
                        listOf(
                            ProductQueryInfo(
                                orderInfo.productId,
                                orderInfo.productType
                            )
                        )
                    )?.productDetailsList?.forEach { productDetailsMap[it.productId] = it }
                    productDetails = productDetailsMap[orderInfo.productId]
                }

                if (productDetails != null) {
                    handleActiveOrder(billingClient, orderInfo, productDetails, activity, callback)
                } else {
                    // When there are still no details after the query, the caller is told through
                    // onPurchaseFailed with CREATE_ORDER_DETAIL_NULL and no flow is started.
                    withContext(Dispatchers.Main) {
                        ReportOrderDetailNull(callback, orderInfo).run()
                    }
                }
            } else {
                withContext(Dispatchers.Main) {
                    ReportDeviceNotSupported(callback, orderInfo).run()
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            Logger.log("base_exception", "create order error ,msg:${t.message},localmsg:${t.localizedMessage}")
            withContext(Dispatchers.Main) {
                ReportResultCoroutine(callback, orderInfo, -1, t.message).run()
            }
        }
    }

    /**
     * 调起支付界面
     */
    private suspend fun launchBillingFlow(
        billingClient: BillingClient?,
        productDetails: ProductDetails,
        activity: Activity,
        productInfo: ProductInfo,
        callBack: PurchaseListener
    ): Pair<Int, String>? {

        // 检查连接状态, 若连接异常, 重新连接
        if (!ConnectManager.ensureConnected(true)) {
            // Connection failure and a null launch result are reported with QueryError codes
            // rather than billing response codes. Any non-null return means the sheet did not
            // open.
            return Pair(QueryError.CREATE_CONNECT_FAIL.code, QueryError.CREATE_CONNECT_FAIL.message)
        }

        val productDetailsParamsList = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(productDetails)
        val offerToken = productInfo.offerToken
        // The offer token is added only when the order carries a non-empty one; otherwise the
        // product details alone describe the purchase.
        if (!offerToken.isNullOrEmpty()) {
            productDetailsParamsList.setOfferToken(offerToken)
        }
        val billingFlowParams =
            BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(listOf(productDetailsParamsList.build()))
                .build()

        val billingResult = billingClient?.launchBillingFlow(activity, billingFlowParams)
        // Response code 0 is OK. Any other code, or no result at all, is returned as a code and
        // message pair for launchPurchaseFlow to report.
        return when (billingResult == null || billingResult.responseCode != BillingResponseCode.OK) {
            true -> {
                if (billingResult == null) Pair(QueryError.CREATE_RESPONSE_NULL.code, QueryError.CREATE_RESPONSE_NULL.message)
                else Pair(billingResult.responseCode, billingResult.debugMessage)
            }
            false ->  {
                // 调起支付成功则缓存订单
                saveOrder(productInfo, callBack)
                null
            }
        }
    }

    /**
     * 确认购买，失败时重试
     */
    private suspend fun acknowledgeWithRetry(purchase: Purchase, connect: Boolean, retry: Boolean): BillingResult? {
        // Uses the same retry shape as consumeWithRetry: up to three acknowledge calls 200 ms
        // apart. It stops early on OK, on codes 2, 3 or 5, or when retry is false. Null means
        // there was no connection or a call threw.
        try {
            val isConnected = ConnectManager.ensureConnected(connect)
            if (!isConnected) {
                return null
            }

            // 构建确认购买请求
            val acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()

            // 重试次数
            var retryCnt = 1

            var acknowledgePurchaseRst = billingClient!!.acknowledgePurchase(acknowledgePurchaseParams)

            // 返回码为2、3、5时不再重试
            while (!(acknowledgePurchaseRst.responseCode == BillingResponseCode.OK
                    || noRetryCodes.contains(acknowledgePurchaseRst.responseCode)
                    || !retry)
            ) {

                // 延迟200ms后重试
                delay(200L)

                // 检查重试次数
                if (retryCnt++ >= 3) break

                // 重试
                acknowledgePurchaseRst = billingClient!!.acknowledgePurchase(acknowledgePurchaseParams)
            }
            return acknowledgePurchaseRst
        } catch (t: Throwable) {
            t.printStackTrace()
            Logger.log("base_exception", t.message)
            return null
        }
    }

    /**
     * 调起支付流程
     *
     * @param billingClient
     * @param productInfo
     * @param productDetails
     * @param activity
     * @param callBack
     */
    suspend fun launchPurchaseFlow(
        billingClient: BillingClient,
        productInfo: ProductInfo,
        productDetails: ProductDetails,
        activity: Activity,
        callBack: PurchaseListener
    ) {
        // Launch failures, whether returned or thrown, reach the callback through onPurchaseFailed;
        // a thrown error uses code -1. Success is silent here because the purchase result arrives
        // later through onPurchasesUpdated.
        try {
            val result =
                launchBillingFlow(billingClient, productDetails, activity, productInfo, callBack)
            if (result != null) {
                // 调起失败，上报code，通知回调
                withContext(Dispatchers.Main) {
                    ReportPairResultCoroutine(callBack, productInfo, result).run()
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            Logger.log("base_exception", "launchBillingFlow error ,msg:${t.message},localmsg:${t.localizedMessage}")
            withContext(Dispatchers.Main) {
                ReportResultCoroutine(callBack, productInfo, -1, t.message).run()
            }
        }
    }

    /**
     * 处理购买订单。
     * 针对google返回数据，处理各种商品类型
     *
     * @param purchases
     * @param curProductType
     * @param odrData
     * @param callback
     */
    suspend fun handlePurchases(
        purchases: List<Purchase>,
        curProductType: String?,
        odrData: ProductInfo?,
        callback: PurchaseListener?
    ): List<Deferred<ProductInfo?>?> {
        purchaseMutex.withLock {
            if (purchases.isNotEmpty()) {
                Logger.log(
                    "PayService",
                    "handlePurchases,purchases:$purchases,odrData:$odrData"
                )
                // handlePurchasesSuspend starts one task per purchase, with null wherever none
                // started. They are awaited here, so purchaseMutex is held until every purchase is
                // handled, and the returned Deferreds are already complete.
                val handledPurchases = handlePurchasesSuspend(purchases, odrData, callback, curProductType)
                handledPurchases.forEach { it?.await() }
                return handledPurchases
            } else {
                // An empty list with a known order means the payment went through without a
                // purchase: the order is marked PaySucNotToken and the callback told, so a later
                // restore queries the purchase again.
                if (odrData != null) {
                    // google返回空对象，记录订单状态
                    paySucNotifySuspend(odrData, callback)
                }
            }

            return emptyList()
        }
    }

    /**
     * 处理未消耗or确认订单
     */
    suspend fun processPurchase(
        curProductType: String?,
        purchase: Purchase,
        odrData: ProductInfo,
        callback: PurchaseListener?
    ): Pair<Purchase?, Int?> = let {
        // An explicit product type wins; otherwise the type comes from the cached details of the
        // purchase's first product. For example, refreshPurchases passes the type it queried,
        // while onPurchasesUpdated passes the matched order's type, which is null when no order
        // matched.
        var productType = curProductType
        if (productType == null) {

            // 由购买的商品查找缓存的商品详情，取其商品类型
            val products = purchase.products
            if (products.isNotEmpty()) {
                productType = productDetailsMap[products[0]]?.productType
            }
        }

        // Without a type the purchase cannot be routed, so it is returned as not handled with the
        // code -100.
        if (productType == null) {
            return@let Pair(null, -100)
        }

        // In-app products are consumed so they can be bought again. Every other type is
        // acknowledged, and only when the purchase is not yet acknowledged.
        when (productType) {
            BillingClient.ProductType.INAPP -> handleSingle(purchase, odrData, callback)
            else -> {
                // 检查购买是否已确认，若未确认，则确认
                when (purchase.isAcknowledged) {
                    true -> Pair(purchase, null)
                    false -> acknowledgePurchase(purchase, odrData, callback)
                }
            }
        }

    }

    /**
     * 轮询检测购买记录
     */
    suspend fun queryPurchases(
        productType: String,
        connect: Boolean = true,
        retry: Boolean = true
    ): PurchasesResult? {

        // Unlike the consume and acknowledge helpers, the count check comes before the call and
        // the delay after it. retryCnt values 0, 1 and 2 each allow one query, so there are at
        // most three. A missing result counts as code -100 and is retried like any other failure.
        // The last result is returned, or null when there is no connection or a call throws.
        try {
            val isConnected = ConnectManager.ensureConnected(connect)

            if (!(isConnected)) {
                return null
            }

            // 构建购买记录查询请求
            val queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(productType)
                .build()

            // 重试次数
            var retryCnt = 0

            var purchasesResult: PurchasesResult? = null
            while (true) {
                // 检查重试次数
                if (retryCnt++ >= 3) break

                purchasesResult = billingClient?.queryPurchasesAsync(queryPurchasesParams)

                // 返回码为2、3、5时不再重试
                if (purchasesResult?.billingResult?.responseCode == BillingResponseCode.OK ||
                    noRetryCodes.contains(purchasesResult?.billingResult?.responseCode ?: -100) || !retry
                ) {
                    break
                }

                delay(200L)
            }
            return purchasesResult
        } catch (t: Throwable) {
            t.printStackTrace()
            Logger.log("base_exception", t.message)
            return null
        }
    }

    /**
     * 刷新购买数据
     *
     * @return
     */
    suspend fun refreshPurchases(productType: String, callback: PurchaseListener?): List<ProductInfo> {
        // Queries owned purchases of one type again and runs them through handlePurchases with no
        // explicit order, so each purchase is matched to a cached order by product id. The
        // Deferreds are already complete when handlePurchases returns, so awaiting them only
        // unwraps the values. Nulls for skipped or unhandled purchases are dropped.
        val result = queryPurchases(productType)
        Logger.log("PayService", "refreshPurchases,productType:${productType}, result: ${result}")
        return if (result == null) {
            emptyList()
        } else {
            handlePurchases(result.purchasesList, productType,null, callback)
        }.mapNotNull {
            it?.await()
        }
            .also {
                Logger.log("PayService", "refreshPurchases,productType:${productType}, handledIds: ${it}")
            }
    }

    /**
     * 确认购买
     */
    private suspend fun acknowledgePurchase(
        purchase: Purchase,
        odrData: ProductInfo,
        callback: PurchaseListener?
    ): Pair<Purchase?, Int?> {

        // Acknowledges a non-consumable purchase. As in handleSingle, the callback is told
        // (onAcknowledged) on success only when the purchase's first product matches the order.
        Logger.log("PayService", "acknowledgePurchase, start,purchase:${purchase}, odrResponseData: ${odrData}")

        // 确认购买
        val acknowledgeResult = acknowledgeWithRetry(purchase, connect = true, retry = true)
        val acknowledgePurchaseSucProductId =
            if (acknowledgeResult?.responseCode == BillingResponseCode.OK) {
                if (purchase.products[0] == odrData.productId) {
                    withContext(Dispatchers.Main) {
                        NotifyCallbackDelayed(callback, odrData).run()
                    }
                }
                purchase.products[0]
            } else {
                null
            }

        Logger.log(
            "PayService",
            "acknowledgePurchase end,token: ${purchase.purchaseToken},handledId:${acknowledgePurchaseSucProductId}"
        )
        // A failed or impossible acknowledge returns no purchase, so handlePurchases skips server
        // verification for it.
        if (acknowledgePurchaseSucProductId == null) {
            return Pair(null, acknowledgeResult?.responseCode)
        }

        // 查询购买记录，返回确认后的购买
        odrData.productType?.let { pdType ->
            val ownedPurchases = queryPurchases(pdType)
            // After acknowledging, owned purchases are queried again, and the first one whose
            // first product matches the order is returned in place of the original object. If the
            // order has no product type or nothing matches, the result carries no purchase and the
            // acknowledge code.
            if (ownedPurchases == null) {
                return Pair(null, acknowledgeResult?.responseCode)
            }
            ownedPurchases.purchasesList.forEach innerLoop@{ ownedPurchase ->
                if (ownedPurchase.products[0] == odrData.productId) {
                    Logger.log(
                            "PayService",
                            "consumePurchase end,update,token:${ownedPurchase.purchaseToken},json:${ownedPurchase.originalJson},isAcknowledged:${ownedPurchase.isAcknowledged}")
                    // This non-local return leaves acknowledgePurchase at the first match and
                    // skips the remaining purchases.
                    return Pair(ownedPurchase, null)
                }
            }
        }

        return Pair(null, acknowledgeResult?.responseCode)
    }

    /**
     * 服务端校验购买结果并通知回调
     */
    suspend fun handlePurchaseResult(
        orderInfo: ProductInfo,
        purchase: Purchase,
        callback: PurchaseListener?
    ): ProductInfo {
        // If the server check throws, the callback is told the check failed and the method then
        // continues as a failed check, so it is told a second time. A passed check is reported and
        // the order stored as ServerCheck.
        val checkinfo: Pair<Boolean, String?>? = try {
            serverCheckGp(orderInfo)
        } catch (f: Throwable) {
            // 服务端校验异常
            f.printStackTrace()
            val localMsg = f.message
            Logger.log(
                "base_exception",
                "server check fail ,msg:${f.message},localmsg:${f.localizedMessage}"
            )
            if (callback != null) {
                withContext(Dispatchers.Main) {
                    ReportServerCheckFail(callback, orderInfo).run()
                }
            }
            purchaseOrderMap[purchase.purchaseToken] = orderInfo
            null
        }
        if (checkinfo == null || !checkinfo.first) {
            withContext(Dispatchers.Main) {
                ReportFailureCoroutine(callback, orderInfo, checkinfo).run()
            }
            // Failed and thrown checks both record the order under the purchase token. The return
            // value is the order in every case, so it does not show the outcome.
            purchaseOrderMap[purchase.purchaseToken] = orderInfo
            return orderInfo
        }
        withContext(Dispatchers.Main) {
            LaunchServerCheckCoroutine(callback, orderInfo).run()
        }

        // curOrder and payCallback are released only when the verified order is the current one by
        // both product id and busOrderId. Verifying an older purchase of the same product leaves
        // the current order in place.
        if (orderInfo.productId == curOrder?.productId && orderInfo.busOrderId == curOrder?.busOrderId) {
            curOrder = null
            payCallback = null
        }
        return orderInfo
    }

    /**
     * 初始化订单信息
     */
    suspend fun saveOrder(orderInfo: ProductInfo, callback: PurchaseListener) {
        // The database row is the record returned by withPayStatus("PayShow"), stamped with the
        // current wall-clock time. curOrder and orderMap receive orderInfo as passed.
        val info = orderInfo.withPayStatus("PayShow")
        info.createTime = System.currentTimeMillis()
        withContext(Dispatchers.IO) {
            SaveOrderTask(info).run()
        }
        Logger.log("PayService", "saveOrder, orderInfo:${orderInfo},callBack:${callback}")
        // curOrder and payCallback are replaced unconditionally, so the previous order's callback
        // stops receiving listener results.
        curOrder = orderInfo
        payCallback = callback
        val cachedOrder = orderMap[orderInfo.productId]
        Logger.log("PayService", "saveOrder, get:${cachedOrder},callBack:${callback}")
        // An existing entry for the product is kept, not replaced; when the order was reused,
        // handleActiveOrder has already rewritten that entry's busOrderId. A null productId
        // returns here without changing the map.
        if (cachedOrder == null) {
            orderMap[orderInfo.productId ?: return] = orderInfo
            Logger.log(
                "PayService",
                "saveOrder, get:${
                    orderMap[orderInfo.productId!!].toString()
                },curPurchaseCallback:${payCallback}"
            )
        }
    }

    /**
     * 按订单id删除订单
     * @param orderInfo
     */
    suspend fun removeById(orderInfo: ProductInfo?) {
        // The row is deleted by busOrderId, but the map entry by productId, so the map loses
        // whichever order is cached for that product. A null orderInfo deletes nothing, because no
        // map key equals null.
        orderInfo?.let {
            withContext(Dispatchers.IO) {
                DeleteOrderTask(orderInfo).run()
            }
        }

        val it = orderMap.iterator()
        while (it.hasNext()) {
            val next = it.next()
            if (next.key == orderInfo?.productId) {
                Logger.log("PayService", "removeById, productId:${orderInfo?.productId}")
                it.remove()
                break
            }
        }
    }

    /**
     * 服务端前置校验
     */
    private suspend fun serverCheckGp(orderInfo: ProductInfo): Pair<Boolean, String?> {
        // Non-subscription orders are verified through an HTTP request built here, and
        // subscriptions go through ServerPayService. Both paths return a success flag and a message.
        if (orderInfo.productType != BillingClient.ProductType.SUBS) {
            val productDetails = productDetailsMap[orderInfo.productId]
            // A missing order id, product id or token fails the check before any request is sent.
            if (orderInfo.busOrderId.isEmpty()) {
                Logger.log("PayService", "serverCheckGp,orderId is null")
                return Pair(false, "serverCheckGp,orderId is null")
            }
            val productId = orderInfo.productId
            if (productId.isNullOrEmpty()) {
                Logger.log("PayService", "serverCheckGp,productId is null")
                return Pair(false, "serverCheckGp,orderId is null")
            }
            val token = orderInfo.token
            if (token.isNullOrEmpty()) {
                Logger.log("PayService", "serverCheckGp,token is null")
                return Pair(false, "serverCheckGp,token is null")
            }
            val checkInfo = ServerCheckInfo()
            checkInfo.packageName = AppRuntime.sApplicationContext.packageName
            checkInfo.productId = orderInfo.productId
            checkInfo.skuType = orderInfo.productType
            checkInfo.purchaseToken = orderInfo.token ?: ""
            val checkParams: MutableMap<String, String> = HashMap()
            checkParams["anm"] = "YOUR_APP_ID"
            checkParams["did"] = DeviceIds.getDid()
            checkParams["uid"] = orderInfo.uid ?: ""
            checkParams["pkg"] = checkInfo.packageName ?: ""
            checkParams["pf"] = "android"
            checkParams["client_type"] = "wap"
            checkParams["pay_type"] = "google_play"
            checkParams["mid"] = "YOUR_APP_ID"
            checkParams["sku"] = productId
            checkParams["pay_amount"] = orderInfo.amount ?: ""
            // The currency comes from the cached one-time offer details and is empty when the
            // product has no cached details.
            val currencyUnit =
                productDetails?.oneTimePurchaseOfferDetails?.priceCurrencyCode ?: ""
            checkParams["unit"] = currencyUnit
            checkParams["m_order_id"] = orderInfo.busOrderId ?: ""
            checkParams["attach"] = orderInfo.attach ?: ""
            checkParams["data"] = JsonHolder.parser.toJson(checkInfo)
            // The coroutine suspends until ServerCheckCallback resumes it with the response, so
            // the caller receives the check result as a plain return value.
            return suspendCancellableCoroutine {
                HttpClient.request(
                    2,
                    ServerUris.PAY_CHECK,
                    checkParams,
                    ServerCheckCallback(it)
                )
            }
        } else {
            // The subscription check returns an untyped pair. A null first value means the call
            // failed, and the second value holds the message.
            val result: Pair<*, *> = ServerPayService.checkGooglePurchase(
                orderInfo.unit,
                orderInfo.amount,
                orderInfo.productId,
                orderInfo.token,
                orderInfo.busOrderId,
                orderInfo.attach,
                orderInfo.uid
            )
            Logger.log("PayService", "server check checkInfo:$result")
            if (result.first == null) {
                Logger.log("PayService", "server check error")
                return Pair(false, result.second as String?)
            }
            // Only a SubCheckInfo with is_valid set counts as verified; anything else is reported
            // as expired.
            val subCheckInfo = result.first as SubCheckInfo?
            if (subCheckInfo != null && subCheckInfo.is_valid) {
                return Pair(true, "server check suc")
            }
            return Pair(false, "the order has expired")
        }
    }

    /**
     * 按商品id查找缓存的订单
     */
    internal fun getOrderByProductId(productId: String?): ProductInfo? {
        // A linear scan returns the entry whose key equals productId. A null productId never
        // matches, so the result is then null.
        val it = orderMap.iterator()
        var curOrderInfo: ProductInfo? = null
        while (it.hasNext()) {
            val next = it.next()
            if (next.key == productId) {
                curOrderInfo = next.value
                break
            }
        }
        return curOrderInfo
    }

    /**
     * Marks the order paid and caches it first, then reports success on the main thread so the
     * listener runs there.
     */
    private suspend fun paySucNotifySuspend(info: ProductInfo, callback: PurchaseListener?) {
        val order = info.withPayStatus("PaySucNotToken")
        cacheOrder(order)
        withContext(Dispatchers.Main) {
            ReportPaySuccess(callback, info).run()
        }
    }

    private suspend fun handlePurchasesSuspend(
        purchases: List<Purchase>,
        orderInfo: ProductInfo?,
        callback: PurchaseListener?,
        productType: String?
    ): List<Deferred<ProductInfo?>?> {
        val deferredTasks = mutableListOf<Deferred<ProductInfo?>?>()

        // Every branch adds exactly one entry to deferredTasks, so the result lines up index for index
        // with purchases.
        purchases.forEach { purchase ->
            // Given order first, then the one cached for this token, then by product id, then the stored one
            val knownOrder = orderInfo
                ?: (purchaseOrderMap[purchase.purchaseToken]
                    ?: getOrderByProductId(purchase.products[0]))

            // The stored lookup runs only when every in-memory source missed, and await suspends until
            // it returns.
            val order = knownOrder ?: mMainScope.async {
                FindOrderByTokenTask(purchase.purchaseToken).find()
            }.await()

            if (order == null) {
                mMainScope.launch {
                    withContext(Dispatchers.Main) {
                        callback?.onAcknowledgeFailed(
                            null,
                            QueryError.CREATE_PAY_SUC_ORDER_NULL.code,
                            QueryError.CREATE_PAY_SUC_ORDER_NULL.message
                        )
                    }
                }
                deferredTasks.add(null)
                return@forEach
            }

            // A purchase that is not yet PURCHASED is still cached by token so a later call finds its
            // order. The failure is reported only when the order is for this product.
            if (purchase.products.isEmpty() || purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
                purchaseOrderMap[purchase.purchaseToken] = order
                if (order.productId == purchase.products[0]) {
                    mMainScope.launch {
                        withContext(Dispatchers.Main) {
                            callback?.onAcknowledgeFailed(
                                order,
                                QueryError.CREATE_PAY_SUC_PURCHASE_EXP.code,
                                QueryError.CREATE_PAY_SUC_PURCHASE_EXP.message
                            )
                        }
                    }
                }
                deferredTasks.add(null)
                return@forEach
            }

            try {
                Logger.log("PayService", "handlePurchasesInner,originalJson:${purchase.originalJson}")
                // The task is not awaited here, so callers await the returned Deferred values
                // themselves.
                val task = mMainScope.async(Dispatchers.IO) {
                    PurchaseHandler().run(order, purchase, callback, productType)
                }
                deferredTasks.add(task)
            } catch (e: Throwable) {
                e.printStackTrace()
                Logger.log("base_exception", e.message)
                deferredTasks.add(null)
            }
        }

        return deferredTasks
    }

    private suspend fun restorePurchaseSuspend(
        purchases: List<Purchase>,
        orderInfo: ProductInfo?
    ) {
        // Restore goes through the same handling path, using the current order and the shared
        // callback.
        handlePurchases(purchases, orderInfo?.productType, curOrder, payCallback)
    }

    private suspend fun queryOrderSuspend(orderInfo: ProductInfo) {
        refreshPurchases(orderInfo.productType ?: "", payCallback)
    }

    private suspend fun refreshStateSuspend() {
        clearCurrentOrder()
    }
}

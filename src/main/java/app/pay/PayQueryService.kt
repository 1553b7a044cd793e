/*
 * Loads store product details and locally saved orders, and turns them into ProductInfo lists and
 * restore results for listeners. queryProductsAndOrders starts the local order query, then calls
 * queryProductDetailsWithInfo, which uses queryProductDetailsWithRetry for the billing query and
 * addOneTimeItem or addSubscriptionItem to build each entry. queryPurchases is a separate path: it
 * checks each acknowledged purchase with the server and reports the valid ones. Both paths use
 * mMainScope, so it must be set before any of these methods is called.
 */
package app.pay

import errors.QueryError
import billing.listener.ProductDetailsListener
import billing.listener.QueryListener
import logging.Logger
import billing.model.ProductInfo
import billing.model.PurchaseInfo as RestoreInfo
import pay.db.PayRepository
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.queryProductDetails
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object PayQueryService {

    /**
     * Launches the async order lookups and the background save of consumed restore orders; since
     * it is lateinit, reading it before assignment throws.
     */
    lateinit var mMainScope: CoroutineScope
    /**
     * Default client for queryProductsAndOrders; when it is null, every billing query yields a
     * null result.
     */
    var billingClient: BillingClient? = null

    fun initialize(scope: CoroutineScope, client: BillingClient?) {
        mMainScope = scope
        billingClient = client
    }

    /**
     * 并行查询本地订单与商品信息，并把结果回调给 callback
     */
    suspend fun queryProductsAndOrders(
        list: List<ProductInfo>,
        queryResultMap: MutableMap<String, ProductDetails>,
        callback: ProductDetailsListener
    ) {
        // The input list's string form identifies this request in every callback, so a listener
        // can match replies to the list that caused them.
        val callbackKey = list.toString()
        // 并行提交订单查询
        val orderCallbackDeferred = PayRepository.queryAllAsync(mMainScope)
        val queryProductDetailsResult = queryProductDetailsWithInfo(billingClient, list)

        val orderInfoList = orderCallbackDeferred.await()
        // Only orders tagged "restore" are reported as restorable; a null order list gives an
        // empty restore list.
        val restoreOrderInfoList = orderInfoList?.filter {
            it.restoreTag == "restore"
        } ?: emptyList()

        Logger.log(
            "PayService",
            "queryProductAndOrders,orderInfoList:${orderInfoList},\n infoList:${queryProductDetailsResult?.second},\n details:${queryProductDetailsResult?.third}\nrestoreList:${restoreOrderInfoList}"
        )
        // The map is filled before the success check, so it also receives details from a non-OK
        // result; a repeated productId keeps the last entry.
        queryProductDetailsResult?.third?.forEach { productDetails ->
            queryResultMap[productDetails.productId] = productDetails
        }

        withContext(Dispatchers.Main) {
            // Success needs three things: a non-null triple, no error result in first, and at
            // least one built ProductInfo. If every requested id is missing from the store reply,
            // first is null but the list is empty, so the error branch runs.
            if (queryProductDetailsResult != null && queryProductDetailsResult.first == null && queryProductDetailsResult.second.isNotEmpty()) {
                callback.onDetailsLoaded(
                    callbackKey,
                    queryProductDetailsResult.second.toMutableList(),
                    orderInfoList?.toMutableList(),
                    restoreOrderInfoList.toMutableList()
                )
                // 已回调的恢复订单标记为消耗并保存
                mMainScope.launch {
                    // The retag to "consume" happens only after onDetailsLoaded has received the
                    // list, so the same orders are not offered as restorable on the next call.
                    withContext(Dispatchers.IO) {
                        restoreOrderInfoList.forEach { orderInfo ->
                            orderInfo.restoreTag = "consume"
                            PayRepository.saveOrder(orderInfo)
                        }
                    }
                }
            } else {
                // The code and message come from the failed billing result when one exists; a null
                // triple falls back to QUERY_PRODUCT_RESULT_NULL.
                callback.onDetailsErrorCode(
                    callbackKey,
                    queryProductDetailsResult?.first?.billingResult?.responseCode
                        ?: QueryError.QUERY_PRODUCT_RESULT_NULL.code,
                    queryProductDetailsResult?.first?.billingResult?.debugMessage
                        ?: QueryError.QUERY_PRODUCT_RESULT_NULL.message
                )
            }
        }
    }

    /**
     * Uses only the first offer and its first pricing phase. A null offer list throws, and
     * queryProductDetailsWithInfo catches that and returns null.
     */
    fun addSubscriptionItem(
        productDetail: ProductDetails,
        infoList: ArrayList<ProductInfo>,
        productInfo: ProductInfo
    ) {
        val subOffer = productDetail.subscriptionOfferDetails
        val offerDetails = subOffer!![0]
        val price = offerDetails.pricingPhases.pricingPhaseList[0]
        // Micros are converted to a two-decimal string. For example, 4990000 divided by 1000000
        // gives 4.99, and 1234567 gives 1.234567, which rounds to "1.23".
        val priceAmount = BigDecimal(price.priceAmountMicros)
            .divide(BigDecimal("1000000"))
            .setScale(2, RoundingMode.HALF_UP)
            .toString()
        val priceCurrencyCode = price.priceCurrencyCode
        val formattedPrice = price.formattedPrice
        val sku = productDetail.productId
        val productType = productDetail.productType
        val productName = productInfo.name
        val productDesc = productInfo.desc
        // Only subscription entries carry an offer token; addOneTimeItem leaves it unset.
        val productOfferToken = offerDetails.offerToken
        val resultProduct = ProductInfo(
            productId = sku,
            productType = productType,
            name = productName,
            desc = productDesc,
            amount = priceAmount,
            formattedPrice = formattedPrice,
            unit = priceCurrencyCode,
            offerToken = productOfferToken
        )
        infoList.add(resultProduct)
    }

    /**
     * 查询商品信息，并按传入的商品列表转换为商品信息
     */
    suspend fun queryProductDetailsWithInfo(
        billingClient: BillingClient?,
        list: List<ProductInfo>
    ): Triple<ProductDetailsResult?, List<ProductInfo>, List<ProductDetails>?>? {
        // Returns a triple of the error result (null on success), the built ProductInfo list and
        // the raw details. The whole method returns null if any exception is thrown, including one
        // raised while an entry is built.
        val errorContent = "query detail error"
        try {
            Logger.log("PayService", "queryProductDetails ,start")
            val productDetailsResult = queryProductDetailsWithRetry(billingClient, list, true, true)
            Logger.log(
                "PayService",
                "queryProductDetails ,result:${productDetailsResult}"
            )
            val infoList = ArrayList<ProductInfo>()
            // On a null or non-OK result, the result itself goes into first, with an empty info
            // list and whatever details came back.
            if (productDetailsResult == null || productDetailsResult.billingResult?.responseCode != BillingClient.BillingResponseCode.OK) {
                return Triple(
                    productDetailsResult,
                    infoList,
                    productDetailsResult?.productDetailsList
                )
            }
            // Output order follows the input list, not the store reply. Ids the store did not
            // return, and types other than INAPP or SUBS, are skipped silently.
            for (productInfo in list) {
                val productDetail = productDetailsResult.productDetailsList?.find {
                    it.productId == productInfo.productId
                }
                if (productDetail != null) {
                    when (productDetail.productType) {
                        BillingClient.ProductType.INAPP -> {
                            addOneTimeItem(productDetail, infoList, productInfo)
                        }

                        BillingClient.ProductType.SUBS -> {
                            addSubscriptionItem(productDetail, infoList, productInfo)
                        }
                    }
                }
            }
            // A null first marks success for queryProductsAndOrders.
            val triple =
                Triple(null, infoList, productDetailsResult.productDetailsList)
            Logger.log(
                "PayService",
                "queryProductDetails ,end,triple${triple}"
            )
            return triple
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            if (errorContent.isNotEmpty()) {
                Logger.log(
                    "base_exception",
                    "$errorContent ,msg:${throwable.message},localmsg:${throwable.localizedMessage}"
                )
            } else {
                Logger.log("base_exception", throwable.message)
            }
            return null
        }
    }

    /**
     * A null oneTimePurchaseOfferDetails throws here, and the caller's catch turns that into a
     * null triple. Price rounding matches addSubscriptionItem.
     */
    fun addOneTimeItem(
        productDetail: ProductDetails,
        infoList: ArrayList<ProductInfo>,
        productInfo: ProductInfo
    ) {
        val offerDetails = productDetail.oneTimePurchaseOfferDetails
        val priceAmount = BigDecimal(offerDetails!!.priceAmountMicros)
            .divide(BigDecimal("1000000"))
            .setScale(2, RoundingMode.HALF_UP)
            .toString()
        val priceCurrencyCode = offerDetails.priceCurrencyCode
        val formattedPrice = offerDetails.formattedPrice
        val sku = productDetail.productId
        val productType = productDetail.productType
        val productName = productInfo.name
        val productDesc = productInfo.desc

        val resultProduct = ProductInfo(
            productId = sku,
            productType = productType,
            name = productName,
            desc = productDesc,
            amount = priceAmount,
            formattedPrice = formattedPrice,
            unit = priceCurrencyCode
        )
        infoList.add(resultProduct)
    }

    /**
     * 查询商品信息，失败时最多重试 3 次
     */
    suspend fun queryProductDetailsWithRetry(
        billingClient: BillingClient?,
        list: List<ProductInfo>,
        needContract: Boolean = true,
        needBreak: Boolean = true,
        listener: ProductDetailsListener? = null
    ): ProductDetailsResult? {
        // needContract is forwarded to ConnectManager.ensureConnected. The optional listener gets
        // errors on the Main dispatcher; without a listener, callers see only the null return.
        val errorContent = "queryProductDetails,error"
        try {
            val connectSuccess = ConnectManager.ensureConnected(needContract)
            if (!connectSuccess) {
                withContext(Dispatchers.Main) {
                    listener?.onDetailsErrorCode(
                        list.toString(),
                        QueryError.QUERY_CONNECT_FAIL.code,
                        QueryError.QUERY_CONNECT_FAIL.message
                    )
                }
                return null
            }
            // A null productId or productType is sent as an empty string instead of being
            // rejected.
            val productList = list.map {
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(it.productId ?: "")
                    .setProductType(it.productType ?: "")
                    .build()
            }
            val params = QueryProductDetailsParams.newBuilder().setProductList(productList).build()
            var index = 0
            val maxRetryCount = 3
            var productDetailsResult: ProductDetailsResult? = null
            // The post-increment allows at most three queries. When needBreak is false, the loop
            // stops after the first query whatever the code.
            while (index++ < maxRetryCount) {
                productDetailsResult = billingClient?.queryProductDetails(params)
                // A null result, for example from a null client, takes the fallback code. That
                // code is none of the stop codes, so the query is retried up to the limit.
                val responseCode = productDetailsResult?.billingResult?.responseCode ?: -100
                // 成功、不值得重试的错误码（2、3、5）或不需要重试时结束
                if (responseCode == BillingClient.BillingResponseCode.OK || responseCode in PayManager.noRetryCodes || !needBreak) {
                    break
                }
                // The pause also runs after the third failed attempt, just before the loop ends.
                delay(200L)
            }
            // After three failed attempts, the last result is returned rather than null, so
            // callers must check its response code.
            return productDetailsResult
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            if (errorContent.isNotEmpty()) {
                Logger.log(
                    "base_exception",
                    "$errorContent ,msg:${throwable.message},localmsg:${throwable.localizedMessage}"
                )
            } else {
                Logger.log("base_exception", throwable.message)
            }
            withContext(Dispatchers.Main) {
                // A thrown exception is reported with code -1 and the exception message.
                listener?.onDetailsErrorCode(list.toString(), -1, throwable.message)
            }
            return null
        }
    }

    /**
     * 查询订单结果
     * 查询已确认的购买，逐个交给后端校验，把校验通过的订单作为可恢复订单回调
     */
    suspend fun queryPurchases(callbackKey: String, queryListener: QueryListener) {
        // Purchases are looked up by callbackKey through PayManager; a null response behaves like
        // an empty list.
        val purchases = PayManager.queryPurchases(callbackKey)
        val purchasesList = purchases?.purchasesList
        Logger.log("PayService", "queryPurchase,purchasesList:${purchasesList}")
        val allRestoreInfoList = arrayListOf<RestoreInfo>()
        //去除 pending 的 订单
        val list = purchasesList?.filter {
            it.isAcknowledged && it.products.isNotEmpty() && it.purchaseState == Purchase.PurchaseState.PURCHASED
        }
        // An empty filtered list is reported with -200. The listener is called on the caller's
        // dispatcher, without switching to Main.
        if (list.isNullOrEmpty()) {
            Logger.log(
                "PayService",
                "onQueryError,list:${allRestoreInfoList},queryPurchase,purchaseList is empty"
            )
            queryListener.onQueryError(-200, "queryPurchase,purchaseList is empty")
            return
        }
        // Purchases are handled one after another: each waits for its local order lookup and then
        // its server check before the next starts.
        list.forEach { purchase ->
            val orderInfo = PayRepository.findOrderByTokenAsync(mMainScope, purchase.purchaseToken).await()
            // If no local order matches the token, every field except the token is sent as null,
            // and the check stops at the missing busOrderId without a request.
            val serverCheckGp = ServerPayService.checkGooglePurchase(
                orderInfo?.unit,
                orderInfo?.amount,
                orderInfo?.productId,
                purchase.purchaseToken,
                orderInfo?.busOrderId,
                orderInfo?.attach,
                orderInfo?.uid
            )
            Logger.log("PayService", "queryPurchase,serverCheckGpForSub:${serverCheckGp}")
            // A purchase is included only when the server returned a body. isValid is true only
            // when is_valid is exactly true, and a missing expiry becomes 0.
            if (serverCheckGp.first != null) {
                allRestoreInfoList.add(
                    RestoreInfo(
                        orderInfo?.productId ?: "",
                        orderInfo?.productType ?: "",
                        serverCheckGp.first?.is_valid == true,
                        serverCheckGp.first?.expire_at ?: 0L
                    )
                )
            }
        }
        // When every server check returns no body, the same -200 error is reported even though
        // purchases existed.
        if (allRestoreInfoList.isEmpty()) {
            Logger.log("PayService", "onQueryError,list:${allRestoreInfoList}")
            queryListener.onQueryError(-200, "queryPurchase,Purchase is empty")
        } else {
            Logger.log("PayService", "onQuerySuccess,list:$allRestoreInfoList")
            queryListener.onQuerySuccess(callbackKey, allRestoreInfoList)
        }
    }
}

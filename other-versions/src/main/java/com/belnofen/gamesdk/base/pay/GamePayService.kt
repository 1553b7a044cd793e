/*
 * GamePayService adapts the game-facing beans (GameProductInfo, GameOrderInfo,
 * GameClientParamBean) to the raw types used by a lazily obtained z1.b_2 service, and converts
 * each result back before passing it to the game's callback. Each public call validates its input
 * first. Any failure is reported through the same callback the caller supplied, and the call then
 * returns without touching the service. Valid requests go to an overload of service.a with an
 * anonymous listener. That listener wraps each raw OrderInfo or b_2 in a new game bean, calls the
 * matching game callback, and then logs. A single service instance is created on first use and
 * shared by queries, orders, restores and setTestMode.
 */
package com.belnofen.gamesdk.base.pay

import android.app.Activity
import b2.d_2
import com.belnofen.gamesdk.OrderInfo
import com.belnofen.gamesdk.base.pay.bean.GameClientParamBean
import com.belnofen.gamesdk.base.pay.bean.GameOrderInfo
import com.belnofen.gamesdk.base.pay.bean.GameProductInfo
import com.belnofen.gamesdk.base.pay.interfaces.IGameCreateOrderCallback
import com.belnofen.gamesdk.base.pay.interfaces.IGameQueryCallback
import com.belnofen.gamesdk.base.pay.interfaces.IPay
import n1.a_2
import y1.b_2
import z1.c_2

class GamePayService : IPay {
    private val TAG = "GamePayService"
    /**
     * Built on first access from d_2.a with the z1.b_2 class, then reused by every later call on
     * this GamePayService instance.
     */
    private val service: z1.b_2 by lazy { d_2.a(z1.b_2::class.java) }

    /**
     * Nothing reaches the service unless checkQueryValid succeeds. Results arrive later through
     * the listener, which converts them before calling the game's callback.
     */
    override fun queryProductDetails(
        productType: String,
        infoList: List<GameProductInfo>?,
        call: IGameQueryCallback
    ) {
        // A null result means checkQueryValid has already called onQueryError, so returning here
        // avoids reporting twice.
        val infoListCheck = checkQueryValid(infoList, call) ?: return
        if (infoListCheck.isEmpty()) return
        service.a(infoListCheck, object : c_2 {
            // Each raw entry becomes its own new game bean in the same order, so the three
            // forwarded lists match the received ones in size and order. A null pendingOrderList
            // is forwarded as an empty list, not as null.
            override fun onQuerySuccess(
                productDetailsList: List<b_2>,
                pendingOrderList: List<OrderInfo>?,
                restoreList: List<OrderInfo>
            ) {
                j1.a_2.b(TAG, "onQuerySuccess," +
                        "productDetailsList," +
                        "size:${productDetailsList.size}:$productDetailsList" +
                        "\npendingOrderList:" +
                        "size:${pendingOrderList?.size}:$pendingOrderList" +
                        "\nrestore:" +
                        "size:${restoreList.size}:$restoreList")

                val productDetailsGameList = arrayListOf<GameProductInfo>()
                val pendingOrderGameList = arrayListOf<GameOrderInfo>()
                val restoreGameList = arrayListOf<GameOrderInfo>()
                productDetailsList.forEach {
                    productDetailsGameList.add(GameProductInfo().setInfo(it))
                }
                pendingOrderList?.forEach {
                    pendingOrderGameList.add(GameOrderInfo().setInfo(it))
                }
                restoreList.forEach {
                    restoreGameList.add(GameOrderInfo().setInfo(it))
                }

                call.onQuerySuccess(
                    productDetailsGameList, pendingOrderGameList, restoreGameList
                )
            }

            // Error and repeat events pass through unchanged. Because the log line comes after the
            // game callback, a callback that throws also skips the log.
            override fun onQueryError(code: Int, msg: String?) {
                call.onQueryError(code, msg)
                j1.a_2.b(TAG, "onQueryError,code:$code,msg:$msg")
            }

            override fun onQueryRepeat() {
                call.onQueryRepeat()
                j1.a_2.b(TAG, "onQueryRepeat")
            }
        })
    }

    /**
     * checkValid both builds the order and guards the request. Only a fully valid request reaches
     * the three-argument service.a, and every later event is converted with getGameInfo.
     */
    override fun createOrder(
        activity: Activity?,
        paramBean: GameClientParamBean,
        productInfo: GameProductInfo?,
        callBack: IGameCreateOrderCallback
    ) {
        val orderInfoCheck = checkValid(activity, paramBean, callBack, productInfo) ?: return
        // The activity!! cannot throw here, because checkValid returns null whenever activity is
        // null, finishing or destroyed. The service receives the info field of the order
        // checkValid built.
        service.a(activity!!, orderInfoCheck.info, object : z1.a_2 {
            override fun onPurchaseConsumeFail(info: OrderInfo) {
                val gameInfo = getGameInfo(info)
                callBack.onPurchaseConsumeFail(gameInfo)
                j1.a_2.b(TAG, "onPurchaseConsumeFail,gameInfo:$gameInfo")
            }

            override fun onServerCheckGpResult(
                info: OrderInfo,
                isSuccess: Boolean,
                msg: String
            ) {
                val gameInfo = getGameInfo(info)
                // The msg argument is neither forwarded nor logged. The game callback receives
                // only the converted order and the flag.
                callBack.onServerCheckGpResult(gameInfo, isSuccess)
                j1.a_2.b(TAG, "onServerCheckGpResult,gameInfo:$gameInfo,isSuccess:$isSuccess")
            }

            override fun onCreateRepeat() {
                callBack.onCreateRepeat()
                j1.a_2.b(TAG, "onCreateRepeat")
            }

            override fun onCreateFail(info: OrderInfo?, code: Int, msg: String?) {
                // If info is present, it is converted, passed to the callback, and kept for the
                // log. If info is null, onCreateFail(null, code, msg) runs and the block yields
                // null. For example, info = null with code = 3 logs
                // "onCreateFail,gameInfo:null,code:3,msg:…".
                val gameInfo = info?.run { getGameInfo(info).apply { callBack.onCreateFail(this, code, msg) } }
                    ?: run { callBack.onCreateFail(null, code, msg); null }
                j1.a_2.b(TAG, "onCreateFail,gameInfo:$gameInfo,code:$code,msg:$msg")
            }

            override fun onPaySuccessOther(info: OrderInfo) {
                val gameInfo = getGameInfo(info)
                callBack.onPaySuccessOther(gameInfo)
                j1.a_2.b(TAG, "onPaySuccessOther,gameInfo:$gameInfo")
            }

            override fun onPaySuccess(info: OrderInfo) {
                val gameInfo = getGameInfo(info)
                callBack.onPaySuccess(gameInfo)
                j1.a_2.b(TAG, "onPaySuccess,gameInfo:$gameInfo")
            }

            override fun onPayFail(info: OrderInfo?, responseCode: Int, msg: String?) {
                // This uses the same null-or-convert pattern as onCreateFail, so the game callback
                // always runs exactly once, with either a converted order or null.
                val gameInfo = info?.run { getGameInfo(info).apply { callBack.onPayFail(this, responseCode, msg) } }
                    ?: run { callBack.onPayFail(null, responseCode, msg); null }
                j1.a_2.b(TAG, "onPayFail,gameInfo:$gameInfo,responseCode:$responseCode,msg:$msg")
            }

            override fun onUserCanceled(info: OrderInfo?) {
                // This follows the same pattern again, with no code or message attached.
                val gameInfo = info?.run { getGameInfo(info).apply { callBack.onUserCanceled(this) } }
                    ?: run { callBack.onUserCanceled(null); null }

                j1.a_2.b(TAG, "onUserCanceled,gameInfo:$gameInfo")
            }

            override fun onPurchaseConsumeSuccess(info: OrderInfo) {
                val gameInfo = getGameInfo(info)
                callBack.onPurchaseConsumeSuccess(gameInfo)
                j1.a_2.b(TAG, "onPurchaseConsumeSuccess,gameInfo:$gameInfo")
            }
        })
    }

    /**
     * This resumes an existing order without an Activity, using the two-argument service.a. Events
     * are forwarded exactly as in createOrder, except that log lines carry a "restore-" prefix.
     */
    override fun restoreSingleOrder(info: GameOrderInfo?, callBack: IGameCreateOrderCallback) {
        // A null order is rejected with the u1.a_2 code and message pair for 17.
        info ?: run {
            callBack.onCreateFail(null, u1.a_2.a(17), u1.a_2.b(17))
            return
        }
        // A completed order is rejected with the pair for 18. The callback receives null rather
        // than the given order.
        if (info.isComplete()) {
            callBack.onCreateFail(
                null, u1.a_2.a(18), u1.a_2.b(18)
            )
            return
        }
        service.a(info.info, object : z1.a_2 {
            override fun onPurchaseConsumeFail(info: OrderInfo) {
                val gameInfo = getGameInfo(info)
                callBack.onPurchaseConsumeFail(gameInfo)
                j1.a_2.b(TAG, "restore-onPurchaseConsumeFail,gameInfo:$gameInfo")
            }

            override fun onServerCheckGpResult(
                info: OrderInfo,
                isSuccess: Boolean,
                msg: String
            ) {
                val gameInfo = getGameInfo(info)
                callBack.onServerCheckGpResult(gameInfo, isSuccess)
                j1.a_2.b(TAG, "restore-onServerCheckGpResult,gameInfo:$gameInfo,isSuccess:$isSuccess")
            }

            override fun onCreateRepeat() {
                callBack.onCreateRepeat()
                j1.a_2.b(TAG, "restore-onCreateRepeat")
            }

            override fun onCreateFail(info: OrderInfo?, code: Int, msg: String?) {
                val gameInfo = info?.run { getGameInfo(info).apply { callBack.onCreateFail(this, code, msg) } }
                    ?: run { callBack.onCreateFail(null, code, msg); null }
                j1.a_2.b(TAG, "restore-onCreateFail,gameInfo:$gameInfo,code:$code,msg:$msg")
            }

            override fun onPaySuccessOther(info: OrderInfo) {
                val gameInfo = getGameInfo(info)
                callBack.onPaySuccessOther(gameInfo)
                j1.a_2.b(TAG, "restore-onPaySuccessOther,gameInfo:$gameInfo")
            }

            override fun onPaySuccess(info: OrderInfo) {
                val gameInfo = getGameInfo(info)
                callBack.onPaySuccess(gameInfo)
                j1.a_2.b(TAG, "restore-onPaySuccess,gameInfo:$gameInfo")
            }

            override fun onPayFail(info: OrderInfo?, responseCode: Int, msg: String?) {
                val gameInfo = info?.run { getGameInfo(info).apply { callBack.onPayFail(this, responseCode, msg) } }
                    ?: run { callBack.onPayFail(null, responseCode, msg); null }
                j1.a_2.b(
                    TAG,
                    "restore-onPayFail,gameInfo:$gameInfo,responseCode:$responseCode,msg:$msg"
                )
            }

            override fun onUserCanceled(info: OrderInfo?) {
                val gameInfo = info?.run { getGameInfo(info).apply { callBack.onUserCanceled(this) } }
                    ?: run { callBack.onUserCanceled(null); null }
                j1.a_2.b(TAG, "restore-onUserCanceled,gameInfo:$gameInfo")
            }

            override fun onPurchaseConsumeSuccess(info: OrderInfo) {
                val gameInfo = getGameInfo(info)
                callBack.onPurchaseConsumeSuccess(gameInfo)
                j1.a_2.b(TAG, "restore-onPurchaseConsumeSuccess,gameInfo:$gameInfo")
            }
        })
    }

    /**
     * The mode string is handed to service.a unchanged, and nothing here validates it.
     */
    fun setTestMode(mode: String) {
        service.a(mode)
    }

    /**
     * This returns null after sending onQueryError in two cases: when a_2.f returns false for the
     * application context (pair 1), or when the list is null or empty (pair 2). Otherwise it
     * returns each product's info in input order, so two products give a two-element list.
     */
    private fun checkQueryValid(
        infoList: List<GameProductInfo>?,
        call: IGameQueryCallback
    ): ArrayList<b_2>? {
        val netConnect = a_2.f(o0.b_2.sApplicationContext)
        if (!netConnect) {
            j1.a_2.b(TAG, "checkQueryValid,net is not connect")
            call.onQueryError(u1.a_2.a(1), u1.a_2.b(1))
            return null
        }
        if (infoList.isNullOrEmpty()) {
            j1.a_2.b(TAG, "checkQueryValid,infoList is null")
            call.onQueryError(u1.a_2.a(2), u1.a_2.b(2))
            return null
        }
        // isNullOrEmpty has a contract that lets infoList smart-cast to non-null here.
        val productList = arrayListOf<b_2>().apply {
            infoList.forEach {
                add(it.info)
            }
        }
        return productList
    }

    // Builds the order first so every failure callback can report it
    private fun checkValid(
        activity: Activity?,
        paramBean: GameClientParamBean,
        callBack: IGameCreateOrderCallback,
        productInfo: GameProductInfo?
    ): GameOrderInfo? {
        // Null fields from a missing productInfo flow straight through the builder. As a result,
        // even the productInfo == null failure reports an order carrying busOrderId, uid and
        // attach. A null busOrderId becomes an empty string.
        val param = GameOrderInfo.Builder()
            .setProductId(productInfo?.productId)
            .setProductType(productInfo?.productType)
            .setName(productInfo?.name)
            .setDesc(productInfo?.desc)
            .setAmount(productInfo?.amount)
            .setFormatPrice(productInfo?.formatterPrice)
            .setUnit(productInfo?.unit)
            .setOfferToken(productInfo?.offerToken)
            .setBusOrderId(paramBean.busOrderId ?: "")
            .setUid(paramBean.uid)
            .setAttach(paramBean.attach)
            .build()
        // The checks run in a fixed order, and the first one that fails decides the reported pair.
        // The order is: a_2.f false (1), unusable activity (9), null product (10), empty
        // busOrderId (5), empty productId (6), empty productType (8). For example, with a_2.f true
        // and both activity and productInfo null, only 9 is reported.
        val netConnect = a_2.f(o0.b_2.sApplicationContext)
        if (!netConnect) {
            j1.a_2.b(TAG, "checkValid,net is not connect")
            callBack.onCreateFail(param, u1.a_2.a(1), u1.a_2.b(1))
            return null
        }
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            j1.a_2.b(TAG, "checkValid,infoList is null")
            callBack.onCreateFail(param, u1.a_2.a(9), u1.a_2.b(9))
            return null
        }
        if (productInfo == null) {
            j1.a_2.b(TAG, "checkValid,productInfo is null")
            callBack.onCreateFail(param, u1.a_2.a(10), u1.a_2.b(10))
            return null
        }
        if (paramBean.busOrderId.isNullOrEmpty()) {
            j1.a_2.b(TAG, "checkValid,busOrderId is null")
            callBack.onCreateFail(param, u1.a_2.a(5), u1.a_2.b(5))
            return null
        }
        // From here on, productInfo is smart-cast to non-null by the earlier null check.
        if (productInfo.productId.isNullOrEmpty()) {
            j1.a_2.b(TAG, "checkValid,productId is null")
            callBack.onCreateFail(param, u1.a_2.a(6), u1.a_2.b(6))
            return null
        }
        if (productInfo.productType.isNullOrEmpty()) {
            j1.a_2.b(TAG, "checkValid,productType is null")
            callBack.onCreateFail(param, u1.a_2.a(8), u1.a_2.b(8))
            return null
        }
        return param
    }

    /**
     * Every listener event gets a fresh GameOrderInfo filled through setInfo. No bean is shared
     * between events.
     */
    private fun getGameInfo(info: OrderInfo) = GameOrderInfo().setInfo(info)
}

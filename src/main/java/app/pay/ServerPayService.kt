/*
 * Sends a Google Play purchase token to the payment server for checking and suspends until the
 * reply arrives. checkGooglePurchase checks the required ids, builds the request parameters and
 * hands HttpClient a SubscriptionCheckCallback that holds the continuation. That callback resumes
 * the call with the parsed SubCheckInfo, or with null and an error message.
 */
package app.pay

import app.ads.config.AdConfig
import app.coroutines.resumeIfActive as safeResume
import app.json.JsonHolder
import app.runtime.AppRuntime
import com.belnofen.gamesdk.bean.SubCheckInfo
import logging.Logger
import network.HttpClient
import network.ServerCheckListener
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import deviceid.DeviceIds

object ServerPayService {

    /**
     * gp支付检验服务器
     *
     * @param purchaseToken 谷歌服务器的校验token
     * @param productId 谷歌sku的Id
     * @param busOrderId 业务方订单id
     * @param attach 附加信息
     * @return Pair<SubCheckInfo?, String> 第一个元素为订阅校验信息，失败时为 null；第二个元素为错误信息，成功时为空字符串
     *
     */
    suspend fun checkGooglePurchase(
        unit: String?,
        payAmount: String?,
        productId: String?,
        purchaseToken: String?,
        busOrderId:String?,
        attach: String?,
        uid: String?
    ): Pair<SubCheckInfo?, String> {
        // The required ids are checked in order, and the first empty one ends the call without any
        // request, returning null with its message. For example, a valid busOrderId with an empty
        // productId yields "serverCheckGp,product_id is null".
        if (busOrderId.isNullOrEmpty()) {
            Logger.log("PayService", "serverCheckGp,busOrderId is null")
            return Pair(null, "serverCheckGp,busOrderId is null")
        }
        if (productId.isNullOrEmpty()) {
            Logger.log("PayService", "serverCheckGp,product_id is null")
            return Pair(null, "serverCheckGp,product_id is null")
        }
        if (purchaseToken.isNullOrEmpty()) {
            Logger.log("PayService", "serverCheckGp,purchase_token is null")
            return Pair(null, "serverCheckGp,purchase_token is null")
        }
        // Optional inputs unit, pay_amount, attach and uid are sent as empty strings when null, so
        // every key is always present in the map.
        val params = HashMap<String, String>()
        params["did"] = DeviceIds.getDid()
        params["pkg"] = AppRuntime.sApplicationContext.packageName
        params["mid"] = "wgame"
        params["unit"] = unit ?: ""
        params["pay_amount"] = payAmount ?: ""
        params["cou"] = DeviceIds.getLocalCountry()
        params["product_id"] = productId
        params["purchase_token"] = purchaseToken
        params["anm"] = "wgame"
        params["m_order_id"] = busOrderId
        params["attach"] = attach ?: ""
        params["uid"] = uid ?: ""

        // The caller stays suspended until one of the callback methods resumes the continuation or
        // the coroutine is cancelled.
        return suspendCancellableCoroutine { continuation ->
            HttpClient.request(
                2,
                AdConfig.ServerUris.PAY_CHECK_SUBS,
                params,
                SubscriptionCheckCallback(continuation)
            )
        }
    }

    class SubscriptionCheckCallback(val callback: CancellableContinuation<Pair<SubCheckInfo?, String>>) : ServerCheckListener {
        override fun onError(requestId: String, e: Exception, status: String) {
            Logger.log(
                "PayService",
                "server check fail,msg:${e?.message},local:${e?.localizedMessage}"
            )
            callback.safeResume(
                Pair(
                    null,
                    e?.message ?: "serverCheckGp,request error"
                )
            )
        }

        override fun onSuccess(requestId: String, response: String) {
            // Success here only means the request completed; the body is parsed into SubCheckInfo
            // as it is and returned with an empty message. A body that does not parse ends the
            // check as a failed request.
            val info = try {
                JsonHolder.parser.fromJson(response, SubCheckInfo::class.java)
            } catch (e: Exception) {
                return onError(requestId, e, "-1")
            }
            Logger.log(
                "PayService",
                "server check suc,requestId:${requestId},response:${response},info:${info}"
            )
            callback.safeResume(
                Pair(
                    info, ""
                )
            )
        }
    }

}

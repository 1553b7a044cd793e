/*
 * The example game's screen: uses each SDK service once, as a game would, and prints what each
 * call gave back.
 */
package example

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import com.belnofen.gamesdk.ArrowSdk
import com.belnofen.gamesdk.base.DebugService
import com.belnofen.gamesdk.base.StatisticsService
import com.belnofen.gamesdk.base.ad.ArrowAd
import com.belnofen.gamesdk.base.ad.IAdLoadCallback
import com.belnofen.gamesdk.base.ad.IAdShowCallback
import com.belnofen.gamesdk.base.device.IDeviceCallback
import com.belnofen.gamesdk.base.pay.bean.ArrowClientParamBean
import com.belnofen.gamesdk.base.pay.bean.ArrowOrderInfo
import com.belnofen.gamesdk.base.pay.bean.ArrowProductInfo
import com.belnofen.gamesdk.base.pay.interfaces.IArrowCreateOrderCallback
import com.belnofen.gamesdk.base.pay.interfaces.IArrowQueryCallback
import com.belnofen.gamesdk.base.third.IArrowAdjustListener
import com.belnofen.gamesdk.base.user.ArrowUserInfo
import com.belnofen.gamesdk.bean.AdjustAttributionInner
import com.belnofen.gamesdk.base.user.IArrowGetDataCallback
import com.belnofen.gamesdk.base.user.IArrowLoginCallback
import com.belnofen.gamesdk.base.user.IArrowSaveDataCallback

/**
 * Drives one pass through the ArrowSdk services a game uses and records a label for each answer in
 * results. onCreate starts the flows side by side. The device-info answer leads to login, which
 * leads to a save and then a read of the player's data. The product query schedules a purchase
 * three seconds later. The interstitial load leads to its show and, once it closes, a rewarded ad.
 * Attribution and statistics round out the pass.
 */
class ExampleActivity : Activity() {
    /**
     * Labels only, in arrival order; values are printed, not kept, and ExampleRun checks this list
     * with containsAll.
     */
    val results = ArrayList<String>()

    fun result(name: String, value: Any?) {
        results.add(name)
        println("[example] $name: $value")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ArrowSdk.getDeviceService().getDeviceInfo(object : IDeviceCallback {
            override fun gaid(gaid: String) {
                result("device id", gaid)
                // Login waits for the device id, so without the device callback login, save data
                // and get data are never recorded.
                login()
            }
        })
        ArrowSdk.getPayService().queryProductDetails("inapp", object : IArrowQueryCallback {
            override fun onQuerySuccess(
                productDetailsList: List<ArrowProductInfo>,
                pendingOrderList: List<ArrowOrderInfo>,
                restoreList: List<ArrowOrderInfo>
            ) {
                // Each product prints as its id, a space and its formatted price; buy later takes
                // the first entry, so the list must not be empty.
                result("products", productDetailsList.map { "${it.productId} ${it.formatterPrice}" })
                // The player taps Buy a few seconds later; the SDK re-checks the orders left by an
                // earlier run in its first two seconds.
                Handler(mainLooper).postDelayed({ buy(productDetailsList.first()) }, 3000)
            }

            // On error no purchase is scheduled, so purchase and config sections stay unrecorded.
            override fun onQueryError(code: Int, msg: String?) = result("products", "error $code $msg")
            override fun onQueryRepeat() {}
        })
        ArrowSdk.getAdService().loadAd(this, "interstitial", object : IAdLoadCallback {
            override fun onAdLoaded() {
                // The cache status is read right after the load, before any show.
                result("interstitial load", "loaded, cache ${ArrowSdk.getAdService().getCacheStatus("interstitial")}")
                showAds()
            }

            // A load error skips showAds, so neither show label is recorded.
            override fun onAdLoadError(errorCode: Int, errorMsg: String?) =
                result("interstitial load", "error $errorCode $errorMsg")
        })
        ArrowSdk.getThirdPartyService().addAdjustListener(object : IArrowAdjustListener {
            override fun onAttributionChanged(attributions: List<AdjustAttributionInner>) = result("attribution", attributions)
        })
        ArrowSdk.getStatisticsService().send(StatisticsService.STATISTIC_PLATFORM_ALL, "level_up", "game",
            hashMapOf("level" to "3"))
        // Recorded as soon as send returns, not on any delivery answer.
        result("statistics", "level_up sent")
    }

    fun login() {
        val user = ArrowSdk.getUserService()
        user.login("s1", object : IArrowLoginCallback {
            override fun onLoginSuc(userInfo: ArrowUserInfo) {
                result("login", userInfo)
                // A null token or uid is sent as an empty string; the saved data is the JSON
                // {"level":3}.
                user.saveData(userInfo.token ?: "", userInfo.uid ?: "", "{\"level\":3}", object : IArrowSaveDataCallback {
                    override fun onSaveSuc() {
                        result("save data", "saved")
                        // The read starts only after the save succeeds and uses the same token and
                        // uid as the save.
                        user.getData(userInfo.token ?: "", userInfo.uid ?: "", object : IArrowGetDataCallback {
                            override fun onGetSuc(info: String) = result("get data", info)
                            override fun onGetFail(code: Int, msg: String) = result("get data", "error $code $msg")
                        })
                    }

                    override fun onSaveFail(code: Int, msg: String) = result("save data", "error $code $msg")
                })
            }

            override fun onLoginFail(code: Int, msg: String) = result("login", "error $code $msg")
        })
    }

    fun buy(product: ArrowProductInfo) {
        // The order id is "order-" plus the current milliseconds, so 1234 gives "order-1234".
        val params = ArrowClientParamBean("order-" + System.currentTimeMillis(), "player-1", "")
        ArrowSdk.getPayService().createOrder(this, params, product, object : IArrowCreateOrderCallback {
            override fun onCreateFail(orderInfo: ArrowOrderInfo?, code: Int, msg: String?) = result("purchase", "create fail $code $msg")
            // Empty callbacks record nothing; only create and pay failures, a paid order and a
            // cancel record purchase.
            override fun onCreateRepeat() {}
            override fun onPayFail(orderInfo: ArrowOrderInfo?, code: Int, msg: String?) = result("purchase", "pay fail $code $msg")
            override fun onPaySuccess(orderInfo: ArrowOrderInfo) = result("purchase", "paid $orderInfo")
            override fun onPaySuccessOther(orderInfo: ArrowOrderInfo) {}
            override fun onPurchaseConsumeFail(orderInfo: ArrowOrderInfo, code: Int?, msg: String?) {}
            override fun onPurchaseConsumeSuccess(orderInfo: ArrowOrderInfo) {}
            override fun onServerCheckGpResult(orderInfo: ArrowOrderInfo, success: Boolean) {}
            // Only the cancel path records config sections, so ExampleRun's list is complete only
            // when the purchase ends here.
            override fun onUserCanceled(orderInfo: ArrowOrderInfo?) {
                result("purchase", "user canceled (unpaid) $orderInfo")
                result("config sections", DebugService().getConfig().keys)
            }
        })
    }

    fun showAds() {
        ArrowSdk.getAdService().showAd(this, "interstitial", Shown("interstitial show") {
            // The rewarded ad is asked for only after the interstitial closes; its empty next ends
            // the chain.
            ArrowSdk.getAdService().showAd(this, "reward", Shown("reward show") {}, true)
        }, false)
    }

    /**
     * Collects what one ad show reports and records it under name once the ad closes, then runs
     * next.
     */
    inner class Shown(val name: String, val next: () -> Unit) : IAdShowCallback {
        val steps = ArrayList<String>()
        override fun onAdShow(ad: ArrowAd) { steps.add("show ${ad.unitId}") }
        override fun onAdClick(ad: ArrowAd) { steps.add("click") }
        override fun onAdEnd(ad: ArrowAd) {}
        override fun onRewarded(ad: ArrowAd) { steps.add("rewarded") }
        /**
         * close is always the last step recorded, for example [show unit, click, close].
         */
        override fun onAdClose(ad: ArrowAd) {
            steps.add("close")
            result(name, steps)
            next()
        }

        /**
         * A show error skips next, so after a failed interstitial the rewarded ad is never shown.
         */
        override fun onShowError(errorCode: Int, errorMsg: String?) = result(name, "error $errorCode $errorMsg")
    }
}

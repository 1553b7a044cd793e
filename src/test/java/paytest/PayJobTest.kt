/*
 * The payments job through ArrowSdk.getPayService(), with the billing and game-server
 * stand-ins: catalogue products, an order that fails its input check, an unpaid order, paid
 * in-app and subscription orders, owned purchases, restore and test mode.
 */
package paytest

import android.app.Activity
import app.ads.config.AdConfig
import app.pay.PayManager
import app.pay.PayService
import app.runtime.AppRuntime
import com.adjust.sdk.Adjust
import com.android.billingclient.api.BillingClient
import com.belnofen.gamesdk.ArrowSdk
import com.belnofen.gamesdk.base.pay.ArrowTestMode
import com.belnofen.gamesdk.base.pay.bean.ArrowClientParamBean
import com.belnofen.gamesdk.base.pay.bean.ArrowOrderInfo
import com.belnofen.gamesdk.base.pay.bean.ArrowProductInfo
import com.belnofen.gamesdk.base.pay.bean.ArrowPurchaseInfo
import com.belnofen.gamesdk.base.pay.interfaces.IArrowQueryCallback
import com.belnofen.gamesdk.base.pay.interfaces.IArrowQueryOrderCallback
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import config.ConfigDataUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import testsupport.SdkRun
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class PayJobTest {
    @Test
    fun aGameQueriesBuysRestoresAndTestsPayments() {
        FacebookSdk.sdkInitialize(SdkRun.app) // as Facebook's own start-up does in an app
        val server = SdkRun.start()
        SdkRun.await("pay config") { ConfigDataUtils.sections["pay"] != null }
        val pay = ArrowSdk.getPayService()
        val client = PayService.billingClient!!
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        // The catalogue of the pay config, priced by billing; a fresh order DB has no orders.
        val inapp = query("inapp")
        assertEquals(listOf("coins_100 inapp 100.00 USD \$100.00"),
            inapp.products.map { "${it.productId} ${it.productType} ${it.amount} ${it.unit} ${it.formatterPrice}" })
        assertEquals(0, inapp.pending.size + inapp.restore.size)
        val coins = inapp.products.single()

        // No busOrderId: refused at once, no purchase screen opens and no order is stored.
        var screens = 0
        val unpaidScreen = client.purchaseSheet
        client.purchaseSheet = BillingClient.PurchaseSheet { c, p -> screens++; unpaidScreen.show(c, p) }
        val refused = OrderCalls()
        pay.createOrder(activity, ArrowClientParamBean(null, "u1", ""), coins, refused)
        assertEquals(listOf("createFail:3003"), refused.seen)

        // The start's pending-order check reads the order DB 2 s after start (as the query did);
        // orders begin after it, so it cannot take an open order for a stale one.
        fun orderReads() = ShadowLog.getLogsForTag("PayService").count { it.msg.startsWith("DB-queryProductAndOrders") }
        SdkRun.await("start's order check") { orderReads() >= 2 }

        // A query made while another holds the query lock (until its answer reaches the main
        // thread) is answered as a repeat.
        val answers = CopyOnWriteArrayList<String>()
        val answer = object : IArrowQueryCallback {
            override fun onQuerySuccess(productDetailsList: List<ArrowProductInfo>, pendingOrderList: List<ArrowOrderInfo>, restoreList: List<ArrowOrderInfo>) { answers.add("success") }
            override fun onQueryError(code: Int, msg: String?) { answers.add("error:$code") }
            override fun onQueryRepeat() { answers.add("repeat") }
        }
        val reads = orderReads()
        pay.queryProductDetails("inapp", answer)
        val end = System.currentTimeMillis() + 10_000
        while (orderReads() == reads && System.currentTimeMillis() < end) Thread.sleep(10)
        pay.queryProductDetails("inapp", answer)
        SdkRun.await("both answers") { answers.size == 2 }
        assertEquals(listOf("repeat", "success"), answers.sorted())
        val unpaid = OrderCalls()
        pay.createOrder(activity, ArrowClientParamBean("order-1", "u1", "a1"), coins, unpaid)
        SdkRun.await("unpaid order") { unpaid.seen.isNotEmpty() && PayManager.curOrder == null }
        assertEquals(listOf("canceled"), unpaid.seen)
        assertEquals("order-1", unpaid.orders["canceled"]!!.getBusOrderId())
        assertEquals("PayUnKnow", row("order-1")!!.payStatus)
        assertEquals(1, screens)
        assertEquals(listOf("order-1"), query("inapp").pending.map { it.getBusOrderId() })

        // Paid in-app: checked at the game server, consumed, reported with its revenue.
        payNext(client, "tok-2")
        val bought = OrderCalls()
        pay.createOrder(activity, ArrowClientParamBean("order-2", "u1", "a1"), coins, bought)
        SdkRun.await("checked purchase") { row("order-2")?.payStatus == "ServerCheck" && bought.seen.size == 3 }
        assertEquals(listOf("paySuccess", "consumeSuccess", "serverCheck:true"), bought.seen)
        val check = server.received("PAY_CHECK").single()
        assertEquals(listOf("coins_100", "order-2", "100.00", "USD"), listOf(check["sku"], check["m_order_id"], check["pay_amount"], check["unit"]))
        assertTrue(check["data"]!!, check["data"]!!.contains("\"purchaseToken\":\"tok-2\""))
        assertTrue(client.ownedPurchases.isEmpty())
        val revenue = FirebaseAnalytics.loggedEvents.filter { it.name == "pur_revenue_gg" || it.name == "purchase" }
            .map { "${it.name} ${it.params.getString("revenue")} ${it.params.getString("currency")}" }
        assertEquals(listOf("pur_revenue_gg 100.00 USD", "purchase 100.00 USD"), revenue)
        assertEquals(listOf("100.0 USD"), Adjust.trackedEvents.filter { it.eventToken == AdConfig.ThirdPartyTokens.ADJUST_PUR_REVENUE_TOKEN }
            .map { "${it.revenue} ${it.currency}" })
        SdkRun.await("facebook purchase") {
            AppEventsLogger.loggedEvents.any { it.name == "fb_mobile_purchase" && it.params.getString("_valueToSum") == "100.00" }
        }

        // Paid subscription: acknowledged and kept, then listed by queryPurchase after its check.
        val vip = query("subs").products.single()
        payNext(client, "tok-3")
        val subscribed = OrderCalls()
        pay.createOrder(activity, ArrowClientParamBean("order-3", "u1", ""), vip, subscribed)
        SdkRun.await("checked subscription") { row("order-3")?.payStatus == "ServerCheck" && subscribed.seen.size == 3 }
        assertEquals(listOf("paySuccess", "consumeSuccess", "serverCheck:true"), subscribed.seen)
        assertEquals(listOf("tok-3 true"), client.ownedPurchases.map { "${it.purchaseToken} ${it.isAcknowledged}" })
        var owned: List<ArrowPurchaseInfo>? = null
        pay.queryPurchase("subs", object : IArrowQueryOrderCallback {
            override fun onQuerySuccess(orderId: String, purchases: List<ArrowPurchaseInfo>) { owned = purchases }
            override fun onQueryError(code: Int, msg: String?) = throw AssertionError("queryPurchase: $code $msg")
            override fun onQueryRepeat() = throw AssertionError("queryPurchase repeated")
        })
        SdkRun.await("owned purchases") { owned != null }
        assertEquals(listOf("vip_weekly subs true"), owned!!.map { "${it.getProductId()} ${it.getProductType()} ${it.isValid()}" })
        assertTrue(owned!![0].getExpireTime()!! > System.currentTimeMillis())
        assertEquals(List(2) { listOf("vip_weekly", "tok-3", "order-3") },
            server.received("PAY_CHECK_SUBS").map { listOf(it["product_id"], it["purchase_token"], it["m_order_id"]) })

        val none = OrderCalls()
        pay.restoreSingleOrder(null, none)
        assertEquals(listOf("createFail:4001"), none.seen)

        // Test mode "PaySuc" (a debug build) stops a paid order after onPaySuccess: the purchase
        // stays unconsumed and unchecked, and its order stays pending ...
        AppRuntime.sIsDebuggable = true
        pay.addTestMode(ArrowTestMode.PaySuc)
        payNext(client, "tok-4")
        val stopped = OrderCalls()
        pay.createOrder(activity, ArrowClientParamBean("order-4", "u1", ""), coins, stopped)
        SdkRun.await("paid in test mode") { stopped.seen.isNotEmpty() && row("order-4")?.payStatus == "PaySuc" }
        pay.addTestMode(ArrowTestMode.Defau)
        AppRuntime.sIsDebuggable = false
        assertEquals(listOf("paySuccess"), stopped.seen)
        assertEquals(listOf("tok-3", "tok-4"), client.ownedPurchases.map { it.purchaseToken })
        assertEquals(1, server.received("PAY_CHECK").size)

        // ... until restoreSingleOrder finishes it.
        val pending = query("inapp").pending.single { it.getBusOrderId() == "order-4" }
        val restored = OrderCalls()
        pay.restoreSingleOrder(pending, restored)
        SdkRun.await("restored order") { row("order-4")?.payStatus == "ServerCheck" && restored.seen.size == 3 }
        assertEquals(listOf("paySuccess", "consumeSuccess", "serverCheck:true"), restored.seen)
        assertTrue(server.received("PAY_CHECK")[1]["data"]!!.contains("\"purchaseToken\":\"tok-4\""))
        assertEquals(listOf("tok-3"), client.ownedPurchases.map { it.purchaseToken })
        server.stop()
    }
}

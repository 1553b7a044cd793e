/*
 * Rules the payments job rests on: an order stored by an earlier run is checked at start, and
 * restoring an order already checked is refused; createOrder checks its input in a fixed order; a
 * paid order whose server check fails stays pending; a subscription the account already owns is
 * checked, not acknowledged again; a purchase of another product leaves the open order alone.
 */
package paytest

import android.app.Activity
import android.net.ConnectivityManager
import app.order.ProductInfo
import app.pay.PayManager
import app.pay.PayService
import app.runtime.AppRuntime
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.belnofen.gamesdk.ArrowSdk
import com.belnofen.gamesdk.base.pay.bean.ArrowClientParamBean
import com.belnofen.gamesdk.base.pay.bean.ArrowProductInfo
import config.ConfigDataUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pay.db.PayRepository
import testsupport.SdkRun

@RunWith(RobolectricTestRunner::class)
class PayRulesTest {
    @Test
    fun restoreInputCheckServerCheckAndOwnedSubscription() {
        // An earlier run left a consumed purchase whose server check had failed.
        AppRuntime.sApplicationContext = SdkRun.app
        runBlocking(Dispatchers.IO) {
            PayRepository.saveOrder(ProductInfo(productId = "coins_100", productType = "inapp", amount = "100.00",
                busOrderId = "order-0", token = "tok-0", payStatus = "Consume", signature = "sig-0",
                originalJson = """{"productId":"coins_100","purchaseToken":"tok-0"}"""))
        }
        val server = SdkRun.start()
        val pay = ArrowSdk.getPayService()
        val client = PayService.billingClient!!
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        SdkRun.await("pay config") { ConfigDataUtils.sections["pay"] != null }

        // The start checks it again; once it passes, it is not offered for restore, and restoring
        // it is refused.
        SdkRun.await("start check") { row("order-0")?.payStatus == "ServerCheck" }
        assertEquals("tok-0", server.received("PAY_CHECK").single()["data"]!!.substringAfter("\"purchaseToken\":\"").substringBefore('"'))
        val first = query("inapp")
        assertEquals(0, first.restore.size)
        assertEquals("", row("order-0")!!.restoreTag)
        val refused = OrderCalls()
        pay.restoreSingleOrder(first.pending.single { it.getBusOrderId() == "order-0" }, refused)
        assertEquals(listOf("createFail:4002"), refused.seen)
        assertEquals(1, server.received("PAY_CHECK").size)

        // Input is checked in a fixed order: network, live activity, product, busOrderId, productId, type.
        val coins = first.products.single()
        val finished = Robolectric.buildActivity(Activity::class.java).setup().get().also { it.finish() }
        val blank = ArrowProductInfo.Builder().addProductId("").addProductType("").build()
        val typeless = ArrowProductInfo.Builder().addProductId("coins_100").addProductType("").build()
        fun refusal(activity: Activity?, busOrderId: String?, product: ArrowProductInfo?) =
            OrderCalls().also { pay.createOrder(activity, ArrowClientParamBean(busOrderId), product, it) }.seen.single()
        val connectivity = SdkRun.app.getSystemService(ConnectivityManager::class.java)!!
        val network = connectivity.activeNetworkInfo
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val offline = refusal(null, null, null)
        shadowOf(connectivity).setActiveNetworkInfo(network)
        assertEquals(listOf("createFail:1001", "createFail:3001", "createFail:3002", "createFail:3003", "createFail:3004", "createFail:3005"),
            listOf(offline, refusal(finished, null, null), refusal(activity, null, null), refusal(activity, null, blank),
                refusal(activity, "order-x", blank), refusal(activity, "order-x", typeless)))

        // A failed server check: the purchase is consumed, the game told, the order kept pending.
        server.payCheckPasses = false
        payNext(client, "tok-1")
        val failed = OrderCalls()
        pay.createOrder(activity, ArrowClientParamBean("order-1", "u1", ""), coins, failed)
        SdkRun.await("failed check") { failed.seen.size == 3 }
        assertEquals(listOf("paySuccess", "consumeSuccess", "serverCheck:false"), failed.seen)
        assertEquals("Consume", row("order-1")!!.payStatus)
        assertEquals(0, client.ownedPurchases.size)
        server.payCheckPasses = true

        // A subscription bought earlier is owned: buying it again is answered "already owned",
        // and the owned purchase is checked for this order without a second acknowledgement.
        client.ownedPurchases.add(Purchase("""{"productId":"vip_weekly","purchaseToken":"tok-2","acknowledged":true}""", "sig-2"))
        client.purchaseSheet = BillingClient.PurchaseSheet { c, _ ->
            c.listener.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED).build(), null)
        }
        // The game builds the subscription itself, with its offer token, which reaches billing.
        val vip = query("subs").products.single()
        val built = ArrowProductInfo.Builder().addProductId(vip.productId).addProductType(vip.productType)
            .addAmount(vip.amount).addUnit(vip.unit).addOfferToken(vip.offerToken).build()
        var offerToken: String? = null
        client.purchaseSheet = BillingClient.PurchaseSheet { c, params ->
            offerToken = params.productDetailsParamsList[0].offerToken
            c.listener.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED).build(), null)
        }
        val owned = OrderCalls()
        pay.createOrder(activity, ArrowClientParamBean("order-2", "u1", ""), built, owned)
        SdkRun.await("owned subscription checked") { row("order-2")?.payStatus == "ServerCheck" && owned.seen.size == 2 }
        assertEquals(listOf("paySuccess", "serverCheck:true"), owned.seen)
        assertEquals(vip.offerToken, offerToken)
        assertEquals("tok-2", server.received("PAY_CHECK_SUBS").single()["purchase_token"])
        assertEquals(listOf("tok-2 true"), client.ownedPurchases.map { "${it.purchaseToken} ${it.isAcknowledged}" })

        // A purchase of another product while an order is open is processed as its own order: it
        // is consumed, and having no busOrderId it fails the server check before any request; the
        // open order keeps its record and stays current.
        client.purchaseSheet = BillingClient.PurchaseSheet { c, _ ->
            c.completePurchase(Purchase("""{"productId":"coins_100","purchaseToken":"tok-3","purchaseState":1,"acknowledged":false}""", "sig-3"))
        }
        val open = OrderCalls()
        pay.createOrder(activity, ArrowClientParamBean("order-3", "u1", ""), vip, open)
        SdkRun.await("other product's purchase checked") { open.seen.size == 3 }
        assertEquals(listOf("paySuccessOther", "consumeSuccess", "serverCheck:false"), open.seen)
        assertEquals(listOf("tok-2"), client.ownedPurchases.map { it.purchaseToken })
        assertEquals(2, server.received("PAY_CHECK").size)
        assertEquals(listOf("PayShow", ""), row("order-3")!!.let { listOf(it.payStatus, it.token) })
        assertEquals("order-3", PayManager.curOrder?.busOrderId)
        server.stop()
    }
}

/*
 * Helpers for the pay tests: a create-order callback that records what the pay service tells the
 * game, a product query that waits for its answer, a purchase screen that ends paid (test code is
 * the only thing that pays the billing stand-in), and a read of one order row.
 */
package paytest

import app.order.ProductInfo
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.belnofen.gamesdk.ArrowSdk
import com.belnofen.gamesdk.base.pay.bean.ArrowOrderInfo
import com.belnofen.gamesdk.base.pay.bean.ArrowProductInfo
import com.belnofen.gamesdk.base.pay.interfaces.IArrowCreateOrderCallback
import com.belnofen.gamesdk.base.pay.interfaces.IArrowQueryCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import pay.db.PayRepository
import testsupport.SdkRun
import java.util.concurrent.CopyOnWriteArrayList

/** Records each callback as "name[:code]" in order, with the last order each one carried. */
class OrderCalls : IArrowCreateOrderCallback {
    val seen = CopyOnWriteArrayList<String>()
    val orders = HashMap<String, ArrowOrderInfo?>()

    private fun add(name: String, order: ArrowOrderInfo?, extra: Any? = null) {
        orders[name] = order
        seen.add(if (extra == null) name else "$name:$extra")
    }

    override fun onCreateFail(orderInfo: ArrowOrderInfo?, code: Int, msg: String?) = add("createFail", orderInfo, code)
    override fun onCreateRepeat() = add("repeat", null)
    override fun onPayFail(orderInfo: ArrowOrderInfo?, code: Int, msg: String?) = add("payFail", orderInfo, code)
    override fun onPaySuccess(orderInfo: ArrowOrderInfo) = add("paySuccess", orderInfo)
    override fun onPaySuccessOther(orderInfo: ArrowOrderInfo) = add("paySuccessOther", orderInfo)
    override fun onPurchaseConsumeFail(orderInfo: ArrowOrderInfo, code: Int?, msg: String?) = add("consumeFail", orderInfo, code)
    override fun onPurchaseConsumeSuccess(orderInfo: ArrowOrderInfo) = add("consumeSuccess", orderInfo)
    override fun onServerCheckGpResult(orderInfo: ArrowOrderInfo, success: Boolean) = add("serverCheck", orderInfo, success)
    override fun onUserCanceled(orderInfo: ArrowOrderInfo?) = add("canceled", orderInfo)
}

class Catalogue(val products: List<ArrowProductInfo>, val pending: List<ArrowOrderInfo>, val restore: List<ArrowOrderInfo>)

/**
 * queryProductDetails through the game's pay service, waiting for its answer. A query made while
 * the last one still holds its lock is dropped as a repeat, so queries are not made back to back.
 */
fun query(type: String): Catalogue {
    var got: Catalogue? = null
    ArrowSdk.getPayService().queryProductDetails(type, object : IArrowQueryCallback {
        override fun onQuerySuccess(productDetailsList: List<ArrowProductInfo>, pendingOrderList: List<ArrowOrderInfo>, restoreList: List<ArrowOrderInfo>) {
            got = Catalogue(productDetailsList, pendingOrderList, restoreList)
        }
        override fun onQueryError(code: Int, msg: String?) = throw AssertionError("query $type: $code $msg")
        override fun onQueryRepeat() = throw AssertionError("query $type repeated")
    })
    SdkRun.await("$type products") { got != null }
    return got!!
}

/** The next purchase screen ends paid: the user buys the shown product, its token is [token]. */
fun payNext(client: BillingClient, token: String) {
    val unpaid = client.purchaseSheet
    client.purchaseSheet = BillingClient.PurchaseSheet { c, params ->
        c.purchaseSheet = unpaid
        val id = params.productDetailsParamsList[0].productDetails.productId
        c.completePurchase(Purchase("""{"productId":"$id","purchaseToken":"$token","purchaseState":1,"acknowledged":false}""", "sig-$token"))
    }
}

fun row(busOrderId: String): ProductInfo? =
    runBlocking(Dispatchers.IO) { PayRepository.getDao().queryByOrderId(busOrderId) }

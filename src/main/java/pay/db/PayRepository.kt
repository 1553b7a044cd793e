/*
 * Holds one order DAO, taken lazily from the database instance, and offers query and update
 * helpers that run on the IO dispatcher and log and swallow failures. The task classes reach the
 * same DAO through getDao.
 */
package pay.db

import app.order.ProductInfo
import app.order.ProductInfoDao
import com.belnofen.gamesdk.room.OdrDatabase
import logging.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

object PayRepository {

    /**
     * The database instance is not touched until getDao is first called; every later call returns
     * that same DAO.
     */
    private val dao = lazy {
        OdrDatabase.instance.orderDao()
    }

    fun getDao(): ProductInfoDao {
        return dao.value
    }

    fun queryAllAsync(scope: CoroutineScope): Deferred<List<ProductInfo>?> {
        return scope.async {
            withContext(Dispatchers.IO) {
                try {
                    val all = getDao().queryAll()
                    Logger.log("PayService", "DB-queryProductAndOrders ,getAll:$all")
                    all
                } catch (e: Throwable) {
                    e.printStackTrace()
                    Logger.log("base_exception", e.message)
                    // A null result from the deferred means the query threw, unlike an empty list,
                    // which means no rows.
                    null
                }
            }
        }
    }

    /**
     * The stored order with this busOrderId, when it is for this product; null otherwise.
     */
    suspend fun query(orderId: String, productId: String): ProductInfo? {
        return withContext(Dispatchers.IO) {
            getDao().queryByOrderId(orderId)?.takeIf { it.productId == productId }
        }
    }

    suspend fun saveOrder(order: ProductInfo) {
        SaveOrderTask(order).run()
    }

    fun findOrderByTokenAsync(scope: CoroutineScope, token: String): Deferred<ProductInfo?> {
        return scope.async {
            FindOrderByTokenTask(token).find()
        }
    }

    suspend fun updateOrder(order: ProductInfo) {
        withContext(Dispatchers.IO) {
            try {
                Logger.log("PayService", "DB-update:$order")
                getDao().update(order)
            } catch (e: Throwable) {
                e.printStackTrace()
                Logger.log("base_exception", e.message)
            }
        }
    }
}

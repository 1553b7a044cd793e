/*
 * Room access to the productInfo table, whose primary key is busOrderId.
 */
package app.order

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface ProductInfoDao {
    /**
     * Returns null when no row matches; at most one row can match because busOrderId is the
     * primary key.
     */
    @Query("select * from productInfo where busOrderId = :orderId")
    fun queryByOrderId(orderId: String?): ProductInfo?

    @Query("select * from productInfo where token = :token")
    fun findOrderByToken(token: String): ProductInfo?

    @Query("select * from productInfo")
    fun queryAll(): List<ProductInfo>

    /**
     * REPLACE removes any row with the same busOrderId and then inserts this one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(productInfo: ProductInfo)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(productInfo: ProductInfo)

    @Delete
    fun delete(productInfo: ProductInfo)
}

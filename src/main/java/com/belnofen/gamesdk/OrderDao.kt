/*
 * Defines Room reads and writes on the order table, where rows are found by token, busOrderId or
 * restoreTag.
 */
package com.belnofen.gamesdk

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface OrderDao {
    @Query("SELECT * FROM gp_tab_order_info")
    fun getAll(): List<OrderInfo>

    /**
     * LIMIT 1 yields one unspecified match when tokens repeat, and null when none match.
     */
    @Query("SELECT * FROM gp_tab_order_info WHERE token = :token LIMIT 1")
    fun findOrderByToken(token: String): OrderInfo?

    @Query("SELECT * FROM gp_tab_order_info WHERE busOrderId = :busOrderId LIMIT 1")
    fun findOrderByBusOrderId(busOrderId: String): OrderInfo?


    @Query("SELECT * FROM gp_tab_order_info WHERE restoreTag = :restoreTag")
    fun findRestore(restoreTag: String): List<OrderInfo>

    /**
     * Default ABORT strategy throws if busOrderId already exists.
     */
    @Insert
    fun insert(orderInfo: OrderInfo)

    @Update
    fun update(orderInfo: OrderInfo)

    @Delete
    fun delete(orderInfo: OrderInfo)

}

/*
 * Room database holding ProductInfo rows behind orderDao, built once on first access to instance.
 * The synchronized lazy runs the provider a single time even under concurrent access. The file
 * name is the Crypto.encrypt result for the package name plus a fixed suffix. A schema downgrade
 * drops and recreates the data rather than failing.
 */
package com.belnofen.gamesdk.room

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.order.ProductInfo
import app.order.ProductInfoDao
import app.runtime.AppRuntime
import crypto.Crypto

@Database(
    entities = [
        ProductInfo::class,
    ],
    version = 1,
    exportSchema = false,
)
abstract class OdrDatabase : RoomDatabase() {
    abstract fun orderDao(): ProductInfoDao

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED, OdrDatabaseProvider)
    }

    private object OdrDatabaseProvider : () -> OdrDatabase {
        override fun invoke(): OdrDatabase {
            // The file name is derived from the encrypted package name
            return Room.databaseBuilder(
                AppRuntime.sApplicationContext,
                OdrDatabase::class.java,
                Crypto.encrypt(AppRuntime.sApplicationContext.packageName) + "_gp_order_v1.db"
            ).fallbackToDestructiveMigrationOnDowngrade()
                .build()
        }
    }

}

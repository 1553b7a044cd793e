/*
 * Declares the Room database for OrderInfo rows and exposes one lazily built, shared instance
 * whose DAO comes from gpOdrDao().
 */
package com.belnofen.gamesdk

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.runtime.AppRuntime
import crypto.Crypto

@Database(
    entities = [
        OrderInfo::class,
    ],
    version = VERSION
)
abstract class OdrDatabase : RoomDatabase() {

    companion object {
        val db by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            Room.databaseBuilder(
                AppRuntime.sApplicationContext,
                OdrDatabase::class.java,
                "${Crypto.encrypt(AppRuntime.sApplicationContext.packageName)}_gp_order_v${VERSION}.db"
            ).fallbackToDestructiveMigrationOnDowngrade().build()
        }
    }

    abstract fun gpOdrDao(): OrderDao

}

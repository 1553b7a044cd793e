/*
 * Declares a Room database whose single instance is built lazily from the application context.
 */
package com.belnofen.meowsdk.room

import androidx.room.Room
import androidx.room.RoomDatabase
import app.runtime.AppRuntime
import crypto.Crypto

abstract class OdrDatabase : RoomDatabase() {
    companion object {
        /**
         * Built on first access under a lock; the file name is Crypto.encrypt of the package name
         * plus a fixed suffix, and a version downgrade drops and recreates the tables.
         */
        private val INSTANCE: OdrDatabase by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            Room.databaseBuilder(
                AppRuntime.sApplicationContext,
                OdrDatabase::class.java,
                Crypto.encrypt(AppRuntime.sApplicationContext.packageName) + "_gp_order_v1.db"
            )
                .fallbackToDestructiveMigrationOnDowngrade()
                .build()
        }
    }
}

/*
 * Declares a second Room database, held as one lazily built instance and kept apart from the order
 * store by its file name.
 */
package com.belnofen.meowsdk.room.config

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.config.db.SectionInfo
import app.runtime.AppRuntime
import crypto.Crypto

@Database(entities = [SectionInfo::class], version = 1, exportSchema = false)
abstract class ConfigDatabase : RoomDatabase() {
    companion object {
        /**
         * Built the same lazy, locked way as the order database, but queries may also run on the
         * main thread; a downgrade wipes the tables.
         */
        private val INSTANCE: ConfigDatabase by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            Room.databaseBuilder(
                AppRuntime.sApplicationContext,
                ConfigDatabase::class.java,
                Crypto.encrypt(AppRuntime.sApplicationContext.packageName)  + "_config_v1.db"
            )
                .fallbackToDestructiveMigrationOnDowngrade()
                .allowMainThreadQueries()
                .build()
        }
    }
}

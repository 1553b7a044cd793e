/*
 * Room database holding Section rows behind configDao, built once through a synchronized lazy the
 * first time instance is read. The file name is the Crypto.encrypt result for the package name
 * plus a config suffix. A schema downgrade wipes the data. Unlike the order database, this one
 * allows queries on the main thread, so DAO calls from UI code do not throw.
 */
package com.belnofen.gamesdk.room.config

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.config.db.SectionDao
import app.config.db.SectionInfo
import app.runtime.AppRuntime
import crypto.Crypto

@Database(
    entities = [
        SectionInfo::class,
    ],
    version = 1,
    exportSchema = false,
)
abstract class ConfigDatabase : RoomDatabase() {
    abstract fun configDao(): SectionDao
    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED, ConfigDatabaseProvider)
    }
    private object ConfigDatabaseProvider : () -> ConfigDatabase {
        override fun invoke(): ConfigDatabase {
            // The file name is derived from the encrypted package name
            return Room.databaseBuilder(
                AppRuntime.sApplicationContext,
                ConfigDatabase::class.java,
                Crypto.encrypt(
                    AppRuntime.sApplicationContext.packageName
                ) + "_config_v1.db"
            ).fallbackToDestructiveMigrationOnDowngrade()
                .allowMainThreadQueries()
                .build()
        }
    }
}

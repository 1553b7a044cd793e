package com.belnofen.gamesdk

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import o0.b_2
import o1.a_2

@Database(
    entities = [
        OrderInfo::class,
    ],
    version = VERSION
)
abstract class OdrDatabase : RoomDatabase() {

    companion object {
        /**
         * One shared instance per process. The file name contains VERSION, so raising it opens a
         * new file and leaves old orders behind.
         */
        val db by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            Room.databaseBuilder(
                b_2.sApplicationContext,
                OdrDatabase::class.java,
                "${a_2.a(b_2.sApplicationContext.packageName)}_gp_order_v${VERSION}.db"
            ).fallbackToDestructiveMigrationOnDowngrade().build()
        }
    }

    abstract fun gpOdrDao(): OrderDao

}

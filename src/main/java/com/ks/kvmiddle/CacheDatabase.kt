/*
 * Holds one Room database file, ks_app_cache, built when the companion object is first touched,
 * and hands out its cache DAO.
 */
package com.ks.kvmiddle

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import com.ks.frame.utils.AppGlobals

@Database(version = 1, entities = [Cache::class], exportSchema = false)
abstract class CacheDatabase : RoomDatabase() {

    companion object {

        private lateinit var database: CacheDatabase

        init {
            // The !! throws if no application is available yet, which makes first use of this
            // companion fail.
            val application = AppGlobals.get()!!
            // Create the Database instance
            database  = Room.databaseBuilder(
                application.applicationContext, CacheDatabase::class.java, "ks_app_cache"
            )
                .build()
        }

        fun get(): CacheDatabase {
            return database
        }
    }

    abstract fun getCacheDao(): CacheDao

}

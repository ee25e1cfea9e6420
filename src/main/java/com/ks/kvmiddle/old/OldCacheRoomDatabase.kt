/*
 * Provides the old database file ks_cache_database as a shared instance kept in a volatile field
 * and built on first request from the application context. Each time the database opens, a
 * callback launches an IO coroutine that passes the DAO to populateDatabase, whose body is empty,
 * so opening changes no data.
 */
package com.ks.kvmiddle.old

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

import com.ks.frame.utils.AppGlobals

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Database(version = 1, entities = [OldCache::class], exportSchema = false)
abstract class OldCacheRoomDatabase : RoomDatabase() {

    abstract fun cacheDao(): OldCacheDao

    companion object {
        // 将类的实例设置为单例
        @Volatile
        private var INSTANCE: OldCacheRoomDatabase? = null

        fun getDatabase(): OldCacheRoomDatabase {
            // Returns the stored instance without locking when present; otherwise builds one while
            // holding the companion's lock and publishes it through the volatile field.
            return INSTANCE ?: synchronized(this) {
                // 创建数据库实例，其中applicationContext是Application类型，是单例的
                val instance = Room.databaseBuilder(
                    AppGlobals.get()!!.applicationContext.applicationContext,
                    OldCacheRoomDatabase::class.java,
                    "ks_cache_database"
                )
                    .addCallback(WordDatabaseCallback())
                    .build()

                INSTANCE = instance

                instance
            }
        }

        private class WordDatabaseCallback : RoomDatabase.Callback() {
            override fun onOpen(db: SupportSQLiteDatabase) {
                super.onOpen(db)
                INSTANCE?.let { database ->
                    // 使用协程，在子线程中操作数据库
                    GlobalScope.launch(Dispatchers.IO) {
                        database.cacheDao()
                            .also { wordDao ->
                                populateDatabase(wordDao)
                            }
                    }
                }
            }

            suspend fun populateDatabase(wordDao: OldCacheDao) {
            }
        }
    }

}

/*
 * Room access to the new cache table: both inserts replace any row with the same key, and getCache
 * returns null when no row has that key.
 */
package com.ks.kvmiddle

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface CacheDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveCache(cache: Cache): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveAllCache(cache: List<Cache>)

    @Query("SELECT * FROM cache where `key`=:key ")
    fun getCache(key: String) : Cache?

    @Delete
    fun deleteCache(cache: Cache)

}

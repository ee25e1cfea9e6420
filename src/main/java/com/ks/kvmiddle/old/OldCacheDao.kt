/*
 * Room access to the old cache table: the three writes are suspend functions, while both queries
 * block, and getAllCache is the list the migration copies.
 */
package com.ks.kvmiddle.old

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface OldCacheDao {

    @Insert
    suspend fun save(cache: OldCache): Long
    @Update
    suspend fun update(cache: OldCache): Int
    @Delete
    suspend fun delete(cache: OldCache): Int

    @Query("SELECT * FROM cache where `key`=:key ")
    fun getCache(key: String) : OldCache?

    @Query("SELECT * FROM cache")
    fun getAllCache() : List<OldCache>?

}

/*
 * Key-value storage that turns any value into bytes with Java object serialization and keeps them
 * in the new cache database, using the old database as a read fallback. saveCache writes only to
 * the new store, getCache checks the new store and then the old one, and deleteCache removes the
 * key from both. transformFromOld copies every old row into the new store, then stores a true flag
 * under its own key so later calls skip the copy. Every call blocks its calling thread until the
 * database work finishes.
 */
package com.ks.kvmiddle

import android.util.Log

import com.ks.kvmiddle.old.OldCache
import com.ks.kvmiddle.old.OldCacheRoomDatabase

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

import kotlinx.coroutines.runBlocking

object KsStorage {

    private const val TransformFromOld = "transformFromOld"

    fun transformFromOld() {
        //数据库迁移
        val transformed = getCache<Boolean>(TransformFromOld)
        // A missing flag and a stored false both start the copy; the flag is saved only inside the
        // let, so a null old list leaves the copy to be retried on a later call.
        if (transformed == null || !transformed) {
            Log.e("ylc", "数据库迁移~~~~")
            var cacheList = OldCacheRoomDatabase.getDatabase().cacheDao().getAllCache()
            cacheList?.let {
                // Rows keep their raw bytes, so values move without being decoded, and the REPLACE
                // insert overwrites new-store rows that already use the same key.
                var list = it.map { Cache(it.key, it.data) }
                CacheDatabase.get().getCacheDao().saveAllCache(list)
                saveCache(TransformFromOld, true)
            }
        }
    }

    fun <T> saveCache(key: String, body: T) {
        var cache = Cache()
        cache.key = key
        // If serialization fails this is an empty array, which getCache later decodes to null.
        cache.data = toByteArray(body)
        CacheDatabase.get().getCacheDao().saveCache(cache)

    }

    fun <T> getCache(key: String): T? {
        val cache = CacheDatabase.get().getCacheDao().getCache(key)
        // The cast to T is unchecked, so a wrong type shows up only where the caller uses the
        // value.
        var obj = cache?.data?.let { toObject(it) as T }
        // Null here means no row, null data or bytes that would not decode; any of these falls
        // back to the old database.
        if (obj == null) {
            val oldCache = OldCacheRoomDatabase.getDatabase().cacheDao().getCache(key)
            obj = oldCache?.data?.let { toObject(it) as T }
        }
        return obj
    }

    fun deleteCache(key: String) {
        val cache = Cache()
        cache.key = key
        // Room's @Delete matches by primary key, so a key-only Cache is enough to remove the row.
        CacheDatabase.get().getCacheDao().deleteCache(cache)
        // runBlocking is needed because the old DAO's delete is a suspend function.
        runBlocking {
            OldCacheRoomDatabase.getDatabase().cacheDao()
                .delete(OldCache(key = key, data = null))
        }
    }

    /**
     * object转二进制byte数组
     */
    private fun <T> toByteArray(t: T): ByteArray {
        var bos: ByteArrayOutputStream? = null
        var oos: ObjectOutputStream? = null
        try {
            bos = ByteArrayOutputStream()
            oos = ObjectOutputStream(bos)
            oos.writeObject(t)
            oos.flush()
            return bos.toByteArray()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            bos?.close()
            oos?.close()
        }
        // Reached only after an exception, so an empty array marks a failed serialization.
        return ByteArray(0)
    }

    /**
     * byte数组转对象
     */
    private fun toObject(bytes: ByteArray): Any? {
        var bis: ByteArrayInputStream? = null
        var ois: ObjectInputStream? = null
        try {
            bis = ByteArrayInputStream(bytes)
            ois = ObjectInputStream(bis)
            return ois.readObject()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            bis?.close()
            ois?.close()
        }
        return null
    }

}

/*
 * Process-wide in-memory cache of results by string key; put keeps only successful results whose
 * isOk is true, get hands them back typed, and remove or prefix-based removeAll drop entries.
 */
package com.ks.picturebooks.listui.preload

import com.ks.frame.net.bean.KsResult

object Preload {

    private var preLoadList = mutableMapOf<String, KsResult<Any>>()

    fun <T> get(key: String, clazz: Class<T>): KsResult<T>? {
        if (key.isEmpty()) {
            return null
        }
        val obj = preLoadList[key]
        // Failed or not-ok entries are never returned; the cast to KsResult<T> is unchecked.
        if (obj != null && obj is KsResult.Success && obj.isOk) {
            return obj as KsResult<T>
        }
        return null
    }

    fun put(key: String, result: KsResult<*>?) {
        if (key.isEmpty()) {
            return
        }
        if (result != null && result is KsResult.Success && result.isOk) {
            preLoadList[key] = result as KsResult<Any>
        }
    }

    fun removeAll(keyPrefix: String) {
        var it: MutableIterator<Map.Entry<String, KsResult<Any>>> = preLoadList.iterator()
        // Removing through the iterator lets entries be deleted during the walk without a
        // ConcurrentModificationException.
        while (it.hasNext()) {
            val entry = it.next()
            if (entry.key.startsWith(keyPrefix)) {
                it.remove()
            }
        }
    }

    fun remove(key: String) {
        preLoadList.remove(key)
    }
}

package com.ks.picturebooks.base.utils

import com.ks.frame.interceptor.utils.cache.LruCache

/**
 * 最多保存 maxSize 条、淘汰最久未访问的键值表，支持 `kv[key]` / `kv[key] = value`
 */
class LruKV<K, V>(maxSize: Int) : LruCache<K, V>(maxSize) {
    operator fun set(key: K, value: V) {
        put(key, value)
    }
}

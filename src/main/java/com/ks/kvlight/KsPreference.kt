/*
 * A property delegate: every read and write goes to MMKvUtils under the key, with no value cached
 * here.
 */
package com.ks.kvlight

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property kept in MMKvUtils under [key]; reads give [default] while nothing is stored.
 */
class KsPreference<T : Any>(private val key: String, private val default: T) : ReadWriteProperty<Any?, T> {

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T =
        MMKvUtils.get(key, default) as T? ?: default

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        MMKvUtils.put(key, value)
    }
}

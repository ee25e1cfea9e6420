package com.ks.picturebooks.listui.adapter.scroll

import java.lang.ref.WeakReference
import kotlin.reflect.KProperty

/**
 * A property held through a WeakReference: reads give null once the value is collected.
 */
class Weak<T : Any>(init: () -> T?) {
    private var ref = WeakReference(init())

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T? = ref.get()

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        ref = WeakReference(value)
    }
}

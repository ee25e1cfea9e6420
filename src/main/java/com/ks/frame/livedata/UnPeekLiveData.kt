/*
 * Wraps each observer in a VersionObserver that records the version at wrap time. setValue, which
 * postValue also ends in, bumps the version, so the value LiveData replays on subscribe is
 * dropped.
 */
package com.ks.frame.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * A LiveData that does not replay: an observer gets only the values set after it started observing.
 */
class UnPeekLiveData<T> : MutableLiveData<T>() {

    private var version = 0

    private val wrappers = HashMap<Observer<in T>, VersionObserver>()

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // getOrPut reuses one wrapper per observer, so removal finds the same wrapper.
        super.observe(owner, wrappers.getOrPut(observer) { VersionObserver(observer) })
    }

    override fun removeObserver(observer: Observer<in T>) {
        val wrapper = wrappers.remove(observer)
        if (wrapper != null) {
            super.removeObserver(wrapper)
        } else {
            // Reached when given a wrapper itself, as LiveData does when an owner is destroyed;
            // this drops the map entry that holds it.
            wrappers.entries.removeAll { it.value == observer }
            super.removeObserver(observer)
        }
    }

    override fun setValue(value: T?) {
        version++
        super.setValue(value)
    }

    private inner class VersionObserver(private val observer: Observer<in T>) : Observer<T> {
        private val startVersion = version

        override fun onChanged(t: T) {
            // Example: subscribing at version 3 skips the replayed value, and the next setValue
            // makes 4 and is delivered.
            if (version > startVersion) {
                observer.onChanged(t)
            }
        }
    }
}

/*
 * Boolean LiveData whose getValue never returns null, so callers read a plain Boolean.
 */
package com.ks.frame.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

class BooleanLiveData: MutableLiveData<Boolean>() {

    override fun getValue(): Boolean {
        // Before any value is set, or after null is set, reads give false.
        return super.getValue() ?: false
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in Boolean>) {
        if(hasObservers()) { }
        super.observe(owner, observer)
    }
}

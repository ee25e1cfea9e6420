/*
 * Short LiveData whose getValue reads 0 while no value or a null value is held.
 */
package com.ks.frame.livedata

import androidx.lifecycle.MutableLiveData

class ShortLiveData: MutableLiveData<Short>() {

    override fun getValue(): Short {
        return super.getValue() ?: 0
    }
}

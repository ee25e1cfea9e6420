/*
 * Byte LiveData whose getValue reads 0 while no value or a null value is held.
 */
package com.ks.frame.livedata

import androidx.lifecycle.MutableLiveData

class ByteLiveData: MutableLiveData<Byte>() {

    override fun getValue(): Byte {
        return super.getValue() ?: 0
    }
}

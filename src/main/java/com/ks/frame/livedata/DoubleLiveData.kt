/*
 * Double LiveData whose getValue reads 0.0 while no value or a null value is held.
 */
package com.ks.frame.livedata

import androidx.lifecycle.MutableLiveData

class DoubleLiveData: MutableLiveData<Double>() {

    override fun getValue(): Double {
        return super.getValue() ?: 0.0
    }

}

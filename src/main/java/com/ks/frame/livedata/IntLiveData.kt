/*
 * Int LiveData whose getValue reads 0 while no value or a null value is held.
 */
package com.ks.frame.livedata

import androidx.lifecycle.MutableLiveData

class IntLiveData: MutableLiveData<Int>() {

    override fun getValue(): Int {
        return super.getValue() ?: 0
    }
}

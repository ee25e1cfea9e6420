/*
 * String LiveData whose getValue reads an empty string while no value or a null value is held.
 */
package com.ks.frame.livedata

import androidx.lifecycle.MutableLiveData

class StringLiveData: MutableLiveData<String>() {

    override fun getValue(): String {
        return super.getValue() ?: ""
    }

}

/*
 * Float LiveData seeded through its constructor, 0f by default, so it holds a value from creation.
 */
package com.ks.frame.livedata

import androidx.lifecycle.MutableLiveData

class FloatLiveData(value: Float = 0f): MutableLiveData<Float>(value) {

    override fun getValue(): Float {
        return super.getValue()!!
    }
}

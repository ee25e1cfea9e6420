/*
 * Holds one mutable Boolean LiveData through which key-down events are shared.
 */
package com.ks.picturebooks.mine.viewmodel

import androidx.lifecycle.MutableLiveData

import com.ks.frame.mvvm.BaseViewModel

class KsDialogActViewModel : BaseViewModel() {

    val keyDownEventLiveData = MutableLiveData<Boolean>()
}

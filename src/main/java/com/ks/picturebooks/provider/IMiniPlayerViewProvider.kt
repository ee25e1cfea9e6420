/*
 * Declares a routed provider exposing the mini player view's show state as LiveData, with an empty
 * default init.
 */
package com.ks.picturebooks.provider

import android.content.Context

import androidx.lifecycle.LiveData

import com.alibaba.android.arouter.facade.template.IProvider

interface IMiniPlayerViewProvider: IProvider {
    val showStateLivedata:LiveData<Boolean>

    override fun init(context: Context) {
    }
}

/*
 * Declares a routed provider that sends a React Native WritableNativeMap as an event, with an
 * empty default init.
 */
package com.ks.picturebooks.provider

import android.content.Context

import com.alibaba.android.arouter.facade.template.IProvider
import com.facebook.react.bridge.WritableNativeMap

interface KsEventProvider : IProvider {
    fun sendEvent(writableMap: WritableNativeMap)

    override fun init(context: Context?) {
    }

}

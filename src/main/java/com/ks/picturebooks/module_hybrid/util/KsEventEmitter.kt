/*
 * Forwards a React Native map to CommonEventEmitter under the fixed event name
 * "onReceiveHybridEvent", either through the router-registered provider instance or through the
 * companion function.
 */
package com.ks.picturebooks.module_hybrid.util

import com.alibaba.android.arouter.facade.annotation.Route
import com.facebook.react.bridge.WritableNativeMap
import com.ks.picturebooks.provider.KsEventProvider
import com.ks.picturebooks.router.RouterPath
import com.ks.rn.CommonEventEmitter

@Route(path = RouterPath.Hybrid.KS_RN_EVENT)
class KsEventEmitter : KsEventProvider {
    override fun sendEvent(writableMap: WritableNativeMap) {
        CommonEventEmitter.sendEvent("onReceiveHybridEvent", writableMap)
    }

    companion object {
        /**
         * Sends exactly as the instance method does, for callers that have no provider instance.
         */
        fun sendEvent(writeMap: WritableNativeMap) {
            CommonEventEmitter.sendEvent("onReceiveHybridEvent", writeMap)
        }
    }


}

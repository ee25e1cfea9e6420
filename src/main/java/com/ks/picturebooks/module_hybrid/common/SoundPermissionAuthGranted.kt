/*
 * Finishes a sound-permission request as granted: sets "isAuth" to true on a React map or fastjson
 * object; any other value reaches the callback unchanged.
 */
package com.ks.picturebooks.module_hybrid.common

import com.alibaba.fastjson.JSONObject
import com.facebook.react.bridge.WritableNativeMap

class SoundPermissionAuthGranted (
    private val t: Any?,
    private val callback: CommonDataCallback<Any?>
) : () -> Unit {
    override fun invoke() {
        if(t is WritableNativeMap) {
            t.putBoolean("isAuth", true)
        }else if (t is JSONObject) {
            t.put("isAuth", true)
        }
        callback.onCallback(t)
    }
}

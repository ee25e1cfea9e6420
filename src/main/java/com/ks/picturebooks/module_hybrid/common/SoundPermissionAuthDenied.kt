/*
 * Finishes a sound-permission request as refused: sets "isAuth" to false on a React map or
 * fastjson object, then passes the value to the callback.
 */
package com.ks.picturebooks.module_hybrid.common

import com.alibaba.fastjson.JSONObject
import com.facebook.react.bridge.WritableNativeMap

class SoundPermissionAuthDenied (
    private val t: Any?,
    private val callback: CommonDataCallback<Any?>
) : () -> Unit {
    override fun invoke() {
        if(t is WritableNativeMap) {
            t.putBoolean("isAuth", false)
        }else if (t is JSONObject) {
            t.put("isAuth", false)
        }
        callback.onCallback(t)
    }
}

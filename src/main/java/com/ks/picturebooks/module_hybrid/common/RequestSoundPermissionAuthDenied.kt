/*
 * Runs when a sound permission request is denied: it marks the caller's result with isAuth false,
 * returns it through the callback, then shows a settings toast.
 */
package com.ks.picturebooks.module_hybrid.common

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.facebook.react.bridge.WritableNativeMap
import com.ks.picturebooks.base.ext.showToast

class RequestSoundPermissionAuthDenied<T>(
  private val t: T,
  private val callback: CommonDataCallback<T>,
  private val activity: Activity
) : () -> Unit {

  override fun invoke() {
    // Any other T is passed back unchanged.
    if (t is WritableNativeMap) {
      t.putBoolean("isAuth", false)
    } else if (t is JSONObject) {
      t["isAuth"] = false
    }
    callback.onCallback(t)
    activity.showToast("权限被拒绝，请到设置中打开权限")
  }

}

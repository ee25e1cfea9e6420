/*
 * Logs an error response and, when a scope is given, logs out on Dispatchers.IO for codes 4004,
 * 4031, 4024 or 4025.
 */
package com.ks.module_distribution.responsecode

import android.util.Log
import com.ks.picturebooks.router.KsRouterHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 统一处理errorResponse 回调
 *
 */
object CodeHandler {

    /**
     * 通用错误码处理,部分错误码会触发退出登录
     * */
    fun handle(code: Int?, msg: String?, scope: CoroutineScope? = null) {

        Log.e("ylc", "二次登录返回msg = ${msg}   ${code}")
        // A null code returns right after logging; with a null scope, nothing runs either.
        code ?: return
        scope?.launch(Dispatchers.IO) {
            when (code) {
                4004, 4031, 4024, 4025 -> {
                    KsRouterHelper.loginProvider()?.logout()
                }
            }

        }
    }


}

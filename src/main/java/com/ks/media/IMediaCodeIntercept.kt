/*
 * Declares one hook that takes a keycode with an optional activity, CodeData and DialogCallback,
 * and returns a Boolean.
 */
package com.ks.media

import android.app.Activity
import com.ks.media.code.CodeData
import com.ks.media.listener.DialogCallback

/**
 * 统一处理keycode
 */
interface IMediaCodeIntercept {

    fun interceptCode(
        activity: Activity?,
        code: Int,
        param: CodeData?,
        dialogCallback: DialogCallback?
    ): Boolean
}

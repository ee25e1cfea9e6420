/*
 * A ProgressDialog with a fixed message that the back key can't close; callers must dismiss it.
 */
package com.ks.media.dialog

import android.app.Activity
import android.app.ProgressDialog

/**
 * 压缩等耗时操作时显示的加载框
 */
class LoadingDialog(activity: Activity?, msg: String) : ProgressDialog(activity) {
    init {
        setMessage(msg)
        setCancelable(false)
    }
}

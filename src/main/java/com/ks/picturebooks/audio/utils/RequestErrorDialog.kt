/*
 * Shows a non-cancellable, two-button warning dialog for a failed request. The left button runs
 * the given retry, and the message depends on whether the exception is an IOException.
 */
package com.ks.picturebooks.audio.utils

import com.ks.frame.net.bean.KsResult
import com.ks.picturebooks.provider.OnResultCommonDialogCallBack
import com.ks.picturebooks.provider.TIP_DIALOG_BTN_TYPE
import com.ks.picturebooks.router.KsRouterHelper
import java.io.IOException

object RequestErrorDialog {
    /**
     * The value returned by retry is discarded. A single callback object serves whichever dialog
     * is shown.
     */
    fun <T> showWarnDialogAndRetry(
        result: KsResult.Error,
        retry: () -> T
    ) {
        val callBack =object: OnResultCommonDialogCallBack(){
            override fun onLeftResult() {
                super.onLeftResult()
                retry.invoke()
            }
        }

        // An IOException gets the network message; any other exception gets the server message.
        if (result.exception is IOException) {
            KsRouterHelper.commonDialogProvider().commonDialog(
                "网络走丢了，请检查网络设置",
                TIP_DIALOG_BTN_TYPE.DOUBLE_BTN,
                leftText = "重试",
                rightText = "取消",
                isTouchCancel = false,
                onResultCallBack = callBack

            )
        } else {
            KsRouterHelper.commonDialogProvider().commonDialog(
                "服务器失联了，请稍后重试",
                TIP_DIALOG_BTN_TYPE.DOUBLE_BTN,
                leftText = "重试",
                rightText = "取消",
                isTouchCancel = false,
                onResultCallBack = callBack
            )
        }
    }
}

/*
 * Shows a two-button common dialog through the router's dialog provider and calls the caller's
 * retry lambda when the dialog reports its left result. The first overload picks the message from
 * the error: an IOException gets the network message, and any other exception gets the server
 * message. The second overload takes both the message and the retry label from the caller. Both
 * pass the same fixed flags and the same cancel label, and the retry lambda's return value is
 * ignored.
 */
package com.ks.picturebook.module_video.utils

import com.ks.frame.net.bean.KsResult
import com.ks.picturebooks.provider.OnResultCommonDialogCallBack
import com.ks.picturebooks.provider.TIP_DIALOG_BTN_TYPE
import com.ks.picturebooks.router.KsRouterHelper

import java.io.IOException

/**
 * @description:网络请求异常统一弹窗/重试
 *
 */
object RequestErrorDialog {


    /**
     * @param  result: KsResult.Error 网络请求错误

     * @param  retry: () -> T 重试回调
     */
    fun <T> showWarnDialogAndRetry(result: KsResult.Error, retry: () -> T) {
        //重试
        val onDialogResult = object : OnResultCommonDialogCallBack() {
            // Only the left result triggers a retry; other results fall through to the base
            // callback.
            override fun onLeftResult() {
                super.onLeftResult()
                retry()
            }
        }
        // Any IOException, such as a connection or timeout failure, counts as a network error;
        // every other exception gets the server message.
        if (result.exception is IOException) { //网络错误

            KsRouterHelper.commonDialogProvider()
                .commonDialog(
                    "网络走丢了，请检查网络设置",
                    TIP_DIALOG_BTN_TYPE.DOUBLE_BTN,
                    "",
                    "重试",
                    "取消",
                    "",
                    false,
                    true,
                    null,
                    onDialogResult
                )

        } else {
            KsRouterHelper.commonDialogProvider()
                .commonDialog(
                    "服务器失联了，请稍后重试",
                    TIP_DIALOG_BTN_TYPE.DOUBLE_BTN,
                    "",
                    "重试",
                    "取消",
                    "",
                    false,
                    true,
                    null,
                    onDialogResult
                )
        }
    }


    /**
     * 需要自定义提示语
     * @param  msg: String 弹窗显示的信息
     * @param  retryStr: String 重试按钮的文字
     *
     * @param  retry: () -> T 重试回调

     */
    fun <T> showWarnDialogAndRetry(
        msg: String,
        retryStr: String,
        retry: () -> T
    ) {
        //重试
        val onDialogResult = object : OnResultCommonDialogCallBack() {
            // Same retry hook as the first overload: only the left result calls retry.
            override fun onLeftResult() {
                super.onLeftResult()
                retry()
            }
        }
        // Same argument layout as the first overload, with msg replacing the fixed message and
        // retryStr replacing the fixed retry label.
        KsRouterHelper.commonDialogProvider()
            .commonDialog(
                msg,
                TIP_DIALOG_BTN_TYPE.DOUBLE_BTN,
                "",
                retryStr,
                "取消",
                "",
                false,
                true,
                null,
                onDialogResult
            )
    }


}

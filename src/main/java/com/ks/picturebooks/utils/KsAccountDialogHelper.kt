/*
 * Shows a single-button dialog that outside touches cannot dismiss, with the status code appended
 * to the message. Tapping the button starts login through the router.
 */
package com.ks.picturebooks.utils

import com.ks.picturebooks.provider.OnResultCommonDialogCallBack
import com.ks.picturebooks.provider.TIP_DIALOG_BTN_TYPE
import com.ks.picturebooks.router.KsRouterHelper

/**
 * 账号状态提示（登录失效、账号注销等，type 为服务端返回的码）：单按钮提示，点按钮重新登录
 */
object KsAccountDialogHelper {

    fun showAccountDialog(type: Int) {
        KsRouterHelper.commonDialogProvider().commonDialog(
            contentText = "账号登录状态已失效，请重新登录($type)",
            typeBtn = TIP_DIALOG_BTN_TYPE.SINGLE_BTN,
            centerText = "重新登录",
            isTouchCancel = false,
            onResultCallBack = object : OnResultCommonDialogCallBack() {
                override fun onCenterResult() {
                    KsRouterHelper.login().login()
                }
            }
        )
    }
}

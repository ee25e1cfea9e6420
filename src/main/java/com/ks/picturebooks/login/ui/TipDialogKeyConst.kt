/*
 * Holds the string keys under which a tip dialog's title, content, button texts, button type,
 * dismiss and outside-touch behaviour, and passed-back callback are stored and looked up by the
 * same names.
 */
package com.ks.picturebooks.login.ui

class TipDialogKeyConst {
    companion object {
        const val CONTENT_TEXT_KEY = "CONTENT_TEXT_KEY" //dialog 内容
        const val RIGHT_TEXT_KEY = "RIGHT_TEXT_KEY" //dialog 按钮文字
        const val LEFT_TEXT_KEY = "LEFT_TEXT_KEY" //dialog 按钮文字
        const val COMMON_TIP_DIALOG_PASS_KEY = "COMMON_TIP_DIALOG_PASS_KEY" //回传接口 key
        const val TIP_DIALOG_BTN_TYPE_KEY = "TIP_DIALOG_BTN_TYPE_KEY"
        const val TITLE_TEXT_KEY = "TITLE_TEXT_KEY" //dialog title文字
        const val CENTER_TEXT_KEY = "CENTER_TEXT_KEY"
        //触摸dialog已外是否取消
        const val IS_TOUCH_CANCEL_KEY = "IS_TOUCH_CANCEL_KEY"
        const val IS_CLICK_BTN_DISMISS_KEY = "IS_CLICK_BTN_DISMISS_KEY"
    }
}

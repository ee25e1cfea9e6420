/*
 * Declares a routed provider for a shared tip dialog, where callers pass only the content text and
 * rely on defaults for the rest.
 */
package com.ks.picturebooks.provider

import androidx.fragment.app.FragmentActivity

import com.alibaba.android.arouter.facade.template.IProvider

interface ICommonDialogProvider:IProvider {

    /**
     * By default there are two buttons with OK on the left and Cancel on the right, an empty
     * title, and cancel on outside touch.
     */
    fun commonDialog(
        contentText:String,
        typeBtn: TIP_DIALOG_BTN_TYPE = TIP_DIALOG_BTN_TYPE.DOUBLE_BTN,
        titleText:String = "",
        leftText:String = "确定",
        rightText:String = "取消",
        centerText:String = "我知道了",
        isTouchCancel:Boolean = true,
        isClickBtnDismiss:Boolean = true,
        activity: FragmentActivity? = null,
        onResultCallBack:OnResultCommonDialogCallBack? = null
    )
}

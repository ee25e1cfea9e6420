/*
 * Shows a shared tip dialog through the ICommonDialogProvider interface, which callers reach by
 * its ARouter route. commonDialog first picks a FragmentManager, from the given activity or else
 * from ActivityTaskManager. It then has CommonTipDialogFragment.commonTipDialog build the dialog
 * from the texts, button type, cancel flags and callback, and shows it tagged with that class's
 * simple name. init does nothing.
 */
package com.ks.picturebooks.login.provider

import com.alibaba.android.arouter.facade.annotation.Route
import com.ks.picturebooks.router.RouterPath
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.ks.frame.base.ActivityTaskManager
import com.ks.picturebooks.login.ui.CommonTipDialogFragment
import com.ks.picturebooks.provider.ICommonDialogProvider
import com.ks.picturebooks.provider.OnResultCommonDialogCallBack
import com.ks.picturebooks.provider.TIP_DIALOG_BTN_TYPE

/**
 * desc: 公共组件dialog
 */
@Route(path = RouterPath.Login.PROVIDER_COMMON_DIALOG)
class CommonDialogProvider : ICommonDialogProvider {

    override fun init(context: Context?) {
    }

    override fun commonDialog(
        contentText: String,
        typeBtn: TIP_DIALOG_BTN_TYPE,
        titleText: String,
        leftText:String,
        rightText:String,
        centerText:String,
        isTouchCancel: Boolean,
        isClickBtnDismiss: Boolean,
        activity: FragmentActivity?,
        onResultCallBack: OnResultCommonDialogCallBack?
    ) {
        // Without an activity, use the resumed top activity, or the top activity if none is resumed
        val fragmentManager = if (activity == null) {
            // A resumed activity that is not a FragmentActivity yields null here; the code does
            // not then try the top activity.
            if (ActivityTaskManager.getInstance().getResumedTopActivity() != null) {
                if (ActivityTaskManager.getInstance().getResumedTopActivity() is FragmentActivity) {
                    (ActivityTaskManager.getInstance().getResumedTopActivity() as FragmentActivity).supportFragmentManager
                } else null
            } else {
                if (ActivityTaskManager.getInstance().getTopActivity() is FragmentActivity) {
                    (ActivityTaskManager.getInstance().getTopActivity() as FragmentActivity).supportFragmentManager
                } else null
            }
        } else {
            activity.supportFragmentManager
        }


        // With no FragmentManager nothing is shown and the callback is never passed on. No open
        // tip dialog is looked up first, so a call made while one is showing adds another.
        fragmentManager?.let {
            // A null result from commonTipDialog skips show.
            CommonTipDialogFragment.commonTipDialog(
                contentText,
                typeBtn,
                titleText,
                leftText,
                rightText,
                centerText,
                isTouchCancel,
                isClickBtnDismiss,
                onResultCallBack
            )?.show(it, CommonTipDialogFragment::class.simpleName)
        }
    }
}

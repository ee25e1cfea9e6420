/*
 * Declares a routed provider for settings-area features: blue-light reduction, the
 * parent-verification and open-member dialogs, the open-member voice tip, and eye-protection watch
 * mode. Dialog calls take an optional activity. showOpenMemberDialog returns a nullable
 * DialogFragment.
 */
package com.ks.picturebooks.provider

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * initWatchMode defaults totalTime to -1L and watchModeToggle defaults duration to 0.
 * destroyOpenMemberTipVoice takes no activity.
 */
interface IMineProvider : IProvider {

    // 设置蓝光减弱
    fun setBlueLightWeaken(
        isOpen: Boolean,
        activity: FragmentActivity? = null
    )

    // 显示家长验证弹窗
    fun showParentVerifyDialog(
        params: HashMap<String, Any>? = null,
        parentVerifyResultCallBack: ParentVerifyResultCallBack? = null,
        activity: FragmentActivity? = null,
    )

    // 关闭家长验证弹窗
    fun dismissParentVerifyDialog(
        activity: FragmentActivity? = null,
    )

    // 显示开通会员弹窗
    fun showOpenMemberDialog(
        openMemberType: Int,
        activity: FragmentActivity? = null,
    ): DialogFragment?

    // 关闭开通会员弹窗
    fun dismissOpenMemberDialog(
        activity: FragmentActivity? = null,
    )

    // 显示开通会员语音提示
    fun playOpenMemberTipVoice(
        openMemberType: Int,
        activity: FragmentActivity? = null,
    )

    // 销毁开通会员语音提示
    fun destroyOpenMemberTipVoice()

    // 初始化设置护眼模式
    fun initWatchMode(
        totalTime: Long = -1L
    )

    // 手动切换护眼模式
    fun watchModeToggle(
        toggle: Boolean,
        duration: Long = 0
    )

}

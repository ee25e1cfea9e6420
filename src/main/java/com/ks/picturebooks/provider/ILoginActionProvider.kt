/*
 * Declares a routed provider that opens login, activation or combined flows, switches the shown
 * type, reads it back and dismisses it. Each entry point takes an optional activity and an
 * optional LoginResultCallBack. It defaults to not cancelling on outside touch.
 */
package com.ks.picturebooks.provider

import androidx.fragment.app.FragmentActivity

import com.alibaba.android.arouter.facade.template.IProvider

interface ILoginActionProvider : IProvider {

    fun login(
        activity: FragmentActivity? = null,
        isTouchCancel: Boolean = false,
        loginResultCallBack: LoginResultCallBack? = null
    )

    fun activate(
        activity: FragmentActivity? = null,
        isTouchCancel: Boolean = false,
        loginResultCallBack: LoginResultCallBack? = null
    )

    fun activateAndLogin(
        activity: FragmentActivity? = null,
        isTouchCancel: Boolean = false,
        loginResultCallBack: LoginResultCallBack? = null
    )

    /**
     * Unlike the other entry points, this one requires the target SWITCH_TYPE first. Its remaining
     * parameters and defaults match login.
     */
    fun switchType(
        switchType: SWITCH_TYPE,
        activity: FragmentActivity? = null,
        isTouchCancel: Boolean = false,
        loginResultCallBack: LoginResultCallBack? = null
    )

    /**
     * Reads the login dialog state from that activity; null when it shows none.
     */
    fun currentType(
        activity: FragmentActivity?
    ) : SWITCH_TYPE?

    fun dismiss(activity: FragmentActivity? = null)
}

/*
 * Picks a login executor for a numeric login type and offers a login entry point taking an
 * activity, parameters and an optional result callback.
 */
package com.ks.component.baselogin.core.launcher

import androidx.fragment.app.FragmentActivity
import com.ks.component.basedata.AccoutInfo
import com.ks.component.baselogin.bean.LoginParam
import com.ks.component.baselogin.core.base.LoginExcuter
import com.ks.component.baselogin.core.callback.QRLoginResult
import com.ks.component.baselogin.core.excuter.MobileLoginExcuter

@Suppress("UNCHECKED_CAST")
class BaseLoginLauncher {

    /**
     * Builds a new executor on each call; only type 25001 maps to one (a MobileLoginExcuter), and
     * any other type returns null, so callers must check for null.
     */
    fun getLoginExcuter(loginType: Int): LoginExcuter? {
        return when(loginType) {
            25001 -> MobileLoginExcuter()
            else -> null
        }
    }

    fun login(activity: FragmentActivity?, loginParam: LoginParam?, resultCallBack: QRLoginResult<AccoutInfo>? = null) {
    }
}

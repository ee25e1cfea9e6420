/*
 * Dispatches a login by integer type: Builder holds the type, defaulting to 25001, and with() can
 * change it before login() runs. Only type 25007 creates a JGLoginExcuter and hands it the
 * activity, parameters and callback.
 */
package com.ks.component.loginjg.core.launcher

import androidx.fragment.app.FragmentActivity
import com.ks.component.basedata.AccoutInfo
import com.ks.component.baselogin.bean.LoginParam
import com.ks.component.baselogin.core.callback.QRLoginResult
import com.ks.component.loginjg.core.excuter.JGLoginExcuter

class ThirdLoginLauncher {


    class Builder(var mLoginType: Int = 25001) {

        fun with(loginType: Int): Builder {
            mLoginType = loginType
            return this
        }

        fun login(
            activity: FragmentActivity,
            loginParam: LoginParam,
            resultCallBack: QRLoginResult<AccoutInfo>? = null
        ) {

            when (mLoginType) {
                // 25007: JG one-click login
                25007 -> {
                    JGLoginExcuter().login(
                        activity,
                        loginParam,
                        resultCallBack
                    )
                }
                else -> {
                    // Any other type, including the default 25001, does nothing, so the callback
                    // is never invoked.
                    Unit
                }
            }
        }
    }

}

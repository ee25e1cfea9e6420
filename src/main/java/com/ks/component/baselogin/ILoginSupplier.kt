/*
 * Describes one login method: initialized with the shared environment, keyed by its login type,
 * gathering third-party parameters from an activity, and providing the request and executor that
 * perform the login.
 */
package com.ks.component.baselogin

import android.content.Context

import androidx.fragment.app.FragmentActivity

import com.ks.component.baselogin.core.base.LoginExcuter
import com.ks.component.baselogin.utils.LoginEnvDelegate

import java.util.HashMap

interface ILoginSupplier {

    fun init(context: Context, delegate: LoginEnvDelegate, isDebug: Boolean, wxAppId: String? = null, wxAppSercrite: String? = null)

    /**
     * 登录类型
     */
    fun loginType(): Int

    fun getThirdParam(activity: FragmentActivity,block :((HashMap<String, String>)->Unit)? = null,rollback: IRollBack?= null)

    fun getLoginRequest(): ILoginRequest

    fun getLoginExcuter(): LoginExcuter

}

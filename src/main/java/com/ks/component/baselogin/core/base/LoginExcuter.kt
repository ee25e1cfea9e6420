/*
 * Declares one login entry point that takes an activity and parameters and reports account results
 * through an optional callback that defaults to null.
 */
package com.ks.component.baselogin.core.base

import androidx.fragment.app.FragmentActivity

import com.ks.component.basedata.AccoutInfo
import com.ks.component.baselogin.bean.LoginParam
import com.ks.component.baselogin.core.callback.QRLoginResult

interface LoginExcuter {

    fun login(activity: FragmentActivity?, loginParam: LoginParam?, resultCallBack: QRLoginResult<AccoutInfo>? = null)
}

/*
 * Routes login to the subclass hook loginWrap through an adapter that forwards each callback event
 * to the caller's callback, if one was given. login discards the Boolean that loginWrap returns.
 */
package com.ks.component.baselogin.core.base

import android.graphics.Bitmap
import androidx.fragment.app.FragmentActivity

import com.ks.component.basedata.AccoutInfo
import com.ks.component.baselogin.bean.LoginParam
import com.ks.component.baselogin.core.callback.QRLoginResult

/**
 *
 * @description 登录入口实现模板类
 *
 */
abstract class LoginExcuterImpl : LoginExcuter {

    override fun login(activity: FragmentActivity?, loginParam: LoginParam?, resultCallBack: QRLoginResult<AccoutInfo>?) {
        //执行登录
        loginWrap(activity, loginParam, object : QRLoginResult<AccoutInfo> {


            override fun onResultBegin() {
                resultCallBack?.onResultBegin()
            }

            override fun onResultOver() {
                resultCallBack?.onResultOver()
            }

            override fun onResult(t: AccoutInfo?, code: Int, msg: String?) {
                resultCallBack?.onResult(t, code, msg)
            }

            override fun onResult(bitmap: Bitmap?) {
                resultCallBack?.onResult(bitmap)
            }
        })
    }

    /**
     * 由子类实现的具体登录逻辑
     */
    protected open fun loginWrap(activity: FragmentActivity?, loginParam: LoginParam?, resultCallBack: QRLoginResult<AccoutInfo>?): Boolean {
        // The default does nothing and fires no callback, so a subclass must override this to
        // report any result.
        return false
    }


}

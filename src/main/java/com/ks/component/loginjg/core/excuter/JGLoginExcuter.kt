/*
 * Performs one-click login by getting a token from JGVerification, trading it with the backend for
 * account data, and storing the returned tokens. loginWrap returns false when there is no activity
 * or the cached pre-login number is empty; in the empty case it starts a new pre-login. Otherwise
 * it starts authorization, returns true, and reports the result later through the callback. After
 * every authorization result the pre-login cache is cleared and a fresh pre-login begins. The
 * companion object only forwards to JGVerification.
 */
package com.ks.component.loginjg.core.excuter

import android.content.Context
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import cn.jiguang.verifysdk.api.VerifyListener
import com.ks.component.basedata.AccoutInfo
import com.ks.component.baselogin.api.AccountRepository
import com.ks.component.baselogin.bean.LoginParam
import com.ks.component.baselogin.core.base.LoginExcuterImpl
import com.ks.component.baselogin.core.callback.LoginResult
import com.ks.component.baselogin.core.callback.QRLoginResult
import com.ks.component.baselogin.core.callback.RequestTemeplate
import com.ks.component.baselogin.utils.LoginConstants
import com.ks.component.loginjg.api.JGLoginRepository
import com.ks.component.network.TokenHolder
import com.ks.frame.jverify.JGVerification
import com.ks.frame.net.bean.KsResult
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class JGLoginExcuter : LoginExcuterImpl() {
    override fun loginWrap(activity: FragmentActivity?, loginParam: LoginParam?, resultCallBack: QRLoginResult<AccoutInfo>?):Boolean {
        // With no activity nothing is started, and the caller gets false.
        if(activity==null){
            return false
        }
        val oneLoginNumber = getOneLoginNumber()
        // An empty pre-login number means the pre-login has to be repeated first
        if (oneLoginNumber != null && oneLoginNumber.isEmpty()) {
            preLogin(activity.applicationContext)
            return false
        }
        JGVerification.jgLoginAuth(activity,object :VerifyListener{
            override fun onResult(i: Int, s: String?, s1: String?) {
                // The cache is cleared first so that the pre-login which follows replaces the used
                // one rather than reusing it.
                clearPreLoginCache(activity.applicationContext)
                preLogin(activity.applicationContext)
                Log.e("jgdebug","极光登录result："+i)
                // Only a success code with a non-null token goes on to the server request.
                if (i == LoginConstants.JPUSH_LOGINAUTH_OK){
                    if(s!=null){
                        requestLogin(activity,s,resultCallBack)
                    }
                    return
                }else{
                    // onResultOver is signalled before onResult, and the message combines the
                    // fixed prefix with the message string s.
                    resultCallBack?.onResultOver()
                    resultCallBack?.onResult(null,i,"极光错误码"+s)
                }
            }
        })
        return true
    }


    private fun requestLogin(
        activity: FragmentActivity,
        token: String,
        resultCallBack: LoginResult<AccoutInfo>?
    ) {
        // doubleRequest is handed over as a suspend lambda, together with the callback and the
        // activity's lifecycleScope.
        RequestTemeplate.requestTemeplate({ doubleRequest(token) }, resultCallBack, activity.lifecycleScope)
    }

    /**
     * Returns the login result unless the follow-up account query fails, in which case that error
     * is returned instead.
     */
    private suspend fun doubleRequest(token: String): KsResult<AccoutInfo> {
        val result = withContext(Dispatchers.IO) {
            val map = HashMap<String, String>()
            map["token"] = token
            JGLoginRepository.loginJgOneClick(map)
        }
        // Any non-success result is returned unchanged, and no tokens are stored.
        if (result !is KsResult.Success) {
            return result
        }
        if (result.data == null) {
            return result
        }
        // Tokens are saved before the user checks, so a result with a missing userId still leaves
        // them set.
        result.data?.token?.token?.also {
            TokenHolder.setToken(it)
        }
        result.data?.token?.refreshToken?.also {
            TokenHolder.setRefreshToken(it)
        }
        val userId = result.data?.user?.userId
        // A null or empty userId skips the account query.
        if (userId == null || userId.isEmpty()) {
            return result
        }
        val firstLogin = result.data?.user?.firstLogin
        // A first-time login skips the account query and returns the login data as it is.
        if (firstLogin == true) {
            return result
        }
        val result2 = withContext(Dispatchers.IO) {
            AccountRepository.accountQuery()
        }
        // On success with data, vip and user replace the login values. On success with null data,
        // the login result is kept. An error is returned even though the tokens are already
        // stored.
        if (result2 is KsResult.Success) {
            if (result2.data != null) {
                result.data?.vip = result2.data?.vip
                result.data?.user = result2.data?.user
            }
        } else if (result2 is KsResult.Error) {
            return result2
        }
        return result
    }


    companion object{
        /**
         * JvmStatic exposes these as static methods to Java callers.
         */
        @JvmStatic
        fun init(context: Context, isDebug: Boolean) {
            JGVerification.init(context,isDebug)
        }
        @JvmStatic
        fun preLogin(context: Context,callBack: ((String,String)->Unit)? = null) {
            JGVerification.preLogin(context,callBack)
        }
        fun clearPreLoginCache(context: Context) {
            JGVerification.clearPreLoginCache(context)
        }
        fun getOperatorCode():String? {
            return JGVerification.getOperatorCode()
        }

        /**
         * 获取运营商标示字符 如 CM CT CU
         */
        fun getOperatorString():String? {
            return JGVerification.getOperatorString()
        }
        /**
         * 获取一键登录号码
         */
        fun getOneLoginNumber(): String?{
            return JGVerification.getOneLoginNumber()
        }

        /**
         * The owner passed here is the key that removeObserver later uses.
         */
        fun observer(owner: LifecycleOwner, observer: Observer<String>) {
            JGVerification.observer(owner,observer)
        }
        fun observeForever(observer: Observer<String>) {
            JGVerification.observeForever(observer)
        }
        fun removeObserver(owner: LifecycleOwner) {
            JGVerification.removeObserver(owner)
        }
    }
}

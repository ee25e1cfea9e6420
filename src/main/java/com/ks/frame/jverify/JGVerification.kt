/*
 * Wraps the JVerification SDK for one-tap phone login. init clears the stored number and operator,
 * initializes the SDK if needed, then pre-logs in. A successful pre-login saves the number and
 * operator through SpUtils and posts the number to a LiveData that screens observe. A failed init
 * or pre-login is retried on the main thread after JGValue.time, within JGValue's limits, while
 * the in-progress flags stop overlapping calls. jgLoginAuth then opens the authorization page.
 */
package com.ks.frame.jverify

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jiguang.verifysdk.api.VerifyListener
import com.ks.frame.jverify.JgConstants.JPUSH_INIT_OK
import com.ks.frame.jverify.JgConstants.JPUSH_PRELOGIN_OK
import com.ks.frame.jverify.JgConstants.KEY_JPUSH_PRELOGIN_NUMBER
import com.ks.frame.jverify.JgConstants.KEY_JPUSH_PRELOGIN_OPERATOR
import com.ks.kvlight.SpUtils

/**
 * 1.预登录结果缓存到本地（前端界面通过observer拿到）
 * 2.当初始化或者预登录失败时，后台最多重试2次
 * 3.用户点击手机登录调用jgLoginAuth函数。
 */
object JGVerification {

    private var mLoginPhoneNumLiveD: MutableLiveData<String>? = MutableLiveData()

    const val TimeOut = 8000

    //预登录成功的时候会更新
    fun observer(owner: LifecycleOwner, observer: Observer<String>) {
        mLoginPhoneNumLiveD?.observe(owner, observer)
    }

    fun observeForever(observer: Observer<String>) {
        mLoginPhoneNumLiveD?.observeForever(observer)
    }

    fun removeObserver(owner: LifecycleOwner) {
        mLoginPhoneNumLiveD?.removeObservers(owner)
    }

    //取预登录返回数据
    fun getOneLoginNumber() =
        SpUtils.getString(KEY_JPUSH_PRELOGIN_NUMBER, "")

    //取运营商
    fun getOperatorCode(): String {
        return SpUtils.getString(KEY_JPUSH_PRELOGIN_OPERATOR, "")
    }
    //取运营商提示
    fun getOperatorString(): String {
        // Empty or unknown codes get the generic text.
        return when (SpUtils.getString(KEY_JPUSH_PRELOGIN_OPERATOR, "")) {
            "CU" -> "中国联通提供认证服务"
            "CT" -> "天翼账号提供认证服务"
            "CM" -> "中国移动提供认证服务"
            else -> "运营商提供认证服务"
        }
    }

    /**
     * 拉起一键登录授权页
     */
    @JvmStatic
    fun jgLoginAuth(activity: Activity, listner: VerifyListener? = null) {
        JVerificationInterface.loginAuth(activity, TimeOut, listner)
    }

    /**
     * 登录接口预登录
     * @callBack 预登录取号回调
     */
    @JvmStatic
    fun preLogin(context: Context, callBack: ((phone: String, operator: String) -> Unit)? = null) {
        // A call made while a request is pending is dropped, including its callBack.
        if(JGValue.preloginIng) return
        JGValue.preloginIng = true
        JVerificationInterface.preLogin(context, TimeOut) { code, msg, operator, phone ->
            JGValue.preloginIng = false
            // Values are saved before the callback runs, so getOneLoginNumber and getOperatorCode
            // already return them inside it.
            if (code == JPUSH_PRELOGIN_OK) {
                SpUtils.saveValue(KEY_JPUSH_PRELOGIN_NUMBER, phone)
                SpUtils.saveValue(KEY_JPUSH_PRELOGIN_OPERATOR, operator)
                callBack?.invoke(phone, operator)
                // Only a changed number is posted, so observers are not notified twice for the
                // same value.
                if (phone != mLoginPhoneNumLiveD?.value)
                    mLoginPhoneNumLiveD?.postValue(phone)
            } else {
                // Retries only while attempts remain and no number is stored, and checks again
                // when the delay fires in case another call succeeded. With RELOGIN_COUNT 2, the
                // third failure stops retrying.
                if (JGValue.canTemptLogin() && getOneLoginNumber().isNullOrEmpty())
                    Handler(Looper.getMainLooper()).postDelayed({
                        if (getOneLoginNumber().isNullOrEmpty()) preLogin(context, callBack)
                    }, JGValue.time)
            }
            Log.e("ylc", "预登陆ok了 ~~~~: $code")
        }
    }

    fun clearPreLoginCache(context: Context) {
        JVerificationInterface.clearPreLoginCache(context)//清除预登陆缓存
    }

    /**
     * 初始化
     */
    @JvmStatic
    fun init(context: Context, isDebug: Boolean) {
        //清除上次预登录缓存的号码和运营商
        SpUtils.saveValue(KEY_JPUSH_PRELOGIN_NUMBER, "")
        SpUtils.saveValue(KEY_JPUSH_PRELOGIN_OPERATOR, "")
        JVerificationInterface.setDebugMode(isDebug) //设置调试模式
        // If the SDK already reports init success, go straight to pre-login; a pending init makes
        // this call return after the cache was cleared.
        if (!JVerificationInterface.isInitSuccess()) {
            if (JGValue.initIng) return
            JGValue.initIng = true
            JVerificationInterface.init(context) { code, msg ->
                JGValue.initIng = false
                Log.e("ylc", "预登陆begin ~~~~: $code")
                if (code == JPUSH_INIT_OK) { //初始化成功才能预登陆
                    preLogin(context)
                } else  {
                    // Each retry calls init again, which clears the stored number and operator
                    // again.
                    if(JGValue.canTemptInit())
                    Handler(Looper.getMainLooper()).postDelayed(
                        {
                            init(context, isDebug)
                        }, JGValue.time)
                }
            }
        } else {
            preLogin(context)
        }
    }
}

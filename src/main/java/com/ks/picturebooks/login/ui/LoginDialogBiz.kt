/*
 * Runs the login dialog's flow: it picks the starting step from the fragment arguments and from
 * whether a one-key number is available, then drives phone-code, WeChat and two component-based
 * third-party logins and reports results back to LoginDialogFragment. A third-party login first
 * fetches the platform credentials and stores them, then asks the server whether the account must
 * bind a mobile number. If it must, the dialog switches to a bind step; if not, the matching login
 * request runs at once with an empty mobile and code. Every server result passes through
 * codeMsgHandle before any success handling. A first login moves to the BABY_INFO step, and any
 * other login posts a LoginEventType, fires the fragment's result callback and dismisses.
 */
package com.ks.picturebooks.login.ui

import android.graphics.Bitmap
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.ks.component.basedata.AccoutInfo
import com.ks.component.basedata.CheckBindMobile
import com.ks.component.baselogin.BaseLoginSimpleComponent
import com.ks.component.baselogin.IRollBack
import com.ks.component.baselogin.bean.LoginParam
import com.ks.component.baselogin.core.callback.LoginResult
import com.ks.component.baselogin.core.callback.QRLoginResult
import com.ks.component.baselogin.core.excuter.MobileLoginExcuter
import com.ks.component.baselogin.core.request.AccountQueryRequest
import com.ks.component.baselogin.core.request.BaseLoginRequest
import com.ks.component.loginjg.core.excuter.JGLoginExcuter
import com.ks.frame.util.AppUtils
import com.ks.frame.wechatlogin.WechatCaller
import com.ks.frame.wechatlogin.bean.LoginformParamWeixin
import com.ks.picturebooks.base.analysisbehavior.AnalysisBehaviorPointRecorder
import com.ks.picturebooks.base.ext.getPageCode
import com.ks.picturebooks.base.ext.getSourceCode
import com.ks.picturebooks.base.ext.showToast
import com.ks.picturebooks.login.provider.LoginHolder
import com.ks.picturebooks.login.utils.HandlerExecutor
import com.ks.picturebooks.login.viewmodel.LoginViewModel
import com.ks.picturebooks.provider.LoginEventType
import com.ks.picturebooks.router.KsRouterHelper
import org.greenrobot.eventbus.EventBus

/**
 * The fragment reference is nullable and detach clears it, so each UI call inside a late callback
 * goes through ui? and does nothing once the dialog is detached.
 */
class LoginDialogBiz(private var ui: LoginDialogFragment?) {

    companion object {
        /**
         * Argument key for a serialized LOGIN_TYPE; when present it overrides the step that init
         * derives from the login way.
         */
        const val LOGIN_TYPE_PASS_KEY = "LOGIN_TYPE_KEY"
        const val LOGIN_WAY_PASS_KEY = "LOGIN_WAY_KEY"
        const val IS_TOUCH_CANCEL_KEY = "IS_TOUCH_CANCEL"
    }

    /**
     * The step the dialog shows now; setType moves its old value into lastType, so lastType is
     * always the step before the most recent setType call.
     */
    private var currentType: LOGIN_TYPE = LOGIN_TYPE.LOGIN
    private var currentWay: LOGIN_WAY = LOGIN_WAY.LOGIN
    private var lastType: LOGIN_TYPE= LOGIN_TYPE.LOGIN
    /**
     * Credentials from the platform authorization, kept between checkBindMobile and the later
     * login request; each login method does nothing while its field is null.
     */
    private var loginWXParam: LoginformParamWeixin? = null
    private var loginHWParam: HashMap<String, String>? = null
    private var loginViVoParam: HashMap<String, String>? = null
    private var bindType: String = BIND_TYPE.WECHAT.type
    private var bindAccount: String = ""
    /**
     * Time of the last click that isFastClick accepted; starting at 0 lets the first click
     * through.
     */
    private var mLastClickTime: Long = 0
    private var loginViewMode: LoginViewModel? = null

    init {
        // A missing or non-LOGIN_WAY argument leaves currentWay at LOGIN.
        val mCurrentWay = ui?.arguments?.getSerializable(LOGIN_WAY_PASS_KEY)
        if (mCurrentWay is LOGIN_WAY) {
            currentWay = mCurrentWay
        }
        // Example: with way LOGIN and a one-key number available, the start step is ONE_KEY_LOGIN;
        // with way ACTIVATE it is AGREEMENT whatever the number.
        currentType = when (currentWay) {
            LOGIN_WAY.LOGIN -> {
                if (isCanOneKeyLogin()) {
                    LOGIN_TYPE.ONE_KEY_LOGIN
                } else {
                    LOGIN_TYPE.LOGIN
                }
            }
            LOGIN_WAY.ACTIVATE -> {
                LOGIN_TYPE.AGREEMENT
            }
        }
        // Read after the way-based choice so that an explicit type argument wins over it.
        val mLoginType = ui?.arguments?.getSerializable(LOGIN_TYPE_PASS_KEY)
        if (mLoginType is LOGIN_TYPE) {
            currentType = mLoginType
        }

        // The ViewModel is scoped to the activity, so fragments that use the same activity as
        // owner get this same instance; with no activity it stays null and every later use of it
        // is skipped.
        loginViewMode = ui?.activity?.let {
            ViewModelProvider(it).get(LoginViewModel::class.java)
        }

        //获取家长监控模式配置
        ui?.activity?.let {
            // Fed by queryParentWatchRecordData in loginSuccessHandle; the observer is bound to
            // the activity's lifecycle, not the dialog's, so a result that arrives after the
            // dismiss is still applied.
            loginViewMode?.parentWatchRecordLiveData?.observe(it) { result ->

                if (result.success) {
                    result.dataInfo?.parent?.apply {
                        val mineProvider = KsRouterHelper.mineProvider()
                        // screenDuration is multiplied by 60 before it is passed, e.g. 30 becomes
                        // 1800.
                        mineProvider?.initWatchMode(screenDuration.toLong() * 60)
                        // Only 1 and 2 change the blue-light setting; any other value leaves it as
                        // it was.
                        when (blueLightWeake) {
                            1 -> {
                                KsRouterHelper.mineProvider()?.setBlueLightWeaken(true)
                            }

                            2 -> {
                                KsRouterHelper.mineProvider()?.setBlueLightWeaken(false)
                            }
                        }
                    }
                }
            }
        }


    }


    /**
     * Toggles between the two plain login steps when one-key login is possible: asking for LOGIN
     * while ONE_KEY_LOGIN is shown gives LOGIN, and from any other step gives ONE_KEY_LOGIN.
     * Without a one-key number LOGIN stays LOGIN, and any other requested type is returned
     * unchanged.
     */
    fun judgeLoginType(loginType: LOGIN_TYPE): LOGIN_TYPE {
        return if (loginType == LOGIN_TYPE.LOGIN) {
            if (isCanOneKeyLogin()) {
                if (currentType == LOGIN_TYPE.ONE_KEY_LOGIN) {
                    LOGIN_TYPE.LOGIN
                } else {
                    LOGIN_TYPE.ONE_KEY_LOGIN
                }
            } else {
                LOGIN_TYPE.LOGIN
            }
        } else {
            loginType
        }
    }

    /**
     * A null or empty number from JGLoginExcuter makes this false.
     */
    private fun isCanOneKeyLogin(): Boolean = !TextUtils.isEmpty(JGLoginExcuter.getOneLoginNumber())

    fun currentType(): LOGIN_TYPE = currentType

    fun lastType(): LOGIN_TYPE = lastType

    fun setType(type: LOGIN_TYPE) {
        lastType = currentType
        currentType = type
    }

    fun currentWay(): LOGIN_WAY = currentWay

    private fun setWeChatLoginParams(loginParam: LoginformParamWeixin? = null) {
        loginWXParam = loginParam
    }

    private fun setHuaWeiLoginParams(loginParam: HashMap<String, String>? = null) {
        loginHWParam = loginParam
    }

    private fun setViVoLoginParams(loginParam: HashMap<String, String>? = null) {
        loginViVoParam = loginParam
    }

    /**
     * Clears the fragment and the view model and the WeChat params; callbacks still pending after
     * this keep running but make no UI changes.
     */
    fun detach() {
        ui = null
        loginViewMode = null
        loginWXParam = null
        loginViewMode = null
    }

    /**
     * Loading turns on when the executor begins and off when its result arrives, before the result
     * code is checked.
     */
    fun requestLogin(mobile: String?, smsCode: String?) {
        val loginParam = LoginParam().apply {
            this.mobile = mobile
            this.smsCode = smsCode
        }
        val mMobileLogin = MobileLoginExcuter()
        mMobileLogin.login(ui?.activity, loginParam, object : QRLoginResult<AccoutInfo> {
            override fun onResultBegin() {
                ui?.loadingState(true)
            }

            override fun onResultOver() {
            }

            override fun onResult(result: AccoutInfo?, code: Int, message: String?) {
                ui?.loadingState(false)
                // Any nonzero code ends here; codeMsgHandle has already done the code-specific UI
                // handling.
                if (codeMsgHandle(code, message)) return
                //手机号登录成功
                phoneNumLoginSuccess(result)
            }

            override fun onResult(bitmap: Bitmap?) {}


        })
    }

    /**
     * 手机号登录成功
     */
    fun phoneNumLoginSuccess(result: AccoutInfo?) {
        // The account is stored before branching, so it is set even when the dialog stays open for
        // the BABY_INFO step.
        LoginHolder.login(result)
        // A first login posts the event with 1001 itself and keeps the dialog open without calling
        // loginSuccessHandle, so no parent watch query or dismiss happens on this path.
        if (result?.user?.firstLogin == true) {
            EventBus.getDefault().post(LoginEventType(1001))
            //切换年级页
            HandlerExecutor.HandlerExecutorHolder.mainLooper()?.execute({
                ui?.switchStep(LOGIN_TYPE.BABY_INFO)
            }, 300L)
        } else {
            loginSuccessHandle()
        }
    }

    /**
     * 第三方登录成功
     */
    fun thirdLoginSuccess(result: AccoutInfo?) {
        // As with phone login, the login event is posted first. A returning user gets a refresh
        // through getUserInfo, and the dialog closes only when that request ends.
        ui?.loadingState(false)
        //登录成功
        LoginHolder.login(result)
        // Posted with the default constructor; a returning user also gets a second event with 1002
        // when getUserInfo finishes.
        EventBus.getDefault().post(LoginEventType())
        //判断是否是首次登录
        if (result?.user?.firstLogin == true) {
            //切换年级页
            HandlerExecutor.HandlerExecutorHolder.mainLooper()?.execute({
                ui?.switchStep(LOGIN_TYPE.BABY_INFO)
            }, 300L)
        } else {
            //查询最新数据
            getUserInfo()
        }
    }

    /**
     * 微信登录
     */
    fun authorizationWeChat() {
        // The let yields null when there is no context, so the check only stops the flow when it
        // ran and returned false; a null context goes on to request the code.
        if (ui?.context?.let { AppUtils.isWeixinAvilible(it) } == false) {
            ui?.activity?.showToast("未检测到微信客户端")
            return
        }
        ui?.loadingState(true)
        // A null result or a nonzero errorCode just turns loading off with no message.
        WechatCaller.getCode(ui?.activity) { loginform ->
            if (loginform == null || loginform.errorCode != 0) {
                ui?.loadingState(false)
                return@getCode
            }
            setWeChatLoginParams(loginform)
            checkBindMobile(BIND_TYPE.WECHAT.type, "${loginform.unionId}")
        }
    }

    //华为登录
    fun authorizationHuaWei() {
        // Without an activity nothing happens, not even the loading state.
        ui?.activity?.let { activity ->
            ui?.loadingState(true)
            // Uses the same component id that huaWeiLogin later uses for its request, so the
            // credential map from this step is sent unchanged as the login parameters.
            BaseLoginSimpleComponent.get(25003)
                ?.getThirdParam(activity, { result ->
                    val loginformParam = result
                    setHuaWeiLoginParams(loginformParam)
                    // The key here is "openId"; a missing or empty value ends the flow by turning
                    // loading off.
                    loginformParam["openId"]?.takeIf { it.isNotEmpty() }?.also {
                        checkBindMobile(BIND_TYPE.HUAWEI.type, it)
                    } ?: let {
                        ui?.loadingState(false)
                    }
                })
        }
    }

    //vivo手机登录
    fun authorizationViVo() {
        ui?.activity?.let { activity ->
            ui?.loadingState(true)
            // The IRollBack loading hooks are left empty because this class turns loading on and
            // off itself.
            BaseLoginSimpleComponent.get(25008)?.getThirdParam(activity, null, object : IRollBack {
                override fun onStartLoading() {
                }

                override fun onEndLoading() {
                }

                override fun onUseInfoResult(result: HashMap<String, String>, code: Int?, msg: String?) {
                    val loginformParam = result
                    setViVoLoginParams(loginformParam)

                    // This component's credentials use the key "openid"; a missing or empty value
                    // turns loading off with no login.
                    loginformParam["openid"]?.takeIf { it.isNotEmpty() }?.also {
                        checkBindMobile(BIND_TYPE.VIVO.type, it)
                    } ?: let {
                        ui?.loadingState(false)
                    }
                }

            })
        }
    }

    /**
     * 第三方登录
     * @param mobile 手机号
     * @param smsCode 验证码
     */
    fun weChatLogin(mobile: String = "", smsCode: String = "") {
        // Copies the four WeChat fields into the string map the login component expects; with no
        // stored params the call does nothing.
        loginWXParam?.also {
            ui?.loadingState(true)
            val params = HashMap<String, String?>()
            params["nickname"] = it.nickname
            params["headImgUrl"] = it.headImgUrl
            params["openid"] = it.openid
            params["unionId"] = it.unionId

            // mobile and smsCode are empty when checkBindMobile calls this directly, and are
            // filled only when a caller passes them, such as after a bind step.
            BaseLoginSimpleComponent.get(25002)?.getLoginRequest()?.request(params, LoginParam(mobile, smsCode), resultCallBack = object : LoginResult<AccoutInfo> {
                override fun onResultBegin() {
                }

                override fun onResultOver() {
                }

                override fun onResult(result: AccoutInfo?, code: Int, message: String?) {
                    // Loading is turned off only on failure; on success it is handled by
                    // thirdLoginSuccess.
                    if (codeMsgHandle(code, message)) {
                        ui?.loadingState(false)
                        return
                    }
                    thirdLoginSuccess(result)
                }
            })
        }
    }

    fun huaWeiLogin(mobile: String = "", smsCode: String = "") {
        // The stored credential map itself is passed as the request parameters.
        loginHWParam?.apply {
            ui?.loadingState(true)
            BaseLoginSimpleComponent.get(25003)?.getLoginRequest()?.request(this, LoginParam(mobile, smsCode), resultCallBack = object : LoginResult<AccoutInfo> {
                override fun onResultBegin() {
                }

                override fun onResultOver() {
                }

                override fun onResult(result: AccoutInfo?, code: Int, message: String?) {
                    if (codeMsgHandle(code, message)) {
                        ui?.loadingState(false)
                        return
                    }
                    thirdLoginSuccess(result)
                }
            })
        }
    }

    fun viVoLogin(mobile: String = "", smsCode: String = "") {
        // Same flow as huaWeiLogin, using the ViVo credential map and its component.
        loginViVoParam?.apply {
            ui?.loadingState(true)
            BaseLoginSimpleComponent.get(25008)?.getLoginRequest()?.request(this, LoginParam(mobile, smsCode), resultCallBack = object : LoginResult<AccoutInfo> {

                override fun onResultBegin() {
                }

                override fun onResultOver() {
                }

                override fun onResult(result: AccoutInfo?, code: Int, message: String?) {

                    if (codeMsgHandle(code, message)) {
                        ui?.loadingState(false)
                        return
                    }

                    thirdLoginSuccess(result)
                }
            })
        }
    }

    /**
     * 第三方登录成功后 刷新个人信息
     */
    private fun getUserInfo() {
        // Loading turns off first, and loginSuccessHandle(1002) runs whether the refresh succeeded
        // or not, so the dialog always finishes once this request returns.
        val accountQueryRequest = AccountQueryRequest()
        accountQueryRequest.accountQuery(resultCallBack = object : LoginResult<AccoutInfo> {
            override fun onResultBegin() {
            }

            override fun onResultOver() {
            }

            override fun onResult(result: AccoutInfo?, code: Int, message: String?) {
                ui?.loadingState(false)
                if (!codeMsgHandle(code, message)) {
                    result?.user?.apply {
                        // The stored user and VIP info are replaced only when the refreshed user
                        // has a non-empty userId; otherwise the data from the login response
                        // stays.
                        if (userId.isNullOrEmpty().not()) {
                            LoginHolder.reSetInfo(result.user, result.vip, null)
                        }
                    }
                }
                loginSuccessHandle(1002)
            }
        })
    }

    /**
     * 登录情况校验
     */
    private fun checkBindMobile(loginType: String, loginName: String) {
        // Loading was turned on by the authorization step and is turned off here before the result
        // is checked.
        BaseLoginRequest().loginCheckBindMobile(loginType, loginName, resultCallBack = object : LoginResult<CheckBindMobile> {
            override fun onResultBegin() {
            }

            override fun onResultOver() {
            }

            override fun onResult(t: CheckBindMobile?, code: Int, msg: String?) {
                ui?.loadingState(false)
                if (codeMsgHandle(code, msg)) return

                // A null bind flag stops the flow here. Example: WECHAT with the flag true shows
                // MOBILE_BIND_WX after 300 ms, and with it false calls weChatLogin() with an empty
                // mobile and code.
                t?.bind?.showBindMobileFlag?.let {
                    // The account and type are recorded before the branch, so they hold the values
                    // of the latest check.
                    bindAccount = loginName
                    bindType = loginType
                    if (it) {
                        if (loginType == BIND_TYPE.WECHAT.type) {
                            switchDialog(LOGIN_TYPE.MOBILE_BIND_WX)
                        } else if (loginType == BIND_TYPE.HUAWEI.type) {
                            switchDialog(LOGIN_TYPE.MOBILE_BIND_HW)
                        } else if (loginType == BIND_TYPE.VIVO.type) {
                            switchDialog(LOGIN_TYPE.MOBILE_BIND_VV)
                        }
                    } else {
                        if (loginType == BIND_TYPE.WECHAT.type) {
                            weChatLogin()
                        } else if (loginType == BIND_TYPE.HUAWEI.type) {
                            huaWeiLogin()
                        } else if (loginType == BIND_TYPE.VIVO.type) {
                            viVoLogin()
                        }
                    }
                }
            }

        })
    }

    fun switchDialog(loginType: LOGIN_TYPE) {
        // Uses the same 300 ms delay as the BABY_INFO switch.
        HandlerExecutor.HandlerExecutorHolder.mainLooper()?.execute({
            ui?.switchStep(loginType)
        }, 300L)
    }

    /**
     * 网络返回处理
     */
    private fun codeMsgHandle(code: Int, msg: String?): Boolean {
        // Returns false only for code 0. 4032 opens the already-bound view, 4031 dismisses the
        // dialog, and any other code returns true with no UI change; callers treat true as "stop".
        when (code) {
            0 -> {
                return false
            }
            4032 -> {
                thirdBindError()
            }
            4031 -> {
                ui?.dismiss()
            }
            else -> {
            }
        }
        return true
    }

    /**
     * 登录成功处理
     */
    private fun loginSuccessHandle(type: Int = 1001) {
        // The parent watch query comes first so that the observer set up in init can apply its
        // result after the dialog is gone; the event, the fragment callback and the dismiss follow
        // in that order.
        loginViewMode?.queryParentWatchRecordData()
        EventBus.getDefault().post(LoginEventType(type))
        ui?.resultCallBack()
        ui?.dismiss()
    }

    /**
     * 第三方账号已经被绑定
     */
    private fun thirdBindError() {
        // Looks for a child PhoneLoginFragment tagged with its simple class name; if none is found
        // nothing changes.
        ui?.run {
            findFragment(this, PhoneLoginFragment::class.simpleName)?.apply {
                if (this is PhoneLoginFragment) {
                    switchView(2)
                }
            }
        }
    }

    /**
     * True only on the three mobile-bind steps; recordPoint uses the same test.
     */
    fun isBindType() = currentType == LOGIN_TYPE.MOBILE_BIND_WX || currentType == LOGIN_TYPE.MOBILE_BIND_HW || currentType == LOGIN_TYPE.MOBILE_BIND_VV
    fun recordPoint(type: String?, loginType: String = PointLoginType.WECHAT.type) {

        // On bind steps only the four bind event names are tracked, and on other steps only the
        // one-key and captcha names; any other name records nothing. loginType is used only by the
        // two "Other" events.
        if (currentType == LOGIN_TYPE.MOBILE_BIND_WX || currentType == LOGIN_TYPE.MOBILE_BIND_HW || currentType == LOGIN_TYPE.MOBILE_BIND_VV) {
            when (type) {
                "LoginBindPhoneViewShow" -> {
                    AnalysisBehaviorPointRecorder.instance.pointProvider?.run {
                        trackLoginBindPhoneViewShowPoint(ui?.getPageCode(), ui?.activity?.getSourceCode())
                    }
                }
                "LoginBindPhoneViewClose" -> {
                    AnalysisBehaviorPointRecorder.instance.pointProvider?.run {
                        trackLoginBindPhoneViewClosePoint(ui?.getPageCode(), ui?.activity?.getSourceCode())
                    }
                }
                "LoginBindPhoneViewGet" -> {
                    AnalysisBehaviorPointRecorder.instance.pointProvider?.run {
                        trackLoginBindPhoneViewGetPoint(ui?.getPageCode(), ui?.activity?.getSourceCode())
                    }
                }
                "LoginBindPhoneViewBind" -> {
                    AnalysisBehaviorPointRecorder.instance.pointProvider?.run {
                        trackLoginBindPhoneViewBindPoint(ui?.getPageCode(), ui?.activity?.getSourceCode())
                    }
                }
            }
        } else {
            when (type) {
                "LoginOnekeyViewShow" -> {
                    AnalysisBehaviorPointRecorder.instance.pointProvider?.run {
                        trackLoginOneKeyViewShowPoint(ui?.getPageCode(), ui?.activity?.getSourceCode())
                    }
                }
                "LoginOnekeyViewLogin" -> {
                    AnalysisBehaviorPointRecorder.instance.pointProvider?.run {
                        trackLoginOneKeyViewLoginPoint(ui?.getPageCode(), ui?.activity?.getSourceCode())
                    }
                }
                "LoginOnekeyViewClose" -> {
                    AnalysisBehaviorPointRecorder.instance.pointProvider?.run {
                        trackLoginOneKeyViewClosePoint(ui?.getPageCode(), ui?.activity?.getSourceCode())
                    }
                }
                "LoginOnekeyViewOther" -> {
                    AnalysisBehaviorPointRecorder.instance.pointProvider?.run {
                        trackLoginOneKeyViewOtherPoint(loginType, ui?.getPageCode(), ui?.activity?.getSourceCode())
                    }
                }
                "LoginCaptchaViewGet" -> {
                    AnalysisBehaviorPointRecorder.instance.pointProvider?.run {
                        trackLoginCaptchaViewGetPoint(ui?.getPageCode(), ui?.activity?.getSourceCode())
                    }
                }
                "LoginCaptchaViewShow" -> {
                    AnalysisBehaviorPointRecorder.instance.pointProvider?.run {
                        trackLoginCaptchaViewShowPoint(ui?.getPageCode(), ui?.activity?.getSourceCode())
                    }
                }
                "LoginCaptchaViewLogin" -> {
                    AnalysisBehaviorPointRecorder.instance.pointProvider?.run {
                        trackLoginCaptchaViewLoginPoint(ui?.getPageCode(), ui?.activity?.getSourceCode())
                    }
                }
                "LoginCaptchaViewClose" -> {
                    AnalysisBehaviorPointRecorder.instance.pointProvider?.run {
                        trackLoginCaptchaViewClosePoint(ui?.getPageCode(), ui?.activity?.getSourceCode())
                    }
                }
                "LoginCaptchaViewOther" -> {
                    AnalysisBehaviorPointRecorder.instance.pointProvider?.run {
                        trackLoginCaptchaViewOtherPoint(loginType, ui?.getPageCode(), ui?.activity?.getSourceCode())
                    }
                }
            }
        }
    }

    /**
     * Searches only the child fragment manager of the given fragment, not the activity's.
     */
    private fun findFragment(srcFragment: Fragment?, tagName: String?): Fragment? {
        if (srcFragment == null || tagName == null) {
            return null
        }
        return srcFragment.childFragmentManager.findFragmentByTag(tagName)
    }

    private val TIME_INTERVAL = 1000L //防抖动
    /**
     * Returns false and records the time when more than 1000 ms have passed since the last
     * accepted click. Rejected clicks do not move the window: after an accepted click at 0, a
     * click at 500 is fast, one at exactly 1000 is still fast, and one at 1200 is accepted.
     */
    fun isFastClick(): Boolean {
        val currentTime = System.currentTimeMillis()
        return if (currentTime - mLastClickTime > TIME_INTERVAL) {
            mLastClickTime = currentTime
            false
        } else {
            true
        }
    }


}

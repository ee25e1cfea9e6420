/*
 * Drives a phone-number-and-SMS-code login screen for a PhoneLoginFragment. It checks the
 * fragment's fields, the agreement box and the network, then passes the phone number and code to
 * the parent fragment's biz. That biz's current type decides between plain login and one of three
 * binding calls. Requesting a code goes through BaseLoginRequest, and a zero result code starts a
 * 60-second VerifyCodeCountDown whose ticks rewrite the send button's text. detach clears the
 * fragment reference, and every UI access uses a safe call, so later calls touch no view.
 */
package com.ks.picturebooks.login.ui

import android.content.Context
import android.widget.Toast
import com.ks.component.baselogin.core.callback.LoginResult
import com.ks.component.baselogin.core.request.BaseLoginRequest
import com.ks.ktx.ext.isNetworkAvailable
import com.ks.picturebooks.login.R
import com.ks.picturebooks.login.utils.VerifyCodeCountDown
import com.ks.picturebooks.login.utils.VerifyCodeCountDownStateListener
import android.view.inputmethod.InputMethodManager
import java.text.MessageFormat

//手机号登录
class PhoneLoginBiz(private var ui: PhoneLoginFragment?) {
    /**
     * Read once in init from the parent's biz, so it keeps that first value, while startLogin
     * reads the current type again on each call.
     */
    private val loginPageType: LOGIN_TYPE?
    fun loginPageType(): LOGIN_TYPE? {
        return loginPageType
    }

    fun startLogin() {
        // Checks run in a fixed order: phone empty, phone length, code empty, code length. Only
        // the first failure shows a toast. When ui is null each comparison with false fails, so
        // every check passes through.
        if (ui?.checkPhoneNumLength(false) == false) {
            ui?.context?.let { Toast.makeText(it, "手机号输入不能为空", Toast.LENGTH_SHORT).show() }
            return
        }
        if (ui?.checkPhoneNumLength(true) == false) {
            ui?.context?.let { Toast.makeText(it, "请输入11位手机号", Toast.LENGTH_SHORT).show() }
            return
        }
        if (ui?.checkVerifyCodeLength(false) == false) {
            ui?.context?.let { Toast.makeText(it, "验证码不能为空", Toast.LENGTH_SHORT).show() }
            return
        }
        if (ui?.checkVerifyCodeLength(true) == false) {
            ui?.context?.let { Toast.makeText(it, "验证码错误，请重新输入", Toast.LENGTH_SHORT).show() }
            return
        }
        if (!checkLoginCondition()) {
            return
        }
        hideKeyboard()
        // Any other type, or null when the parent or its biz is missing, falls into the empty else
        // and nothing is sent.
        val currentType = ui?.parentFragment()?.biz()?.currentType()
        when (currentType) {
            // requestLogin gets the raw nullable fields, while the binding calls get toString(),
            // which turns a null into the text "null".
            LOGIN_TYPE.LOGIN -> ui?.parentFragment()?.biz()?.requestLogin(
                ui?.phoneNum,
                ui?.verifyCode
            )
            LOGIN_TYPE.MOBILE_BIND_WX -> ui?.parentFragment()?.biz()?.weChatLogin(
                ui?.phoneNum.toString(), ui?.verifyCode.toString()
            )
            LOGIN_TYPE.MOBILE_BIND_HW -> ui?.parentFragment()?.biz()?.huaWeiLogin(
                ui?.phoneNum.toString(), ui?.verifyCode.toString()
            )
            LOGIN_TYPE.MOBILE_BIND_VV -> ui?.parentFragment()?.biz()?.viVoLogin(
                ui?.phoneNum.toString(), ui?.verifyCode.toString()
            )
            else -> {
            }
        }
    }

    /**
     * The agreement is checked before the network, so an unchecked box shakes and toasts without
     * testing connectivity. With no context the network check is skipped and true is returned.
     */
    fun checkLoginCondition(): Boolean {
        if (ui?.agreementCheckState() == false) {
            ui?.shakeAgreementView()
            ui?.context?.let {
                Toast.makeText(it, ui?.resources?.getString(R.string.agreement_type_check_tip), Toast.LENGTH_SHORT).show()
            }
            return false
        }
        ui?.context?.let {
            if (!it.isNetworkAvailable()) {
                Toast.makeText(it, "请检查网络连接，然后重试", Toast.LENGTH_SHORT).show()
                return false
            }
        }
        return true
    }

    /**
     * Uses the same two phone checks as startLogin, but there is no agreement, network or code
     * check before requesting.
     */
    fun getVerifyCode() {
        if (ui?.checkPhoneNumLength(false) == false) {
            ui?.context?.let { Toast.makeText(it, "手机号输入不能为空", Toast.LENGTH_SHORT).show() }
            return
        }
        if (ui?.checkPhoneNumLength(true) == false) {
            ui?.context?.let { Toast.makeText(it, "请输入11位手机号", Toast.LENGTH_SHORT).show() }
            return
        }
        hideKeyboard()
        requestGetVerifyCode()
    }

    private fun requestGetVerifyCode() {
        ui?.phoneNum?.let {
            BaseLoginRequest().loginSmsCodeGet(it,
                resultCallBack = object : LoginResult<Any> {
                    override fun onResultBegin() {
                        // The button is disabled when the request begins and enabled again in
                        // onResult for every result code. The countdown starts only when the code
                        // is 0, and any other code shows the returned msg as the toast.
                        ui?.setVerifyCodeIsCanClick(false)
                    }

                    override fun onResult(t: Any?, code: Int, msg: String?) {
                        ui?.setVerifyCodeIsCanClick(true)
                        if (code != 0) {
                            ui?.context?.let {
                                Toast.makeText(
                                    it,
                                    "$msg", Toast.LENGTH_SHORT
                                ).show()
                            }
                        } else {
                            startCountDown()
                            ui?.context?.let {
                                Toast.makeText(
                                    it,
                                    "验证码已发送", Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }

                    override fun onResultOver() {}
                })
        }
    }

    /**
     * Built in init and set to null in detach, after which startCountDown does nothing.
     */
    private var verifyCodeCountDown: VerifyCodeCountDown? = null
    private fun startCountDown() {
        verifyCodeCountDown?.start()
    }

    /**
     * Only ever holds false or true. It turns true on the first tick and false again in onFinish.
     */
    private var isCountDownRunning: Boolean? = false
    fun isCountDownRunning(): Boolean? {
        return isCountDownRunning
    }

    private fun stopCountDown() {
        // onFinish is called directly before cancel, so the flag and the button text reset at once
        // instead of depending on cancel.
        verifyCodeCountDown?.onFinish()
        verifyCodeCountDown?.cancel()
    }

    fun hideKeyboard() {
        (ui?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(
                ui?.verifyCodeControl?.windowToken,
                0
            )
    }

    fun detach() {
        // Stops the countdown before clearing ui, so the reset button text still reaches the view.
        stopCountDown()
        ui = null
        verifyCodeCountDown = null
    }

    companion object {
        /**
         * 60 * 1000 gives 60000 ms in total. With a 1000 ms interval that makes about 60 ticks.
         */
        const val TOTAL_TIME = 60 * 1000.toLong()
        const val INTERVAL_TIME = 1000.toLong()
    }

    init {
        loginPageType = ui?.parentFragment()?.biz()?.currentType()
        verifyCodeCountDown =
            VerifyCodeCountDown(TOTAL_TIME, INTERVAL_TIME, object : VerifyCodeCountDownStateListener {
                override fun onTick(millisUntilFinished: Long) {
                    if (isCountDownRunning == false) {
                        isCountDownRunning = true
                    }
                    // Seconds are millisUntilFinished / 1000, truncated, so 59400 ms shows
                    // "59s后重新获取". The "{0}" pattern only inserts the built string.
                    ui?.verifyCodeControl?.text = MessageFormat.format(
                        "{0}",
                        (millisUntilFinished / 1000).toString() + "s后重新获取"
                    )
                }

                override fun onFinish() {
                    isCountDownRunning = false
                    ui?.verifyCodeControl?.text = "发送验证码"
                }
            })
    }
}

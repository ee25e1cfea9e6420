/*
 * Runs one-key login for a OneKeyLoginFragment, using the number and operator that JGLoginExcuter
 * reports. oneKeyLogin first checks the agreement box and network, then runs the login executor of
 * component 25007. Results are routed to the parent dialog: loading overlay on and off, success
 * through its biz, or a switch back to phone login. codeMsgHandle consumes every non-zero result
 * code. Every step goes through the nullable ui, so once detach is called, later callbacks do
 * nothing.
 */
package com.ks.picturebooks.login.ui

import android.graphics.Bitmap
import android.widget.Toast
import com.ks.component.basedata.AccoutInfo
import com.ks.component.baselogin.BaseLoginSimpleComponent
import com.ks.component.baselogin.core.callback.QRLoginResult
import com.ks.component.loginjg.core.excuter.JGLoginExcuter
import com.ks.ktx.ext.isNetworkAvailable
import com.ks.picturebooks.base.ext.showToast
import com.ks.picturebooks.login.R
import com.ks.picturebooks.provider.SWITCH_TYPE
import com.ks.picturebooks.router.KsRouterHelper

class OneKeyLoginBiz constructor(private var ui: OneKeyLoginFragment?) {
    private var phoneNum = ""
    fun getPhoneNum(): String {
        return phoneNum
    }

    init {
        // Read once at construction; a null number becomes an empty string.
        phoneNum = JGLoginExcuter.getOneLoginNumber() ?: ""
    }

    /**
     * Queried on every access, not cached.
     */
    val mobileOperatorType: String?
        get() = JGLoginExcuter.getOperatorCode()

    val mobileOperatorTip: String?
        get() = JGLoginExcuter.getOperatorString()

    fun oneKeyLogin() {
        if (!checkLoginCondition()) {
            return
        }
        // If the component or its executor is missing, the call does nothing and shows nothing.
        val component = BaseLoginSimpleComponent.get(25007)
        component?.getLoginExcuter()?.login(ui?.activity, null, object : QRLoginResult<AccoutInfo> {
            override fun onResult(bitmap: Bitmap?) {}
            override fun onResult(accoutInfo: AccoutInfo?, code: Int, msg: String?) {
                // The overlay is hidden before the code is checked, so it clears on failure too.
                ui?.parentFragment()?.loadingState(false)
                if (codeMsgHandle(code, msg)) {
                    return
                }
                val userId = accoutInfo?.user?.userId
                // An empty user id with showOriginalMobileLoginFlag true sends the user to plain
                // login instead of success. If the flag is false or null, success is reported even
                // without an id.
                if (userId.isNullOrEmpty()) {
                    val showOriginalMobileLoginFlag = accoutInfo?.user?.showOriginalMobileLoginFlag
                    val showOriginalMobile = showOriginalMobileLoginFlag != null && showOriginalMobileLoginFlag
                    if (showOriginalMobile) {
                        KsRouterHelper.login().switchType(SWITCH_TYPE.LOGIN)
                        return
                    }
                }
                ui?.parentFragment()?.biz()?.phoneNumLoginSuccess(accoutInfo)
            }

            override fun onResultBegin() {
                ui?.parentFragment()?.loadingState(true)
            }

            override fun onResultOver() {}
        })
    }

    /**
     * 登入条件校验
     * @return true 通过校验 false 不通过
     */
    fun checkLoginCondition(): Boolean {
        // A null ui counts as agreed; with no context the network check is skipped and true is
        // returned.
        if (ui?.isAgreement() ?: true) {
            val context = ui?.context
            if (context != null && !context.isNetworkAvailable()) {
                Toast.makeText(context, "请检查网络连接，然后重试", Toast.LENGTH_SHORT).show()
                return false
            }
            return true
        }
        ui?.shakeAgreementView()
        // The toast text depends on the operator code: CM, CU and CT each have their own string,
        // and any other code keeps the default text.
        if (ui?.context != null) {
            var tipInfo: String? = "请勾选同意后再登录"
            val mobileOperatorType = mobileOperatorType
            if (mobileOperatorType == OperatorType.CM.type) {
                tipInfo = ui?.resources?.getString(R.string.agreement_cm_type_check_tip)
            } else if (mobileOperatorType == OperatorType.CU.type) {
                tipInfo = ui?.resources?.getString(R.string.agreement_cu_type_check_tip)
            } else if (mobileOperatorType == OperatorType.CT.type) {
                tipInfo = ui?.resources?.getString(R.string.agreement_ct_type_check_tip)
            }
            Toast.makeText(ui?.context, tipInfo, Toast.LENGTH_SHORT).show()
        }
        return false
    }

    /**
     * 检查登录状态码
     * 极光登录重新初始化，并切换普通登录方式
     */
    private fun codeMsgHandle(code: Int, msg: String?): Boolean {
        // Code 0 means success. Every other code returns true, including codes that match neither
        // branch below.
        if (code == 0) {
            return false
        }
        // A message containing JG re-initialises the executor with false, moves the dialog to
        // LOGIN and shows the message as a toast.
        if (msg != null && msg.contains(JG)) {
            val context = ui?.context
            if (context != null) {
                JGLoginExcuter.init(context, false)
            }
            if (ui != null && (ui?.parentFragment() != null)) {
                ui?.parentFragment()?.biz()?.switchDialog(LOGIN_TYPE.LOGIN)
            }
            val activity = ui?.activity
            if (activity != null) {
                ui?.showToast(activity, msg)
            }
        } else if (code == 4031) {
            // Code 4031 closes the fragment.
            if (ui != null) {
                ui?.dismiss()
            }
        }
        return true
    }

    fun detach() {
        ui = null
    }

    companion object {
        const val JG = "极光"
    }
}

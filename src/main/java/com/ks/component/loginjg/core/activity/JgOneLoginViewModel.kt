/*
 * Maps carrier codes to display text and starts the JVerification one-click login, passing its
 * status, message and operator on to a VerifyListener. The close and other-channel clicks both
 * report status -1 with empty strings through that same listener, so the caller handles them the
 * same way as a failed authorization.
 */
package com.ks.component.loginjg.core.activity

import android.content.Context
import androidx.lifecycle.ViewModel
import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jiguang.verifysdk.api.VerifyListener

class JgOneLoginViewModel : ViewModel() {
    /**
     * "CM", "CU" and "CT" each get their own tip, and any other value, including null, falls
     * through to the generic wording.
     */
    fun getOperatorTip(operator: String?): String {
        return when (operator) {
            "CM" -> "中国移动提供认证服务"
            "CU" -> "中国联通提供认证服务"
            "CT" -> "天翼账号提供认证服务"
            else -> "运营商提供认证服务"
        }
    }
    fun getOperator(operator: String?): String {
        return when (operator) {
            "CM" -> "中国移动"
            "CU" -> "中国联通"
            "CT" -> "中国电信"
            else -> "运营商"
        }
    }

    fun clickClose(callBack: VerifyListener?) {
        callBack?.onResult(-1,"","")
    }

    fun clickOtherChannel(callBack: VerifyListener?) {
        callBack?.onResult(-1,"","")
    }

    /***************************
     * 登录极光
     */
    fun loginByJiguang(context: Context,callBack:VerifyListener?, activityCallback: (()->Unit)? = null) {
        // 5000 is passed as the timeout argument of loginAuth.
        JVerificationInterface.loginAuth(
            context,
            5000
        ) { status, s, operator ->
            callBack?.onResult(status, s, operator)
            // This runs after the listener, so the caller has already received the result when the
            // activity callback fires.
            activityCallback?.invoke()
        }
    }
}

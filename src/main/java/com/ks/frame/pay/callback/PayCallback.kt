/*
 * Listener for a payment's lifecycle, from start through success, cancel, in-progress or failure;
 * each method is told the PayType.
 */
package com.ks.frame.pay.callback

import com.ks.frame.pay.core.PayState
import com.ks.frame.pay.core.PayType
import org.json.JSONException

/**
 * AliPayReq calls only the success, dealing, cancel and fail methods, and passes a null receipt to
 * onPaySuccess.
 */
interface PayCallback {

    /**
     * 平台未登录
     */
    @Throws(JSONException::class)
    fun onPlatformNotLogin(payType: PayType)

    /**
     * 开始支付
     */
    fun onPayStart(payType: PayType, tradeId: String?)

    /**
     * 成功
     */
    fun onPaySuccess(payType: PayType, tradeId: String?, receipJson: String?)

    /**
     * 支付失败
     */
    fun onFail(payType: PayType, payState: PayState)

    /**
     * 支付取消
     */
    fun onPayCancel(payType: PayType, tradeId: String?)

    /**
     * 支付处理中
     */
    fun onPayDealing(payType: PayType, tradeId: String?)
}

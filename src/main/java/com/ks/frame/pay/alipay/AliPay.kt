/*
 * Alipay channel on AbsPay: it sets isInit at construction and again in init, createReq wraps the
 * PayParam in an AliPayReq, and realPay passes that request and the callback to doPayReq, which
 * does the actual payment work.
 */
package com.ks.frame.pay.alipay

import android.content.Intent
import com.ks.frame.pay.callback.PayCallback
import com.ks.frame.pay.core.PayParam
import com.ks.frame.pay.core.PayType
import com.ks.frame.pay.request.AbsPay
import com.ks.frame.pay.request.IPayReq
import com.ks.frame.pay.request.PayInitConfig

/**
 * 支付宝支付渠道
 */
internal class AliPay : AbsPay<AliPayReq>() {
    init {
        isInit = true
    }

    override fun type(): PayType {
        return PayType.Ali
    }

    override fun createReq(payParams: PayParam): IPayReq {
        return AliPayReq(this, payParams)

    }

    /**
     * Returns true for every request code and intent, without reading either.
     */
    override fun handlerResult(reqCode: Int, intent: Intent): Boolean {
        return true
    }

    override fun init(initParam: PayInitConfig) {
        isInit = true
    }

    override fun realPay(req: AliPayReq, callback: PayCallback?) {
        req.doPayReq(callback)
    }

    override fun release() {

    }
}

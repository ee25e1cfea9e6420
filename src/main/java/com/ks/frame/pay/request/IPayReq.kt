/*
 * Base request tying a payment channel to its parameters: subclasses implement doPayReq, while
 * payType and getPayId read the channel's type and the params' tradeNo.
 */
package com.ks.frame.pay.request

import com.ks.frame.pay.callback.PayCallback
import com.ks.frame.pay.core.IPay
import com.ks.frame.pay.core.PayParam
import com.ks.frame.pay.core.PayType

abstract class IPayReq(pay: IPay<out IPayReq>, payParam: PayParam) {
    var pay: com.ks.frame.pay.core.IPay<out IPayReq>
    var payParam: PayParam

    abstract fun doPayReq(payCallback: PayCallback?)
    fun payType(): PayType {
        return pay.type()
    }

    init {
        this.pay = pay
        this.payParam = payParam
    }

    fun getPayId():String?{
        return payParam.tradeNo
    }
}

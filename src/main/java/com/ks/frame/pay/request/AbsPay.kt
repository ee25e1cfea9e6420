/*
 * Base for payment channels: dopay checks hasInit before each request. When initialized, it
 * reports the start and hands off to the subclass's realPay. Otherwise it reports a
 * not-initialized failure and calls PayPlatform.release. Subclasses set isInit and supply type and
 * realPay.
 */
package com.ks.frame.pay.request

import com.ks.frame.pay.PayPlatform
import com.ks.frame.pay.callback.PayCallback
import com.ks.frame.pay.core.IPay
import com.ks.frame.pay.core.PayState
import com.ks.frame.pay.util.PayLog

abstract class AbsPay<T : IPayReq> : IPay<T> {
    /**
     * Only subclasses set this, and while it is false dopay never reaches realPay.
     */
    protected var isInit = false
    override fun dopay(req: T, callback: PayCallback?) {
        if (hasInit()) {
            PayLog.i("startpay " + type().name)
            callback?.onPayStart(type(), req.getPayId())
            realPay(req, callback)
        } else {
            callback?.onFail(
                type(),
                PayState.PayFail(
                    PayState.ERROR_PAY_COMPONENT_NOT_INIT,
                    null,
                    " " + type().name + "not regist please regist "
                )
            )
            PayLog.e("pay error platform not regist")
            PayPlatform.release()
        }
    }

    abstract fun realPay(req: T, callback: PayCallback?)
    override fun hasInit(): Boolean {
        return isInit
    }

    override fun release() {}
}

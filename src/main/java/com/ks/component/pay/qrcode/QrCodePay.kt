/*
 * Adds a payment type to the AbsPay framework. createReq wraps each PayParam in a QrcodePayReq
 * that is tied to this instance, and type reports PayType.Wx.
 */
package com.ks.component.pay.qrcode

import android.content.Intent
import com.ks.frame.pay.callback.PayCallback
import com.ks.frame.pay.core.PayParam
import com.ks.frame.pay.core.PayType
import com.ks.frame.pay.request.AbsPay
import com.ks.frame.pay.request.IPayReq
import com.ks.frame.pay.request.PayInitConfig

class QrCodePay : AbsPay<QrcodePayReq>() {
    override fun init(init: PayInitConfig) {
    }

    /**
     * Returns false for every request code and intent, so this type never claims an incoming
     * activity result.
     */
    override fun handlerResult(reqCode: Int, intent: Intent): Boolean {
        return false
    }

    /**
     * Passing this instance lets the request keep a reference to the component that created it.
     */
    override fun createReq(payParams: PayParam): IPayReq {
        return QrcodePayReq(this,payParams)
    }

    override fun realPay(req: QrcodePayReq, callback: PayCallback?) {
    }
    override fun type(): PayType {
        return PayType.Wx
    }


    fun resume() {

    }

    fun pause() {

    }

    fun cancel() {

    }

}

/*
 * Pairs a QrCodePay with its PayParam by passing both to the IPayReq constructor.
 */
package com.ks.component.pay.qrcode

import com.ks.frame.pay.callback.PayCallback
import com.ks.frame.pay.core.PayParam
import com.ks.frame.pay.request.IPayReq

class QrcodePayReq(pay: QrCodePay, param: PayParam) : IPayReq(pay, param) {
    override fun doPayReq(payCallback: PayCallback?) {


    }
}

package com.ks.frame.pay.wxpay

import com.ks.frame.pay.PayPlatform
import com.ks.frame.pay.callback.PayCallback
import com.ks.frame.pay.core.PayParam
import com.ks.frame.pay.core.PayState
import com.ks.frame.pay.core.PlatParam
import com.ks.frame.pay.request.IPayReq
import com.tencent.mm.opensdk.modelpay.PayReq

class WxPayReq(pay: WxPay, payParam: PayParam) : IPayReq(pay, payParam) {
    override fun doPayReq(callback: PayCallback?) {
        // A null param fails at once with a not-found message instead of sending an empty request.
        if (payParam.param != null) {
            val param = payParam.param as PlatParam.WxJson
            val req = PayReq()
            req.appId = param.appid
            req.partnerId = param.partnerid
            req.prepayId = param.prepayid
            req.packageValue = param.packagee
            req.nonceStr = param.noncestr
            req.timeStamp = param.timestamp
            req.sign = param.sign
            // ret is null when wxApi is null and false when WeChat is absent or refuses the request:
            // then no result will come, so it fails here and the relay page is released.
            val ret: Boolean? = (pay as WxPay).wxApi?.sendReq(req)
            // The result arrives later through WxPay.handlerResult, not from this call.
            if (ret != true) {
                callback?.onFail(pay.type(), PayState.PayFail(PayState.PAY_CODE_ERR, null, "支付失败"))
                PayPlatform.release()
            }
        } else {
            callback?.onFail(payType(), PayState.PayFail(PayState.PAY_CODE_ERR, null, "微信参数未找到"))
            PayPlatform.release()
        }
    }

}

/*
 * Adapts the WeChat open SDK to the payment framework. createReq stores the params and, when no
 * API exists yet, builds and registers one from the WxJson appid, marking the channel initialized.
 * realPay keeps the callback and lets WxPayReq send the request. handlerResult later decodes the
 * returned intent, reports the outcome on the stored callback and calls PayPlatform.release.
 * release clears all the shared fields.
 */
package com.ks.frame.pay.wxpay

import android.content.Context
import android.content.Intent

import com.ks.frame.pay.PayPlatform
import com.ks.frame.pay.callback.PayCallback
import com.ks.frame.pay.core.PayParam
import com.ks.frame.pay.core.PayState
import com.ks.frame.pay.core.PayType
import com.ks.frame.pay.core.PlatParam
import com.ks.frame.pay.request.AbsPay
import com.ks.frame.pay.request.IPayReq
import com.ks.frame.pay.request.PayInitConfig
import com.ks.frame.pay.util.PayLog
import com.ks.frame.utils.AppGlobals
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WxPay : AbsPay<WxPayReq>() {
    var wxApi: IWXAPI? = null
    /**
     * Set by realPay and read by handlerResult, because the SDK result arrives later through an
     * intent, not through the call.
     */
    var mCallback: PayCallback? = null
    var payParam: PayParam? = null
    override fun type(): PayType {
        return PayType.Wx
    }

    override fun realPay(req: WxPayReq, callback: PayCallback?) {
        mCallback = callback
        req.doPayReq(callback)
    }

    /**
     * Throws if no app id is configured; otherwise creates and registers the API with the
     * application context.
     */
    override fun init(init: PayInitConfig) {
        if (init.wxAppId == null) {
            throw RuntimeException("please set WxAppId before Init WxSdk")
        }
        wxApi = WXAPIFactory.createWXAPI(AppGlobals.get(), init.wxAppId!!)
        wxApi?.registerApp(init.wxAppId!!)
    }

    private fun initWxApi(context: Context, appId: String) {
        wxApi = WXAPIFactory.createWXAPI(context, appId)
        wxApi?.registerApp(appId)
        isInit = true
    }

    override fun createReq(payParams: PayParam): IPayReq {
        payParam = payParams
        // Only a request made while wxApi is null builds the API; later ones reuse it until
        // release nulls it. The cast throws if param is not a WxJson, as does a null activity or
        // appid.
        if (wxApi == null && payParams.param != null) {
            val param = payParams.param as PlatParam.WxJson
            initWxApi(payParams.activity!!, param.appid!!)
        }
        return WxPayReq(this, payParams)
    }

    override fun handlerResult(reqCode: Int, intent: Intent): Boolean {
        wxApi?.handleIntent(intent, object : IWXAPIEventHandler {
            override fun onReq(req: BaseReq?) {}
            override fun onResp(resp: BaseResp?) {
                // Only pay-command responses are handled: errCode 0 reports success, -2 reports
                // cancel, and -1 or any other code reports a PAY_CODE_ERR failure.
                if (resp != null && resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
                    resp.openId
                    val errCode = resp?.errCode
                    if (errCode != null && errCode == 0) {
                        PayLog.e("支付成功")
                        mCallback?.onPaySuccess(type(), payParam?.tradeNo, null)
                    } else if (errCode != null && errCode == -1) {
                        PayLog.e("支付错误")
                        mCallback?.onFail(
                            type(),
                            PayState.PayFail(PayState.PAY_CODE_ERR, null, "支付错误")
                        )
                    } else if (errCode != null && errCode == -2) {
                        PayLog.e("支付取消")
                        mCallback?.onPayCancel(type(), payParam?.tradeNo)
                    } else {
                        PayLog.e("支付错误")
                        mCallback?.onFail(
                            type(),
                            PayState.PayFail(PayState.PAY_CODE_ERR, null, "支付错误")
                        )
                    }
                    PayPlatform.release()
                }
            }
        })
        // Returns true whether or not wxApi existed or the intent held a response.
        return true
    }

    override fun release() {
        // Finishes the activity only if it is neither destroyed nor already finishing.
        if (payParam?.activity != null && !payParam?.activity!!.isDestroyed && !payParam?.activity!!.isFinishing) {
            payParam?.activity!!.finish()
        }
        wxApi = null
        mCallback = null
        payParam = null
    }
}

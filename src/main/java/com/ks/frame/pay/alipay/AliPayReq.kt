/*
 * Runs one Alipay payment for the PayParam it holds. doPayReq calls payV2 off the main thread,
 * then on Main maps the returned resultStatus to a single PayCallback method, then releases
 * PayPlatform. The order info comes from payParam.param, which must be a PlatParam.AliJson.
 */
package com.ks.frame.pay.alipay

import android.text.TextUtils
import com.alipay.sdk.app.PayTask
import com.ks.frame.pay.PayPlatform
import com.ks.frame.pay.callback.PayCallback
import com.ks.frame.pay.core.PayParam
import com.ks.frame.pay.core.PayState
import com.ks.frame.pay.core.PlatParam
import com.ks.frame.pay.request.IPayReq
import com.ks.frame.pay.util.PayLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class AliPayReq(aliPay: AliPay, payParam: PayParam) : IPayReq(aliPay, payParam) {

    override fun doPayReq(payCallback: PayCallback?) {
        // payV2 blocks until the Alipay flow returns, so it runs on the IO dispatcher; GlobalScope
        // ties this job to no lifecycle.
        GlobalScope.launch(Dispatchers.IO) {
            val result: Map<String, String>? = realePayV2()
            withContext(Dispatchers.Main) {
                // A null map gives PayNotSure instead of a failure, because the outcome is
                // unknown.
                if (result == null) {
                    payCallback?.onFail(pay.type(), PayState.PayNotSure("no receive ${pay.type().name} result pelease wait"))
                    PayLog.e("pay error platform not regist")
                } else {
                    val resultStatus: String? = result["resultStatus"]
                    // A missing resultStatus compares unequal to every literal and lands in the
                    // final else. For example, 8000 and 6004 both give onPayDealing, and 4000
                    // gives PAY_CODE_ERR.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        payCallback?.onPaySuccess(pay.type(), payParam.tradeNo, null)
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        payCallback?.onPayDealing(pay.type(), payParam.tradeNo)
                    } else if (TextUtils.equals(resultStatus, "6004")) {
                        //支付结果确认中
                        payCallback?.onPayDealing(pay.type(), payParam.tradeNo)
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        //用户中途取消
                        payCallback?.onPayCancel(pay.type(), payParam.tradeNo)
                    } else if (TextUtils.equals(resultStatus, "6002")) {
                        //网络连接错误
                        payCallback?.onFail(pay.type(), PayState.PayFail(PayState.PAY_NETWORK_NOT_AVAILABLE_ERR, null, "network error"))
                    } else if (TextUtils.equals(resultStatus, "5000")) {
                        payCallback?.onFail(pay.type(), PayState.PayFail(PayState.PAY_CODE_REPEAT_REQ,null, "repeat requst error"))
                    }else {
                        payCallback?.onFail(pay.type(), PayState.PayFail(PayState.PAY_CODE_ERR,null, "pay fail "))
                    }
                }
                // Runs after every branch, including the null-result one, and only after the
                // callback has been called.
                PayPlatform.release()
            }
        }
    }

    private suspend fun realePayV1(): String {
        val task = PayTask(payParam.activity)
        val result = task.pay((payParam.param!! as PlatParam.AliJson).order_info, true)
        return result
    }

    private fun realePayV2(): Map<String, String>? {

        // A param that is null or not AliJson makes this cast throw, so no payment starts.
        return PayTask(payParam.activity).payV2((payParam.param as PlatParam.AliJson).order_info, true)
    }


}

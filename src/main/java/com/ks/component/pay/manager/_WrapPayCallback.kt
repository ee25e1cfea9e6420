/*
 * Wraps a caller's PayCallback and forwards each payment event to it. For Hw payments that arrive
 * with a receipt, success is held back: the server order status is polled on an IO coroutine. On
 * status 1 the purchase token is sent as consumed and success is then reported on the main thread.
 * If the retry schedule runs out first, onPayDealing is reported instead. A failure with code
 * PAY_CODE_NEED_OBTAIN_BUY also starts automatic recovery of undelivered orders.
 */
package com.ks.component.pay.manager

import com.ks.component.pay.model.GetOrderStatuResult
import com.ks.frame.net.bean.KsResult
import com.ks.frame.pay.callback.PayCallback
import com.ks.frame.pay.core.PayParam
import com.ks.frame.pay.core.PayState
import com.ks.frame.pay.core.PayType
import com.ks.frame.pay.util.PayLog
import com.ks.frame.utils.AppGlobals
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

internal class _WrapPayCallback(val payParam: PayParam, var payCallback: PayCallback? = null) :
    PayCallback {


    // 重试间隔（秒）
    val times = intArrayOf(1, 1, 2, 3, 5, 8, 13, 21, 34, 55)

    override fun onPayStart(payType: PayType, tradeId: String?) {
        payCallback?.onPayStart(payType, tradeId)
    }

    override fun onPaySuccess(payType: PayType, tradeId: String?, receipJson: String?) {
        // Only Hw payments with a non-null receipt go through the server check; every other case
        // is passed straight through.
        if (payType == PayType.Hw) {
            if (receipJson != null) {
                GlobalScope.launch(Dispatchers.IO) {
                    hwPayStatus(tradeId, receipJson, 0)
                }
            } else {
                payCallback?.onPaySuccess(payType, tradeId, receipJson)
            }
        } else {
            payCallback?.onPaySuccess(payType, tradeId, receipJson)
        }
    }

    /**
     * Recurses with reTryTimes + 1 after each delay. tradeId must be non-null here because of the
     * !! below.
     */
    private suspend fun hwPayStatus(
        tradeId: String?,
        receipJson: String?,
        reTryTimes: Int,
    ) {
        val result = PayManager.getPaystatus(tradeId!!, receipJson)
        if (result !is KsResult.Success) {
            PayLog.e("订单id${tradeId} ,errorCode = ${(result as? KsResult.Error)?.code}， 华为支付成功，服务端状态未成功")
            // When reTryTimes reaches 10, every delay has been used, so the result is reported as
            // dealing rather than as a failure.
            if (reTryTimes >= times.size) {
                withContext(Dispatchers.Main) {
                    payCallback?.onPayDealing(payParam.payType, tradeId)
                }
                return
            }
            delay(times[reTryTimes] * 1000L)
            PayLog.i("重试消耗商品 订单号：${tradeId}")
            hwPayStatus(tradeId, receipJson, reTryTimes + 1)
            return
        } else {
            PayLog.i("开始消耗商品 成功状态 ${(result.data as GetOrderStatuResult?)?.orderPayStatusInfo} 订单号：${tradeId}")
        }
        val orderPayStatusInfo = result.data as GetOrderStatuResult?
        val status = orderPayStatusInfo?.orderPayStatusInfo?.status
        // Only status 1 counts as paid; any other value, including a missing status, follows the
        // same retry schedule as a failed request.
        val success = status == 1
        if (success) {
            // productInfo is itself a JSON string that is parsed a second time to read
            // purchaseToken.
            val hwInfo = JSONObject(receipJson)
            val productInfo = hwInfo.optString("productInfo")
            val purchaseToken = JSONObject(productInfo).optString("purchaseToken")
            val result1 = mapOf("hwtoken" to purchaseToken)
            // Uses the activity's application context when an activity is present, otherwise the
            // global application.
            PayManager.notifyPlatOrderConsumed(payParam.activity?.applicationContext ?: AppGlobals.get()!!, result1)
            PayLog.i("消耗商品 成功状态 订单号：${tradeId}")
            withContext(Dispatchers.Main) {
                payCallback?.onPaySuccess(payParam.payType, tradeId, receipJson)
            }
        } else {
            if (reTryTimes >= times.size) {
                withContext(Dispatchers.Main) {
                    payCallback?.onPayDealing(payParam.payType, tradeId)
                }
                return
            }
            PayLog.i("重试消耗商品 订单号：${tradeId}")
            delay(times[reTryTimes] * 1000L)
            hwPayStatus(tradeId, receipJson, reTryTimes + 1)
        }
    }


    override fun onFail(payType: PayType, payState: PayState) {
        payCallback?.onFail(payType, payState)
        // The caller is told about the failure first. Recovery needs a live activity and starts
        // with a retry count of 0.
        if (payState is PayState.PayFail) {
            if (payState.code == PayState.PAY_CODE_NEED_OBTAIN_BUY) {
                payParam.activity?.run {
                    PayManager.resoveUnDeliveryOrdersAuto(application, 0)
                }

            }
        }
    }

    override fun onPayCancel(payType: PayType, tradeId: String?) {
        payCallback?.onPayCancel(payType, tradeId)
    }

    override fun onPayDealing(payType: PayType, tradeId: String?) {
        payCallback?.onPayDealing(payType, tradeId)
    }

    @Throws(JSONException::class)
    override fun onPlatformNotLogin(payType: PayType) {
        payCallback?.onPlatformNotLogin(payType)
    }


}

/*
 * Coordinates a single payment through shared mutable fields. doPay stores the params and
 * callback, then launches _KSPActivity, whose onCreate calls startPay. startPay asks the
 * registered provider for the IPay matching payType, builds a request with it and dispatches it.
 * Results that reach the activity go through handleIntent to that same IPay, and release clears
 * the per-payment state. A second doPay before release overwrites the first call's params and
 * callback, and setProvider must run before paying.
 */
package com.ks.frame.pay

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.ks.frame.pay.callback.OrderDeliveryCallback
import com.ks.frame.pay.callback.PayCallback
import com.ks.frame.pay.config.InAppProductType
import com.ks.frame.pay.core.IPay
import com.ks.frame.pay.core.IPayPlatProvider
import com.ks.frame.pay.core.PayException
import com.ks.frame.pay.core.PayParam
import com.ks.frame.pay.core.PayState
import com.ks.frame.pay.core.PayType
import com.ks.frame.pay.request.IPayReq
import com.ks.frame.pay.util.PayLog
import kotlin.jvm.JvmStatic

/**
 * 支付平台
 */
object PayPlatform {

    /**
     * These fields hold state across the activity launch; if the params are null when startPay
     * runs, the payment fails with "no params".
     */
    private var mPayParam: PayParam? = null
    private var mCallback: PayCallback? = null
    private var mPay: IPay<IPayReq>? = null
    private var mReq: IPayReq? = null

    private var payProvider: IPayPlatProvider? = null

    fun setProvider(payProvider: IPayPlatProvider) {
        PayPlatform.payProvider = payProvider
    }

    /**
     * 支付
     *
     * @param activity 上下文
     * @param payParams 同意约定传入的参数
     * @param payCallback 结果回调
     */
    @JvmStatic
    fun doPay(activity: Activity, payParams: PayParam, payCallback: PayCallback?) {
        PayPlatform.mPayParam = payParams
        PayPlatform.mCallback = payCallback
        _KSPActivity.start(activity)
    }

    private fun _doPay(pay: IPay<IPayReq>?, payReq: IPayReq, payCallback: PayCallback?) {
        pay?.dopay(payReq, payCallback)
    }

    /**
     * 根据支付方式 创建支付请求
     */
    fun createReq(payType: PayType, payParams: PayParam, payCallback: PayCallback?): IPayReq {
        // A missing provider and a provider with no IPay for this type both end in the
        // PayException below, which startPay does not catch.
        val pay = payProvider?.getPay(payType)

        if (pay == null) {
            throw PayException("payplat plugin not find, please regist pay ${payType.name} by first ")
        }

        // The IPay is stored so that _doPay, handleIntent and release all reach the same
        // implementation that built the request.
        mPay = pay

        return pay.createReq(payParams)
    }

    /**
     * 实际开始支付
     */
    @JvmStatic
    internal fun startPay(activity: Activity) {
        PayLog.i("startPay")
        mPayParam?.run {
            // The transit activity is written into the params before createReq, so the request is
            // built with it.
            this.activity = activity
            val req = createReq(payType, this, mCallback)
            _doPay(mPay, req, mCallback)
        } ?: run {
            mCallback?.onFail(
                PayType.PayNotFound(),
                PayState.PayFail(PayState.PAY_CODE_ERR, null, "no params")
            )
            release()
            activity.finish()
        }
    }

    /**
     * 获取平台未发货的订单
     */
    @JvmStatic
    fun getInAppUnDeliveryOrders(
        context: Context,
        @InAppProductType inAppPriceType: Int,
        platOrderCallback: OrderDeliveryCallback
    ) {
        // This does nothing when no provider is set or the provider returns no in-app pay; the
        // same holds for the two methods below.
        payProvider?.getInAppPay()?.getInAppUnDeliveryOrders(
            context,
            inAppPriceType,
            platOrderCallback
        )
    }

    /**
     * 通知平台支付的商品已消费，平台需要发货/服务
     */
    @JvmStatic
    fun notifyPlatOrderConsumed(context: Context, consumeParam: Map<String, String>) {
        payProvider?.getInAppPay()?.notifyInAppPlatConsumeOrder(context, consumeParam)
    }

    /**
     * 获取平台商品
     */
    @JvmStatic
    fun getInAppProducts(context: Context, consumeParam: Map<String, String>) {
        payProvider?.getInAppPay()?.getInAppPlatProducts(context, consumeParam)
    }

    /**
     * Activity 结果回调
     */
    @JvmStatic
    internal fun handleIntent(reqCode: Int, intent: Intent?): Boolean {
        // Returns true, which makes _KSPActivity finish, when the intent is null or no IPay is
        // held; otherwise the IPay's handlerResult decides.
        return intent?.run {
            mPay?.handlerResult(reqCode, intent) ?: true
        } ?: true
    }

    /**
     * Releases the current IPay and clears all per-payment fields; the registered provider is
     * kept.
     */
    fun release() {
        mPay?.release()
        mPay = null
        mCallback = null
        mReq = null
        mPayParam = null
    }

}

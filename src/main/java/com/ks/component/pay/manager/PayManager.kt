/*
 * Runs payments by combining server payment APIs in PayRepository with the third-party platform
 * SDK behind PayPlatform. In a typical payment, the server's doPay response carries
 * platform-specific orderInfo JSON. getParam parses it into a PlatParam based on the numeric pay
 * type, and callPlatPay hands it to the platform on the main thread. Recovering undelivered in-app
 * orders follows a second path. Orders fetched from the platform are checked against the server's
 * status API, consumed when the status is 1, and otherwise checked once more after two seconds.
 * All server access goes through one lazily created repository.
 */
package com.ks.component.pay.manager

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import com.ks.component.pay.model.CreateOrderParam
import com.ks.component.pay.model.CreateOrderResult
import com.ks.component.pay.model.DoPayResult
import com.ks.component.pay.model.GetDoPayParam
import com.ks.component.pay.model.GetOrderStatuResult
import com.ks.component.pay.model.GetPayListParam
import com.ks.component.pay.model.GetPayListResult
import com.ks.component.pay.repository.PayRepository
import com.ks.frame.net.bean.KsResult
import com.ks.frame.pay.PayPlatform
import com.ks.frame.pay.callback.OrderDeliveryCallback
import com.ks.frame.pay.callback.PayCallback
import com.ks.frame.pay.config.InAppProductType
import com.ks.frame.pay.config.UnResolveOrder
import com.ks.frame.pay.core.IPayPlatProvider
import com.ks.frame.pay.core.PayParam
import com.ks.frame.pay.core.PayState
import com.ks.frame.pay.core.PayType
import com.ks.frame.pay.core.PlatParam
import com.ks.frame.pay.core.toPayType
import com.ks.frame.pay.util.PayLog
import com.ks.frame.utils.AppGlobals
import com.ks.frame.utils.json.JsonUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import kotlin.jvm.JvmStatic

object PayManager {
    /**
     * Created on first use and shared by every call in this singleton, including the background
     * coroutines.
     */
    private val payReository: PayRepository by lazy { PayRepository() }

    /**
     * 设置provider, 第三方需要支付的平台, 需要自己写相应的provoider 已经Payplat包的依赖
     */
    fun setProvider(provider: IPayPlatProvider) {
        PayPlatform.setProvider(provider)
    }

    /**
     *  Call the payment platform to directly initiate payment
     *
     *   调用支付平台直接真正发起支付
     */
    fun callPlatPay(
        activity: Activity,
        params: PayParam,
        callback: PayCallback?
    ) {
        // Only Hw payments get the callback wrapped in _WrapPayCallback together with the params;
        // every other type receives the caller's callback unchanged.
        if (params.payType == PayType.Hw) {
            PayPlatform.doPay(activity, params, _WrapPayCallback(params, callback))
        } else
            PayPlatform.doPay(activity, params, callback)
    }

    /**
     *  Call the payment api to initiate the payment directly
     *
     *  调用支付api真正发起支付
     */
    @SuppressLint("CheckResult")
    fun callPayApiThenPay(
        activity: Activity,
        payType: Int,
        tradeNo: String,
        paySource: String,
        callback: PayCallback?,
    ) {
        // Delegates to the overload below with isCustomPrice set to false.
        callPayApiThenPay(activity, payType, tradeNo, paySource, false, callback)

    }


    @SuppressLint("CheckResult")
    fun callPayApiThenPay(
        activity: Activity,
        payType: Int,
        tradeNo: String,
        paySource: String,
        isCustomPrice: Boolean,
        callback: PayCallback?,
    ) {
        // The network call runs on IO, and every callback or platform call switches to Main. The
        // three failure branches report the same PAY_CODE_ERR with the same message: a non-success
        // result, a missing orderInfo, or a null from getParam. Example: payType 8 with orderInfo
        // present yields HwJson, then PayParam(Hw, tradeNo, json), then a wrapped callback in
        // callPlatPay.
        GlobalScope.launch(Dispatchers.IO) {
            val res =
                payReository.doPay(GetDoPayParam(payType, tradeNo, paySource))
            if (res is KsResult.Success) {
                val orderInfo = res.data?.payCreateInfo?.payResultJson?.orderInfo
                if (orderInfo != null) {
                    // getParam returns null for any pay type other than 1, 2, 8 or 18, which sends
                    // control to the elvis failure branch below.
                    getParam(payType, orderInfo)?.let {
                        val params = PayParam(payType.toPayType(), tradeNo, it)
                        // Must be set before dispatch because callPlatPay passes this same
                        // PayParam object to the platform.
                        params.isUseCustomPrice = isCustomPrice
                        withContext(Dispatchers.Main) {
                            callPlatPay(activity, params, callback)
                        }
                    } ?: withContext(Dispatchers.Main) {
                        callback?.onFail(
                            payType.toPayType(),
                            (PayState.PayFail(
                                PayState.PAY_CODE_ERR,
                                res.isOk(),
                                "支付api调用失败"
                            ))
                        )
                    }

                } else {
                    withContext(Dispatchers.Main) {
                        callback?.onFail(
                            payType.toPayType(),
                            (PayState.PayFail(
                                PayState.PAY_CODE_ERR,
                                res.isOk(),
                                "支付api调用失败"
                            ))
                        )
                    }
                }
            } else {
                withContext(Dispatchers.Main) {
                    callback?.onFail(
                        payType.toPayType(),
                        (PayState.PayFail(
                            PayState.PAY_CODE_ERR,
                            res?.isOk(),
                            "支付api调用失败"
                        ))
                    )
                }
            }
        }


    }


    @JvmStatic
    fun notifyPlatOrderConsumed(context: Context, consumeParam: Map<String, String>) {
        // Forwards the map unchanged; resolveOrder and retryOrders build it with the single key
        // "hwtoken".
        PayPlatform.notifyPlatOrderConsumed(context, consumeParam)
    }

    /**
     *  获取第三方平台的未发送的订单(符号条件的), 比如华为支持获取 消费品和一次性商品的订单
     *
     * @param context  Hw platform needs Context parameter
     *
     * @param inAppPriceType in-app product type
     *
     * @param platOrderCallback  The callback of the get operation
     */
    @JvmStatic
    fun getPlatUnResoveOrders(
        context: Context,
        @InAppProductType inAppPriceType: Int,
        platOrderCallback: OrderDeliveryCallback
    ) {
        // Only fetches the orders for the callback; unlike resoveUnDeliveryOrdersAuto, it does no
        // server status check and no consumption.
        PayPlatform.getInAppUnDeliveryOrders(
            context, inAppPriceType, platOrderCallback
        )
    }

    /**
     * 自动处理第三方平台异常订单 (内部对于没发货成功的订单会间隔2s再查询一次)
     * @param context  内部使用其application的context
     */
    @JvmStatic
    fun resoveUnDeliveryOrdersAuto(context: Context, @InAppProductType inAppPriceType: Int) {
        // The application context is what the async callback, the coroutine and resolveOrder
        // capture, so the caller's Activity is not held.
        val ctx = context.applicationContext
        PayPlatform.getInAppUnDeliveryOrders(
            ctx, inAppPriceType, object : OrderDeliveryCallback {
                override fun onDeliveryOrders(payType: PayType, orders: List<UnResolveOrder>) {
                    PayLog.i(payType.name + " onDeliveryOrders 异常单来了")
                    // Orders are handled one after another in a single coroutine. Each one whose
                    // first check fails waits 2 s in retryOrders, so three such orders take at
                    // least 6 s.
                    GlobalScope.launch(Dispatchers.IO) {
                        orders?.forEach { order ->
                            resolveOrder(payType, order,ctx)
                        }
                    }
                }
            })

    }

    /**
     * Only Hw orders are processed; Vivo and every other type return without doing anything. An Hw
     * order whose json is null is skipped.
     */
    suspend fun resolveOrder(payType: PayType, order: UnResolveOrder,ctx:Context?) {
        when (payType) {
            PayType.Hw -> {
                val orderJson = order.json ?: kotlin.run {
                    return
                }
                PayLog.i(payType.name + "  异常单 request statusApi")
                // The Hw order JSON is sent as the receipt for the server status query.
                payReository.getPaystate(order.tradeNo, orderJson).let { res ->
                    if (res is KsResult.Success) {
                        PayLog.i(payType.name + "  异常单 订单状态发货成功")
                        val status = res.data?.orderPayStatusInfo
                        // Any status other than 1 goes to retryOrders, and so does a missing
                        // orderPayStatusInfo, because a null status also fails this check.
                        if (status?.status == 1) {
                            //如果发货成功了 开始消耗
                            JSONObject(orderJson).let { json ->
                                val productInfo = json.optString("productInfo")
                                // developerPayload is read only for the log line below.
                                val developerPayload = json.optString("developerPayload")
                                // productInfo is a JSON string nested inside the order JSON. If it
                                // is missing, optString gives an empty string, and JSONObject
                                // rejects that with a JSONException.
                                val productJson = JSONObject(productInfo)
                                val purchaseToken = productJson.optString("purchaseToken")

                                val consumeParam = mapOf(
                                    "hwtoken" to purchaseToken,
                                )
                                PayLog.i(" " + payType.name + "  开始消耗商品  $status 订单号：$developerPayload")
                                // AppGlobals is used only when ctx is null;
                                // resoveUnDeliveryOrdersAuto always passes its application
                                // context.
                                PayPlatform.notifyPlatOrderConsumed(
                                    ctx?:AppGlobals.get()!!, consumeParam
                                )
                            }
                        } else {
                            // A successful response whose status is not 1 is retried the same way
                            // as a failed request.
                            retryOrders(order, orderJson, payType,ctx)
                        }
                    } else {  //请求失败
                        //稍后再次请求
                        retryOrders(order, orderJson, payType,ctx)
                    }
                }
            }

            PayType.Vivo -> {

            }
            else -> return

        }
    }

    /**
     * Makes exactly one more status check after a 2000 ms suspend. If that check also fails, or
     * returns a status other than 1 or no status info, nothing else happens and the order stays
     * unconsumed. The consumption steps repeat those in resolveOrder.
     */
    private suspend fun retryOrders(
        order: UnResolveOrder,
        orderJson: String,
        payType: PayType,
        ctx: Context?
    ) {
        // delay suspends the coroutine instead of blocking the IO thread, so other coroutines can
        // use the thread meanwhile.
        delay(2000)
        payReository.getPaystate(order.tradeNo, orderJson).let { res ->
            if (res is KsResult.Success) {
                res.data?.orderPayStatusInfo?.let { status ->
                    if (status.status == 1) {
                        //如果发货成功了 开始消耗
                        JSONObject(orderJson).let { json ->
                            val productInfo = json.optString("productInfo")
                            val developerPayload = json.optString("developerPayload")
                            val productJson = JSONObject(productInfo)
                            val purchaseToken = productJson.optString("purchaseToken")

                            val consumeParam = mapOf(
                                "hwtoken" to purchaseToken,
                            )
                            PayLog.i(" " + payType.name + "  开始消耗商品  $status 订单号：$developerPayload")
                            PayPlatform.notifyPlatOrderConsumed(
                                ctx ?: AppGlobals.get()!!, consumeParam
                            )
                        }

                    }
                }

            }
        }
    }


    /**
     * 创建订单
     * @return KsResult<CreateOrderResult>
     */
    suspend fun createOrder(createParam: CreateOrderParam): KsResult<CreateOrderResult> {
        // Passes the request straight to the repository; no platform call happens here.
        return payReository.createOrder(createParam)
    }

    /**
     *  获取支付渠道
     *  @param productId numeric product id
     *  @return KsResult<GetPayListResult>
     */
    suspend fun getPayList(productId: String): KsResult<GetPayListResult> {
        // productId must parse as an Int. For example, "12" becomes the list [12], and a
        // non-numeric string throws NumberFormatException.
        return getPayList(listOf(productId.toInt()))


    }

    /**
     * 获取支付方式
     */
    suspend fun getPayList(productIdList: List<Int>): KsResult<GetPayListResult> {
        val params = GetPayListParam(productIdList)
        return payReository.getPayTypeList(params)
    }


    /** call pay api
     *
     *  调用真正的支付发起接口 获取支付所需数据
     */
    suspend fun callPayApi(
        payType: Int,
        tradeNo: String,
        paySource: String,

        ): KsResult<DoPayResult> {
        // Sends the same request as callPayApiThenPay but returns the raw result without parsing
        // orderInfo or launching the platform.
        return payReository.doPay(GetDoPayParam(payType, tradeNo, paySource))
    }

    /** 获取支付状态
     *
     * @param receipt 如果有收据 需要传给server
     */
    suspend fun getPaystatus(
        tradeNo: String,
        receipt: String? = null,
    ): KsResult<GetOrderStatuResult> {

        // receipt defaults to null; resolveOrder and retryOrders pass the Hw order JSON here.
        return payReository.getPaystate(tradeNo, receipt)
    }

    /**
     *  get my Order byListPage
     *
     *  获取个人订单 (分页区分)
     */
    suspend fun getMyOrderList(orderStatus: Int, pageNo: Int, pageSize: Int) =
        payReository.getMyOrderPayList(orderStatus,pageNo, pageSize)


    /**
     * wrap create param to call payPlat
     *
     * 解析支付特定json数据(特定支付平台的数据) 解析结果交给支付平台去支付
     */
    private fun getParam(paytype: Int, json: String): PlatParam? {
        // Maps server pay type codes to parse classes: 1 uses WxJson, 2 uses AliJson, 8 uses
        // HwJson and 18 uses VivoPayParam. The same Int is converted separately with toPayType
        // when PayParam is built.
        return when (paytype) {
            1 -> {
                JsonUtil.fromJson(json, PlatParam.WxJson::class.java)
            }
            2 -> {
                JsonUtil.fromJson(json, PlatParam.AliJson::class.java)
            }
            8 -> {
                JsonUtil.fromJson(json, PlatParam.HwJson::class.java)
            }
            18 -> {
                JsonUtil.fromJson(json, PlatParam.VivoPayParam::class.java)
            }
            else -> null
        }

    }


}

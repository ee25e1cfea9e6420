package com.ks.frame.pay.core

import android.content.Context
import com.ks.frame.pay.callback.OrderDeliveryCallback
import com.ks.frame.pay.config.InAppProductType

/**
 * Contract for the in-app product flow: list platform products, look up one product, recover
 * orders not yet delivered, and report delivered orders back to the platform.
 */
interface IInAppPay {
    /**
     * 获取平台道具商品信息
     * @param context
     * @param param
     */
    fun getInAppPlatProducts(context: Context,param:Map<String,String>)

    /**
     * 获取单个商品然后
     * @param productId
     */
    fun getInAppPlatProductInfo(productId: String)

    /**
     * 获取未发货的订单
     * @param context
     * @param callback
     */
    fun getInAppUnDeliveryOrders(context: Context,@InAppProductType type:Int, callback: OrderDeliveryCallback?)

    /**
     * 订单宣发成功之后，通知平台service
     * @param context
     * @param consumeParams
     */
    fun notifyInAppPlatConsumeOrder(context: Context,consumeParams:Map<String, String>)

}

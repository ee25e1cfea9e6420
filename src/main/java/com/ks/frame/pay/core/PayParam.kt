/*
 * Holds the inputs for one payment request: the pay type, the order number, a string map of
 * platform parameters, optional flags, an activity and a PlatParam. Every constructor ends in the
 * two-argument one, so payType and tradeNo are always set. The setter methods return the same
 * instance, so calls can be chained.
 */
package com.ks.frame.pay.core

import android.app.Activity

class PayParam {
    lateinit var payType: PayType
    var tradeNo: String?  //唯一订单编号
    val payParams: MutableMap<String, String> by lazy { mutableMapOf<String, String>()}

    var isSubscribe: Boolean? = false //连续包月
    var param: PlatParam? = null
    constructor(payType: PayType, tradeNo: String) {
        this.payType = payType
        this.tradeNo = tradeNo
    }
    var isUseCustomPrice = false
    var activity: Activity? = null
    constructor(payType: PayType,tradeNo: String,payParams: PlatParam?): this(payType,tradeNo)  {
        this.param = payParams
    }

    constructor(payType: PayType,tradeNo: String,isUseHwCustomPrice: Boolean?=false):this(payType,tradeNo){
        // A null argument counts as false, because only an exact true enables the custom price.
        this.isUseCustomPrice = isUseHwCustomPrice == true
    }


    fun useCustomHwPrice(): PayParam {
        this.isUseCustomPrice = true
        return this
    }

    /**
     * 添加支付参数
     * @param key 统一键值，参看 PayConstant
     * @param value 具体的值
     */
    fun addParam(key: String, value: String):PayParam {
        this.payParams[key] = value
        return this
    }

    fun addParam(params: Map<String, String>): PayParam {
        payParams.putAll(params)
        return this
    }

    fun payType(payTypeInt: Int): PayParam {
        // An unknown number does not throw here; it yields a PayNotFound holding that number.
        this.payType = PayType.getPayType(payTypeInt)
        return this
    }

    fun payType(payType: PayType): PayParam {
        this.payType = payType
        return this
    }
}

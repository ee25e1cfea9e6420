/*
 * Sealed hierarchy of payment parameter holders, one subclass per payment channel shape: WeChat,
 * Alipay, Huawei, vivo and OPPO fields, plus generic key-value and raw-string forms. Callers can
 * branch exhaustively over the subclasses with when.
 */
package com.ks.frame.pay.core

sealed class PlatParam {
    /**
     * 微信的
     */
    data class WxJson(
        var appid: String? = null,
        var sign: String? = null,
        var prepayid: String? = null,
        var partnerid: String? = null,
        var packagee: String? = null,
        var noncestr: String? = null,
        var mwebUrl: String? = null,
        var timestamp: String? = null
    ) : PlatParam()
    /**
     * alipay的
     */
    data class AliJson(
        var order_info: String? = null
    ) : PlatParam()

    /**
     * Kv类型
     */
    class KvPayParam : PlatParam() {
        /**
         * Created on first access; get, put and getMap all share this one map, and getMap hands
         * back the live mutable instance.
         */
        val params: MutableMap<String, Any> by lazy {
            mutableMapOf()
        }

        /**
         * Returns null for any key never put.
         */
        operator fun get(key: String): Any? = params[key]

        /**
         * Returns this object, so calls chain, e.g. put("a", 1).put("b", 2); a repeated key
         * overwrites the earlier value.
         */
        fun put(key: String, value: Any) = apply {
            params[key] = value
        }

        fun getMap() = params

    }

    /**
     * String的
     */
    class StringPayParam(
        var param: String
    ) : PlatParam()

    /**
     * 应用内购方式需要的（华为）
     */
    data class HwJson(
        val productId: String? = null,
        var priceType: Int? = 0,
        var productName: String?,
        var payAmount: String?,
        var country: String?,
        var currency: String? = "CNY"
    ) : PlatParam(){
        /**
         * Declared in the body, so these two fields are left out of the data class's equals,
         * hashCode, toString and copy.
         */
        var sdkChannel: String? = "1"
        var serviceCatalog: String? = "X5"
    }


    /**
     * orderAmount is the only non-nullable field; every field defaults to an empty string.
     */
    data class VivoPayParam(
        var appId: String? = "",
        var signature: String? = "",
        var cpOrderNumber: String? = "",
        var productName: String? = "",
        var productDesc: String? = "",
        var orderAmount:String = "",
        var notifyUrl:String? = "",
    ) : PlatParam()

    data class OppoPayParam(
        var orderId: String? = "",
        var ext: String? = "",
        var cpOrderNumber: String? = "",
        var productName: String? = "",
        var productDesc: String? = "",
        var orderAmount:String = "",
        var notifyUrl:String? = "",
    ) : PlatParam()
}

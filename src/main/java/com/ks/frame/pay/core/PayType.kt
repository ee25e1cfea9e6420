/*
 * Represents the payment channels: each known channel is a singleton object carrying an integer
 * code and a display name, and unknown codes become PayNotFound instances. The constructor is
 * private, so only the types nested here can extend PayType. The companion lists the integer
 * codes, and getPayType maps a code back to a PayType, which PayParam.payType(Int) and
 * Int.toPayType rely on.
 */
package com.ks.frame.pay.core

import kotlin.jvm.JvmStatic

/**
 * 支付类型
 */
abstract class PayType private constructor(val type:Int, val name:String? = null) {


    /**
     * 微信支付
     */
    object Wx : PayType(type = Wx_Pay, name = "微信支付")


    /**
     * 阿里支付
     */
    object Ali : PayType(type = ALi_Pay, name = "支付宝")

    /**
     * 天猫
     */
    object TMall : PayType(type = TMall_Pay, name = "天猫支付")

    /**
     * K币支付
     */
    object KPay : PayType(type = K_Pay, name = "k币支付")

    /**
     * 百度支付
     */
    object Baidu : PayType(type = Baidu_Pay, "百度支付")

    /**
     * MeiZu carries the code 15, the same code that MeiTuan uses.
     */
    object MeiZu : PayType(type = MeiTuan_Pay, name = "魅族支付")

    /**
     * Mi carries 16, which getPayType maps back to this object.
     */
    object Mi : PayType(type = Mi_Pay, name = "小米支付")

    /**
     * 华为支付
     */
    object Hw : PayType(type = Hw_Pay, name = "华为支付")

    /**
     * oppo
     */
    object Oppo : PayType(type = Oppo_Pay, name = "oppo支付")

    /**
     * VIVO
     */
    object Vivo : PayType(type = Vivo_pay, name = "Vivo支付")

    /**
     * 招行
     */
    object CMBC : PayType(type = CMBC_Pay, name = "招行支付")

    /**
     * JD，京东支付
     */
    object JD : PayType(type = JD_Pay, name = "京东支付")

    /**
     * 美团支付
     */
    object MeiTuan : PayType(type = MeiTuan_Pay, name = "美团支付")

    /**
     * 未知支付类型
     * @property type Int
     * @constructor
     */
     class PayNotFound(type:Int=NotFound): PayType(type = type,"未知支付类型")
    /**
     * Several codes share a value: 16 is used by Wx_QrCode_Pay, QrCode_Pay and Mi_Pay, 17 by
     * Ali_QrCode_Pay and TMall_Pay, 14 by CMBC_Pay and JD_Pay, and 15 by MeiTuan_Pay and
     * MeiZu_Pay.
     */
    companion object{
        /**
         * 微信支付
         */
        const val Wx_Pay = 1

        /**
         * Ali 支付
         */
        const val ALi_Pay = 2

        /**
         * 微信扫码支付
         */
        const val Wx_QrCode_Pay = 16

        /**
         * 扫码支付
         */
        const val QrCode_Pay = 16

        /**
         * K币支付
         */
        const val K_Pay = 4

        /**
         * 兑换码支付
         */
        const val Redeem_Code_Pay = 5

        /**
         * 礼品卡支付或者优惠券
         */
        const val GiftCard_Pay = 6

        /**
         * 赠送支付，内部支付方式
         */
        const val Give_Pay = 7

        /**
         * 百度支付
         */
        const val Baidu_Pay = 10

        /**
         * 零元购支付
         */
        const val Zero_Pay = 9

        /**
         * 美团支付
         */
        const val MeiTuan_Pay = 15

        /**
         * 魅族支付
         */
        const val MeiZu_Pay = 15

        /**
         * 小米支付
         */
        const val Mi_Pay = 16

        /**
         * 活动大礼包金币
         */
        const val ActEvent_Pay = 11

        /**
         * 华为支付
         */
        const val Hw_Pay = 8


        /**
         * oppo支付
         */
        const val Oppo_Pay = 12

        /**
         * vivo 支付
         */
        const val Vivo_pay = 18


        /**
         * 头条支付
         */
        const val TouTiao_Pay = 13

        /**
         * 银行卡支付
         */
        const val BankCark_Pay = 23

        /**
         * 支付宝扫码支付
         */
        const val Ali_QrCode_Pay = 17

        /**
         * 招行支付
         */
        const val CMBC_Pay = 14

        /**
         * 天猫支付
         */
        const val TMall_Pay = 17

        /**
         * 京东支付
         */
        const val JD_Pay = 14

        /**
         * 未找到
         */
        const val NotFound = -1
        /**
         * Never returns null or throws. A code with no branch, such as 5, gets a fresh
         * PayNotFound(5) on each call, and because PayNotFound is not a data class, two such
         * results are not equal.
         */
        @JvmStatic
        fun getPayType(type: Int): PayType {
            // Branches are tried in order and the first match wins, so 16 yields Mi, 17 yields
            // TMall and 15 yields MeiTuan.
            return when (type) {
                Wx_Pay -> Wx
                TMall_Pay -> TMall
                ALi_Pay -> Ali
                K_Pay -> KPay
                Baidu_Pay -> Baidu
                MeiTuan_Pay -> MeiTuan
                Mi_Pay -> Mi
                Oppo_Pay -> Oppo
                Vivo_pay->Vivo
                Hw_Pay->Hw
                else -> PayNotFound(type)
            }
        }
    }
}

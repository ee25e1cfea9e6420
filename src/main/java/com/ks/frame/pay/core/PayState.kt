/*
 * Models the outcome of a payment as a sealed set of states, so a when over PayState can cover all
 * five cases without an else branch. Paying, PayNotSure and PayFail are data classes that compare
 * by their fields, while PayOk and PayCancel compare by identity.
 */
package com.ks.frame.pay.core

/**
 * 支付的状态分类
 */
sealed class PayState {
    /**
     * 支付成功
     */
    class PayOk: PayState()

    /**
     * 支付进行中，大多数系统 不需要关注该回调，当检测到支付之后到用户当前界面的时候，需要关注该回调
     */
    data class Paying(val info:String): PayState()

    /**
     * 支付取消的
     */
    class PayCancel<T>: PayState()

    /**
     * 支付结果不明，比如网络断了，或者其他各种不明原因等无法及时拿到其回调结果
     */
     data class PayNotSure(val info:String):PayState()
    /**
     * 支付失败
     */
     data class PayFail(val code:Int,val srcCode:Any?=null,var msg:String?=null): PayState() {
        /**
         * For example, PayFail(-1, "x", "m") prints as pay code -1  srccode = x errormsg =m.
         */
        override fun toString(): String {
            return "pay code $code  srccode = $srcCode errormsg =$msg"
        }
    }
    /**
     * Holds the numeric result codes: negative ones for error, cancel and missing app, and
     * positive ones for network and component problems.
     */
    companion object{
        //=======================================================
        /**
         * 支付成功
         */
        val PAY_CODE_OK = 0

        /**
         * 支付错误
         */
        val PAY_CODE_ERR = -1
        /**
         * 支付用户取消支付
         */
        val PAY_USER_CACELED_ERR = -2

        /**
         * 应用没有安装或者版本不支持
         */
        val PAY_ERROR_NOFOUND = -3

        /**
         * 网络异常
         */
        val PAY_NETWORK_NOT_AVAILABLE_ERR = 1

        /**
         * 网络请求超时
         */
        val PAY_REQUEST_TIME_OUT_ERR = 2

        /**
         * 支付组件没有注册
         */
        val ERROR_PAY_COMPONENT_NOT_REGIST = 4

        /**
         * 支付组件没有初始化
         */
        val ERROR_PAY_COMPONENT_NOT_INIT = 5
        /**
         * 支付请求过快
         */
        val PAY_CODE_REPEAT_REQ = 6

        /**
         * 需要订阅才可以进行网络购买（google pay）
         */
        val PAY_CODE_NEED_OBTAIN_BUY = 7

    }
}

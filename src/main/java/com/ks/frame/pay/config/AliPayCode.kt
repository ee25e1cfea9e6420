/*
 * String resultStatus values returned by the Alipay SDK. AliPayReq compares the same literals
 * directly, and 4000 falls into its generic failure branch.
 */
package com.ks.frame.pay.config

object AliPayCode {

    /**
     * 支付成功
     */
    const val ALI_PAY_SUCESS: String = "9000";

    /**
     * 支付等待确认
     */
    const val ALI_PAY_WAIT_CONFIRM = "8000";

    /**
     * 网络连接错误
     */
    const val ALI_PAY_NET_ERROR: String = "6002";

    /**
     * 支付结果未知
     */
    const val ALI_PAY_UNKNOW: String = "6004";


    /**
     * 用户中途取消
     */
    const val ALI_PAY_USER_CANCEL: String = "6001";

    /**
     * 重复请求
     */
    const val ALI_PAY_REQUST_REPEAT: String = "5000";

    /**
     * 支付失败
     */
    const val ALI_PAY_FAIL: String = "4000";

}

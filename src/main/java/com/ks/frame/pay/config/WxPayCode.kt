/*
 * Int result codes for WeChat payment: 0 success, -1 failure, -2 user cancel (named
 * ALI_PAY_USER_CANCEL here), and -3 to -7 for send failure, denied auth, unsupported, ban and
 * missing app.
 */
package com.ks.frame.pay.config

object WxPayCode {

    /**
     * 支付成功
     */
    const val WX_PAY_SUCESS: Int = 0;

    /**
     * 支付失败
     */
    const val WX_PAY_ERROR = -1;

    /**
     * 用户取消
     */
    const val ALI_PAY_USER_CANCEL = -2;

    /**
     * 发送失败
     */
    const val WECHAT_SENT_FAILED_ERR = -3;

    /**
     * 权限被拒绝
     */
    const val WECHAT_AUTH_DENIED_ERR = -4;

    /**
     * 不支持此功能
     */
    const val WECHAT_UNSUPPORT_ERR = -5;

    /**
     * 被微信封禁,比如刷单
     */
    const val WECHAT_BAN_ERR = -6;

    /**
     * 未安装微信或者微信版本过低
     */
    const val WECHAT_NOT_INSTALLED_ERR = -7;



}

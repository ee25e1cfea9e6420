/*
 * Int payment status codes with the VIVO_ prefix: 0 success, -1 cancel, -2 through -11 specific
 * errors, and -100 unknown.
 */
package com.ks.frame.pay.config

/**
 * Each constant has the same value and description as the PayCode constant with the same suffix;
 * for example, VIVO_PAY_ERROR_REPEAT and PAY_ERROR_REPEAT are both -9.
 */
object VivoPayCode {
    /**
     *支付成功状态码
     **/
    const val VIVO_PAY_OK = 0

    /**
     *用户取消支付
     **/
    const val VIVO_PAY_CANCEL = -1

    /**
     *支付出错
     **/
    const val VIVO_PAY_ERRORs = -2

    /**
     *参数不安全
     **/
    const val VIVO_PAY_ERROR_PARAM_UNSAFE_ = -3

    /**
     *支付超时
     **/
    const val VIVO_PAY_OUT_TIME = -4

    /**
     *没支付完,获取到没支付完的订单回调
     **/
    const val VIVO_PAY_NOT_PAY_ALL = -5

    /**
     *通道出错
     **/
    const val VIVO_PAY_ERROR_CHANNAL = -6

    /**
     *启动桌面sdk出错
     **/
    const val VIVO_PAY_ERROR_INIT_DESK = -7

    /**
     *卫士证书校验失败
     **/
    const val VIVO_PAY_EOOROR_CERTIFICATION = -8

    /**
     *重复请求
     **/
    const val VIVO_PAY_ERROR_REPEAT = -9

    /**
     *服务器返回失败
     **/
    const val VIVO_PAY_SERVER_ERROR = -10

    /**
     *免密不支持
     **/
    const val VIVO_PAY_ERROR_SAFE_UNSUPPORT = -11

    /**
     * 错误未知
     * Error unknown
     */

    const val VIVO_PAY_ERROR_UNKNOW = -100
}

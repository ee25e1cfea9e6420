package com.ks.frame.pay.core

/**
 * 支付的 异常类
 */
class PayException(errorMsg:String): RuntimeException(errorMsg)

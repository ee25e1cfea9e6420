package com.ks.frame.pay.config

/**
 * 未处理的订单
 */
data class UnResolveOrder(var tradeNo: String, var json: String)

package com.ks.component.pay.model

/**
 *  @description :  订单支付信息
 */
data class OrderPayStatus(
    var status: Int? = null,// 查询返回订单支付状态；1-支付成功，0-待支付，2-支付异常，3-支付取消（已关闭），
    var payType: Int? = null, // 1-苹果支付，2-微信支付，3-支付宝，4-抖音，延迟才有
    var payAmount: String? = null, //订单交易金额
    var jumpType: Int? = null,//支付状态跳转类型。1-无跳转，2-跳转书城，3-跳转订单页；目前仅在待支付订单场景有跳转书城和订单页的区别
    var tradeNo: String? = null,//交易号
    var tradeId: String? = null//交易id
)

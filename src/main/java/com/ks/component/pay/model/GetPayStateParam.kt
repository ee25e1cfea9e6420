package com.ks.component.pay.model

/**
 *  @description :   获取支付状态接口参数
 */
data class GetPayStateParam(
    var tradeNo: String,
    var receipt: String? = null
)

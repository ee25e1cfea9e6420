package com.ks.component.pay.model

/**
 * 获取订单状态
 */
data class GetOrderStatuResult(
    var orderPayStatusInfo: OrderPayStatus? = null,
)

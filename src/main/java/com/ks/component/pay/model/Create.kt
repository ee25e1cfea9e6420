package com.ks.component.pay.model

/**
 * 订单返回参数
 */
data class Create(
    var orderInfo: String? = null,
)

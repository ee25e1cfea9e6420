package com.ks.component.pay.model

import java.io.Serializable

/**
 * 去支付参数
 */
data class GetDoPayParam(
    val payType: Int,
    var tradeNo: String,
    var paySource: String,
    var openIdval: String? = null
) : Serializable

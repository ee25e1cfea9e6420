package com.ks.component.pay.model

/**
 *  @description :  获取支付列表参数
 */
data class GetPayListParam(
 var productIdList:List<Int>? = null,
 var clientType: Int =2//客户端类型。1-微信小程序，2-Android，3-IOS，4-鸿蒙，
)

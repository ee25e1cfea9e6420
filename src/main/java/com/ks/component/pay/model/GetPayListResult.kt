/*
 * Holds the list of available pay types and a pay source string.
 */
package com.ks.component.pay.model

/**
 *  @description :  获取支付列表数据
 */
class GetPayListResult {
     var payTypeListQueryInfos: List<PayTypeBean>?=null
     var paySource:String?=null
}

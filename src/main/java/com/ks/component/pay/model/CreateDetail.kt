/*
 * Carries an order's trade number and paid amount, both nullable strings.
 */
package com.ks.component.pay.model

data class CreateDetail(
    var tradeNo: String? = null,//订单号/流水号
    var realPrice: String? = null,//实付金额
)

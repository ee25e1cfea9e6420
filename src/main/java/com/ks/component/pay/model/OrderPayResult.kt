/*
 * Wraps a single nullable order payment status as a result object.
 */
package com.ks.component.pay.model

/**
 *  @description : 订单支付
 */
class OrderPayResult {
    var orderPayStatusInfo: OrderPayStatus? = null
}

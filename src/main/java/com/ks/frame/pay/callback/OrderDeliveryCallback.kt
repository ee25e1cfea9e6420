/*
 * Receives one pay type's unresolved orders, each a trade number plus its JSON.
 */
package com.ks.frame.pay.callback

import com.ks.frame.pay.config.UnResolveOrder
import com.ks.frame.pay.core.PayType

/**
 * 处理未处理的订单
 */
interface OrderDeliveryCallback {

    fun onDeliveryOrders(payType: PayType, orders: List<UnResolveOrder>)

}

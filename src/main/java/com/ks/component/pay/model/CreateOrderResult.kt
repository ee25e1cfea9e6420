/*
 * Wraps an optional CreateDetail for an order-creation response.
 */
package com.ks.component.pay.model

data class CreateOrderResult(
    var orderCreateInfo: CreateDetail? = null,
    )

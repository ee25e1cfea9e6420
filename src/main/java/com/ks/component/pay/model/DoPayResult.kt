/*
 * Wraps an optional CreatePayResult in a class marked Serializable.
 */
package com.ks.component.pay.model

import java.io.Serializable

data class DoPayResult(
    var payCreateInfo: CreatePayResult? = null,
) : Serializable

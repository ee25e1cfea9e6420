/*
 * A plain payment option; both fields stay null until set.
 */
package com.ks.component.pay.model

/**
 *  @description :  支付方式（payType 同 PayType 的类型值）
 */
class PayTypeBean {
    var payType: Int? = null
    var payName: String? = null
}

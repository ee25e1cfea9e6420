/*
 * Supplies payment implementations to the pay framework: getPay returns a new AliPay for
 * PayType.Ali, a new WxPay for PayType.Wx, and null for any other type.
 */
package com.ks.picturebooks.provider

import com.ks.component.pay.manager.PayManager
import com.ks.frame.base.BaseApplication
import com.ks.frame.pay.alipay.AliPay
import com.ks.frame.pay.core.IInAppPay
import com.ks.frame.pay.core.IPay
import com.ks.frame.pay.core.IPayPlatProvider
import com.ks.frame.pay.core.PayType
import com.ks.frame.pay.request.IPayReq
import com.ks.frame.pay.wxpay.WxPay

class PayProvider : IPayPlatProvider {

    /**
     * Each construction calls PayManager.resoveUnDeliveryOrdersAuto with the application context,
     * so this runs every time an instance is created.
     */
    init {
        PayManager.resoveUnDeliveryOrdersAuto(BaseApplication.context,0)
    }

    override fun getPay(payType: PayType): IPay<IPayReq>? {
        return when (payType) {
            PayType.Ali -> {
                AliPay()
            }
            PayType.Wx -> {
                WxPay()
            }
            else -> null
        }
    }

    override fun getInAppPay(): IInAppPay? {
        return null
    }

    override fun isSupport(payType: PayType): Boolean {
        return false
    }
}

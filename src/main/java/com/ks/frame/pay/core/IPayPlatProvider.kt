package com.ks.frame.pay.core

import com.ks.frame.pay.request.IPayReq

/**
 * Picks the IPay implementation for a PayType; callers should check isSupport first, since getPay
 * may throw PayException.
 */
interface IPayPlatProvider {
    /**
     * 选择特定类型的支付服务
     * @param payType 支付服务类型
     * @return 支付服务
     */
    @Throws(PayException::class)
    fun getPay(payType: PayType):IPay<IPayReq>?



    /**
     * 返回支持的类型具体的服务类型
     * @param payType 支付类型
     * @return 返回
     */
    fun  isSupport(payType: PayType):Boolean

    /**
     * inapp 应用内部支付
     */
    fun getInAppPay():IInAppPay?
}

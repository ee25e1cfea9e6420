package com.ks.frame.pay.core

import android.content.Intent
import com.ks.frame.pay.callback.PayCallback
import com.ks.frame.pay.request.IPayReq
import com.ks.frame.pay.request.PayInitConfig

/**
 * 支付核心
 */
interface IPay<out T> {

   /**
    * Reports which PayType this implementation serves, so a provider can match it against the type
    * a caller asks for.
    */
   fun type():PayType
    /**
     * 创建支付需求
     * @param payParams 需要的支付参数，跟平台有关系
     * @return 支付平台需要的参数
     */
   @Throws(PayException::class)
    fun createReq(payParams: PayParam): IPayReq

    /**
     * 发起支付
     * @param request 支付请求
     * @param payCallback 支付结果
     */
    @Throws(PayException::class)
    fun dopay( request: @UnsafeVariance T, payCallback: PayCallback?)

    /**
     * 注册支付平台信息，用户注册到对应支付平台
     * @param init 初始化平台参数
     */
    @Throws(PayException::class)
    fun init(init: PayInitConfig)

    /**
     * 释放支付组件
     */
    @Throws(PayException::class)
    fun release()


    /**
     * 是否已初始化
     */
    fun hasInit():Boolean

    /**
     * 处理支付的回调事件，有些平台需要回到app 再退出支付事件。
     * @param requestCode 请求码
     * @param data  数据
     * @return 是否成功
     */
   fun handlerResult(requestCode:Int, data: Intent):Boolean


}

/*
 * Declares the trade endpoints as Retrofit suspend functions, each returning a KsResponse wrapper
 * around its payload. The four POST calls send their parameter object as the body, with an
 * explicit JSON Content-Type header. The order list is a GET whose filters travel as query
 * parameters. Every path starts with a slash, so Retrofit resolves it against the host of the base
 * URL and drops any path the base URL has.
 */
package com.ks.component.pay.repository

import com.ks.component.pay.model.CreateOrderParam
import com.ks.component.pay.model.CreateOrderResult
import com.ks.component.pay.model.DoPayResult
import com.ks.component.pay.model.GetDoPayParam
import com.ks.component.pay.model.GetOrderStatuResult
import com.ks.component.pay.model.GetPayListParam
import com.ks.component.pay.model.GetPayListResult
import com.ks.component.pay.model.GetPayStateParam
import com.ks.frame.net.bean.KsResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * PayRepository creates this through KsRetrofitClient.getService, and it reaches callers only
 * through that repository's safeApiCall wrappers.
 */
interface PayService {
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("/trade/pay/type/list")
   suspend fun getPayTypeList(@Body body: GetPayListParam): KsResponse<GetPayListResult>


    /**
     * Despite its getter-like name, this is a POST that creates a payment and returns DoPayResult.
     * PayRepository.doPay calls it.
     */
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("/trade/pay/create")
    suspend fun getDoPayParam(@Body body: GetDoPayParam): KsResponse<DoPayResult>

    /**
     * 创建订单
     */
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("/trade/order/create")
    suspend fun createOrder(@Body body: CreateOrderParam): KsResponse<CreateOrderResult>

    /**
     * 获取订单状态
     */
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("/trade/order/payStatus")
    suspend fun getPayStatus(@Body param: GetPayStateParam): KsResponse<GetOrderStatuResult>

    /**
     * 获取订单列表
     */
    @Headers("Content-Type:application/json; charset=UTF-8")
    @GET("/trade/order/list")
    suspend fun getMyOrderList(
        @Query("orderStatus") orderStatus: Int,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int,
    ): KsResponse<Any>

}

/*
 * Exposes the payment endpoints of PayService as suspend functions that return KsResult. Each call
 * runs its service request inside safeApiCall and unwraps the KsResponse with executeResponse, so
 * callers get a KsResult instead of the raw response. Every method shares one lazily created
 * Retrofit service.
 */
package com.ks.component.pay.repository

import com.ks.component.network.model.repository.KsBaseRepository
import com.ks.component.pay.model.CreateOrderParam
import com.ks.component.pay.model.CreateOrderResult
import com.ks.component.pay.model.DoPayResult
import com.ks.component.pay.model.GetDoPayParam
import com.ks.component.pay.model.GetOrderStatuResult
import com.ks.component.pay.model.GetPayListParam
import com.ks.component.pay.model.GetPayListResult
import com.ks.component.pay.model.GetPayStateParam
import com.ks.component.network.model.api.KsRetrofitClient
import com.ks.frame.net.bean.KsResult

class PayRepository : KsBaseRepository() {
    /**
     * KsRetrofitClient builds this the first time service is read, using lazy's default
     * synchronized mode, and every method reuses it after that.
     */
    private val service: PayService by lazy { KsRetrofitClient.getService(PayService::class.java) }

    suspend fun getPayTypeList(param: GetPayListParam): KsResult<GetPayListResult> {
        return safeApiCall {
            executeResponse(service.getPayTypeList(param))
        }

    }

    suspend fun doPay(payParam: GetDoPayParam): KsResult<DoPayResult> {
        return safeApiCall {
          val   result=  executeResponse(service.getDoPayParam(payParam))
            result
        }
    }

    suspend fun createOrder(createParam: CreateOrderParam): KsResult<CreateOrderResult> {
        return safeApiCall {
            val result = executeResponse(service.createOrder(createParam))
            result
        }
    }

    /**
     * receipt may be null. Both values are packed into one GetPayStateParam body for the status
     * request.
     */
    suspend fun getPaystate(tradeNo: String, receipt: String?): KsResult<GetOrderStatuResult> {
        return safeApiCall {
            val result = executeResponse(service.getPayStatus(GetPayStateParam(tradeNo, receipt)))
            result
        }
		}

    /**
     * The payload type is Any, so callers get the order list untyped and must cast it to a
     * concrete type themselves.
     */
    suspend fun getMyOrderPayList(orderStatus:Int, pageNo: Int, pageSize: Int): KsResult<Any> {
        return safeApiCall {
            val result = executeResponse(service.getMyOrderList(orderStatus,pageNo, pageSize))
            result
        }
    }


}

/*
 * Singleton that turns login actions into requests on BaseLoginApiService and returns each reply
 * as a KsResult. Methods with form data pack their arguments into a fastjson object, serialise it
 * and wrap it as a UTF-8 JSON request body, while loginStatusQuery and loginSmsCodeGet pass no
 * body. Every call runs the service method through executeResponse inside safeApiCall, both
 * inherited from KsBaseRepository, and all calls share one service instance created on first use.
 */
package com.ks.component.baselogin.api

import com.alibaba.fastjson.JSONObject
import com.ks.component.basedata.AccoutInfo
import com.ks.component.basedata.CheckBindMobile
import com.ks.component.baselogin.api.service.BaseLoginApiService
import com.ks.component.baselogin.utils.LoginEnvHolder
import com.ks.component.network.model.api.KsRetrofitClient
import com.ks.component.network.model.repository.KsBaseRepository
import com.ks.frame.net.bean.KsResult
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

object BaseLoginRepository : KsBaseRepository() {

    /**
     * Cache for the Retrofit service; null until the service getter first runs.
     */
    private var sService: BaseLoginApiService? = null

    private val service: BaseLoginApiService
        get() {
            if (sService == null) {
                sService = KsRetrofitClient.getService(BaseLoginApiService::class.java)
            }
            // The non-null assertion holds because the branch above fills the field whenever it
            // was null.
            return sService!!
        }


    suspend fun loginCheckBindMobile(loginType: String, loginName: String): KsResult<CheckBindMobile> {
        val data = JSONObject().apply {
            this["loginType"] = loginType
            this["loginName"] = loginName
        }.toString()

        val dataBody = data.toRequestBody("application/json; charset=utf-8".toMediaType())

        return safeApiCall {
            executeResponse(service.loginCheckBindMobile(dataBody))
        }
    }

    suspend fun loginStatusQuery(): KsResult<Any> {
        return safeApiCall {
            executeResponse(service.loginStatusQuery())
        }
    }

    suspend fun loginMobile(mobile: String, smsCode: String): KsResult<AccoutInfo> {
        val data = JSONObject().apply {
            this["mobile"] = mobile
            this["smsCode"] = smsCode
            // Besides the credentials, sends the anonymous id that LoginEnvHolder holds at the
            // time of the call.
            this["anonymousId"] = LoginEnvHolder.getInstance().anonymousId
        }.toString()

        val dataBody = data.toRequestBody("application/json; charset=utf-8".toMediaType())

        return safeApiCall {
            executeResponse(service.loginMobile(dataBody))
        }
    }

    suspend fun loginSmsCodeGet(mobile: String): KsResult<Any> {
        return safeApiCall {
            executeResponse(service.loginSmsCodeGet(mobile))
        }
    }

    suspend fun logout(): KsResult<Any> {
        // The apply block adds no keys, so the body sent is the empty JSON object {}.
        val data = JSONObject().apply {
        }.toString()

        val dataBody = data.toRequestBody("application/json; charset=utf-8".toMediaType())

        return safeApiCall {
            executeResponse(service.logout(dataBody))
        }
    }


}

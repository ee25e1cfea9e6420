/*
 * Declares the Retrofit login endpoints under /userapi/login, plus /userapi/logout: mobile-binding
 * check, third-party and one-click sign-ins, SMS code request, mobile login, login-status query
 * and logout. The five sign-in methods all return KsResponse<AccoutInfo>. The binding check
 * returns CheckBindMobile. The SMS code, status and logout calls return an untyped payload.
 */
package com.ks.component.baselogin.api.service

import com.ks.component.basedata.AccoutInfo
import com.ks.component.basedata.CheckBindMobile
import com.ks.frame.net.bean.KsResponse
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface BaseLoginApiService {
    /**
     * 校验手机号是否被绑定
     * */
    @POST("/userapi/login/check/bind/mobile")
    @Headers(value=["Content-Type:application/json; charset=UTF-8"])
    suspend fun loginCheckBindMobile(@Body body: RequestBody): KsResponse<CheckBindMobile>

    /**
     * 华为账号登陆
     * */
    @POST("/userapi/login/huawei")
    @Headers(value=["Content-Type:application/json; charset=UTF-8"])
    suspend fun loginHuawei(@Body body: RequestBody): KsResponse<AccoutInfo>

    /**
     * ONECLICK登陆接口
     * */
    @POST("/userapi/login/jg/oneClick")
    @Headers(value=["Content-Type:application/json; charset=UTF-8"])
    suspend fun loginJgOneClick(@Body body: RequestBody): KsResponse<AccoutInfo>

    /**
     * 手机号登陆
     * */
    @POST("/userapi/login/mobile")
    @Headers(value=["Content-Type:application/json; charset=UTF-8"])
    suspend fun loginMobile(@Body body: RequestBody): KsResponse<AccoutInfo>

    /**
     * 获取短信验证码
     * */
    @GET("/userapi/login/smsCode/get")
    @Headers(value=["Content-Type:application/json; charset=UTF-8"])
    suspend fun loginSmsCodeGet(@Query("mobile") mobile: String): KsResponse<Any>

    /**
     * 检查用户登录状态
     * */
    @GET("/userapi/login/status/query")
    @Headers(value=["Content-Type:application/json; charset=UTF-8"])
    suspend fun loginStatusQuery(): KsResponse<Any>

    /**
     * vivo登陆接口
     * */
    @POST("/userapi/login/vivo")
    @Headers(value=["Content-Type:application/json; charset=UTF-8"])
    suspend fun loginVivo(@Body body: RequestBody): KsResponse<AccoutInfo>

    /**
     * 微信登陆
     * */
    @POST("/userapi/login/wechat")
    @Headers(value=["Content-Type:application/json; charset=UTF-8"])
    suspend fun loginWechat(@Body body: RequestBody): KsResponse<AccoutInfo>

    /**
     * 退出登录
     * */
    @POST("/userapi/logout")
    @Headers(value=["Content-Type:application/json; charset=UTF-8"])
    suspend fun logout(@Body body: RequestBody): KsResponse<Any>

}

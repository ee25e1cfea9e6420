/*
 * Declares the Retrofit endpoints for account management under /userapi/account: bind, cancel,
 * switch, avatar and profile update, list, query and unbind. Bind, cancel and change each come as
 * a pair: a /check POST that returns KsResponse<Any>, plus the action itself. Nothing here makes
 * callers run the check before the action. Every method is a suspend function that Retrofit turns
 * into one HTTP call, and each wraps its payload in KsResponse.
 */
package com.ks.component.baselogin.api.service

import com.ks.component.basedata.AccountList
import com.ks.component.basedata.AccoutBind
import com.ks.component.basedata.AccoutInfo
import com.ks.frame.net.bean.KsResponse
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * Every method declares the same JSON Content-Type header, including the parameterless GETs
 * accountList and accountQuery, which send no body. The POST methods take a prebuilt okhttp
 * RequestBody, so the caller decides the field names and encoding. Responses typed KsResponse<Any>
 * leave the payload untyped, and callers must cast or ignore it.
 */
interface AccountApiService {
    /**
     * 账号绑定
     * */
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("/userapi/account/bind")
    suspend fun accountBind(@Body body: RequestBody): KsResponse<AccoutBind>

    /**
     * 账号绑定 校验
     * */
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("/userapi/account/bind/check")
    suspend fun accountBindCheck(@Body body: RequestBody): KsResponse<Any>

    /**
     * 注销
     * */
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("/userapi/account/cancel")
    suspend fun accountCancel(@Body body: RequestBody): KsResponse<Any>

    /**
     * 注销 校验
     * */
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("/userapi/account/cancel/check")
    suspend fun accountCancelCheck(@Body body: RequestBody): KsResponse<Any>

    /**
     * 切换账号
     * */
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("/userapi/account/change")
    suspend fun accountChange(@Body body: RequestBody): KsResponse<AccoutBind>

    /**
     * 切换账号 校验
     * */
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("/userapi/account/change/check")
    suspend fun accountChangeCheck(@Body body: RequestBody): KsResponse<Any>

    /**
     * 账号 修改头像
     * */
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("/userapi/account/header/update")
    suspend fun accountHeaderUpdate(@Body body: RequestBody): KsResponse<Any>

    /**
     * 账号列表
     * */
    @Headers("Content-Type:application/json; charset=UTF-8")
    @GET("/userapi/account/list")
    suspend fun accountList(): KsResponse<AccountList>

    /**
     * 账号信息查询
     * */
    @Headers("Content-Type:application/json; charset=UTF-8")
    @GET("/userapi/account/query")
    suspend fun accountQuery(): KsResponse<AccoutInfo>

    /**
     * 解绑
     * */
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("/userapi/account/unBind")
    suspend fun accountUnBind(@Body body: RequestBody): KsResponse<Any>

    /**
     * 账号信息修改
     * */
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("/userapi/account/update")
    suspend fun accountUpdate(@Body body: RequestBody): KsResponse<AccoutInfo>

}

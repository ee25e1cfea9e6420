/*
 * Declares the Retrofit endpoints for the web-force package service: a GET that sends md5 and
 * appName as query parameters, and a POST that takes a prebuilt JSON body. Each returns a
 * KsResponse.
 */
package com.ks.component.thesysforce.data

import com.ks.frame.net.bean.KsResponse

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface TheForceSystemService {

    /**
     * 差分包校验接口
     */
    @GET("/web-force/v1/package/check")
    @Headers("Content-Type:application/json; charset=UTF-8")
    suspend fun webviewPatchCheck(@Query("md5") md5 : String?, @Query("appName") appName: String?): KsResponse<TheForceSystemBean>

    /**
     * 上传下载或补丁结果
     */
    @POST("/web-force/v1/package/record/download")
    @Headers("Content-Type:application/json; charset=UTF-8")
    suspend fun uploadDownloadOrPatchResult(@Body requestBody: RequestBody) : KsResponse<Any>
}

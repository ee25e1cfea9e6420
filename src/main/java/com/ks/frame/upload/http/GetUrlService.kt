/*
 * Retrofit service that POSTs a JSON body to the upload token path with a fixed ksdomain header
 * and returns the token wrapped in KsResponse.
 */
package com.ks.frame.upload.http

import com.ks.frame.net.bean.KsResponse
import com.ks.frame.upload.data.UrlBean
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface GetUrlService {
    /**
     * 获取上传路径
     */
    @POST("/open/upload/token")
    @Headers("Content-Type:application/json; charset=UTF-8","ksdomain:uploadtag")
    suspend fun getUploadUrl(@Body jsonString: RequestBody): KsResponse<UrlBean>
}

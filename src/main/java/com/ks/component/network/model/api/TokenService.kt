/*
 * Declares the Retrofit endpoint used to refresh an expired token.
 */
package com.ks.component.network.model.api

import com.ks.component.network.bean.TokenBeanResult
import com.ks.frame.net.bean.KsResponse
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 *  Token失效刷新
 */
interface TokenService {

  /**
   * The caller builds the JSON RequestBody itself; the result is wrapped in KsResponse.
   */
  @Headers("Content-Type:application/json; charset=UTF-8")
  @POST("/userapi/token/refresh")
  suspend fun refreshToken(@Body jsonString: RequestBody): KsResponse<TokenBeanResult>
}

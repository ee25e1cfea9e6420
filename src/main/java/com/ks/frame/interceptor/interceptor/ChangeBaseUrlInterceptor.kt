/*
 * Rewrites the URL of each outgoing OkHttp request, checking three cases in order. If the URL
 * contains the ignore marker, the marker is stripped and nothing else changes. If the request has
 * the domain header, that header is dropped and the named base URL from GlobalUrlManager's mDomain
 * map replaces the scheme, host and port. Otherwise the global domain, if one is set, is merged
 * into the URL by DomainUrlParser. All routing data is read from the shared GlobalUrlManager
 * singleton on every call.
 */
package com.ks.frame.interceptor.interceptor

import com.ks.frame.interceptor.manager.GlobalUrlManager
import com.ks.frame.interceptor.utils.DomainUrlParser
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * 修改利用全局监听动态修改baseUrl
 */
internal class ChangeBaseUrlInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val urlBuilder = originalRequest.url
        val requestBuilder = originalRequest.newBuilder()
        // The marker check is a plain substring test on this text, so it takes priority over any
        // domain header.
        val oldUrl = urlBuilder.toString()
        //自定url，自行处理
        return when {
            //方法，参数中带有#url_ignore的，移除这个标识
            oldUrl.contains(GlobalUrlManager.IDENTIFICATION_IGNORE) -> chain.proceed(pruneIdentification(requestBuilder, oldUrl))
            //配置了的url的名称，取出domain配置
            originalRequest.headers(GlobalUrlManager.DOMAIN).isNotEmpty() -> {
                val domainNameList = originalRequest.headers(GlobalUrlManager.DOMAIN)
                //当有Url监听时，需要移除这个Name,否则信息将会发送到服务器
                requestBuilder.removeHeader(GlobalUrlManager.DOMAIN)
                // Only the first header value is looked up; an unknown name gives null, and the
                // request then proceeds without its URL being rewritten.
                val domain = GlobalUrlManager.instance.mDomain[domainNameList[0]]
                val newBaseUrl = domain?.toHttpUrlOrNull()
                if (newBaseUrl == null) chain.proceed(originalRequest)
                else {
                    val newFullUrl = urlBuilder
                            .newBuilder()
                            .scheme(newBaseUrl.scheme) //http or https
                            .host(newBaseUrl.host)
                            .port(newBaseUrl.port)
                            .build()
                    chain.proceed(requestBuilder.url(newFullUrl).build())
                }
            }
            else -> {
                //kotlin 增加全局的监听
                val globalDomain = GlobalUrlManager.instance.getGlobalDomain()
                if (globalDomain != null) {
                    // This branch is reached only when there is neither a marker nor a domain
                    // header.
                    val realUrl = DomainUrlParser().parseUrl(globalDomain, originalRequest.url)
                    chain.proceed(requestBuilder.url(realUrl).build())
                } else {
                    chain.proceed(originalRequest)
                }
            }
        }
    }


    /**
     * Splitting on the marker and joining with an empty separator removes every occurrence, and
     * Request.Builder.url throws if the remaining text is not a valid URL.
     */
    private fun pruneIdentification(requestBuilder: Request.Builder, oldUrl: String) =
            requestBuilder.url(oldUrl.split(GlobalUrlManager.IDENTIFICATION_IGNORE).joinToString(separator = "") { it }).build()

}

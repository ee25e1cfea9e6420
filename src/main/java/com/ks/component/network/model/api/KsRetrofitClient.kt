/*
 * Builds the app's OkHttp setup for Retrofit, with the base URL, logging flag and SSL flag read
 * from NetComponent. The handleBuilder override sets 5-second timeouts and adds interceptors in a
 * fixed order. That order is time zone check, base URL change, optional sign parameters, headers,
 * optional logging, then custom interceptors. Configured PEM certificates are applied only when
 * SSL is required and verification is not ignored.
 */
package com.ks.component.network.model.api

import com.ks.component.network.common.NetComponent
import com.ks.component.network.interceptors.AddParameterInterceptor
import com.ks.component.network.interceptors.HeaderInterceptor
import com.ks.component.network.utils.SSLSocketFactoryUtils
import com.ks.frame.interceptor.interceptor.ChangeBaseUrlInterceptor
import com.ks.frame.interceptor.interceptor.TimeZoneCheckInterceptor
import com.ks.frame.net.api.BaseRetrofitClient
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

object KsRetrofitClient : BaseRetrofitClient() {

    /**
     * A new single-thread executor is created on each call, so separate calls never share a
     * thread.
     */
    fun excuter(): ExecutorService {
        return Executors.newSingleThreadExecutor()
    }

    /**
     * Read from NetComponent on each access, so the value is not cached here.
     */
    val isNeedSSL: Boolean
        get() = NetComponent.isNeedSSL()

    override fun baseUrl(): String {
        return NetComponent.baseUrl
    }

    val isOpenLogging: Boolean
        get() = NetComponent.isOpenLogging()

    override fun handleBuilder(builder: OkHttpClient.Builder, ignoreVerify: Boolean) {
        //设置超时
        val tempBuilder: OkHttpClient.Builder = builder
            .connectTimeout(5000, TimeUnit.MILLISECONDS)
            .readTimeout(5000, TimeUnit.MILLISECONDS)
            .writeTimeout(5000, TimeUnit.MILLISECONDS)
            .addInterceptor(TimeZoneCheckInterceptor())
            .addInterceptor(ChangeBaseUrlInterceptor())
        // Sign parameters are added only when openSignParam is set.
        if (NetComponent.openSignParam) {
            tempBuilder.addInterceptor(AddParameterInterceptor())
        }
        // The header interceptor is added whether or not signing is on, and it takes
        // NetComponent.signKey.
        tempBuilder.addInterceptor(HeaderInterceptor(NetComponent.signKey))

        //设置日志
        if (isOpenLogging) {
            val loggingInterceptor = HttpLoggingInterceptor()
            // BODY level logs full request and response bodies.
            loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
            tempBuilder.addInterceptor(loggingInterceptor)
        }
        // Custom interceptors come after the built-in ones, so they see requests already changed
        // by them.
        NetComponent.customInterceptor(tempBuilder)
        if (isNeedSSL && !ignoreVerify) {
            val sslSocketFactoryUtils = SSLSocketFactoryUtils.instance
            if (sslSocketFactoryUtils != null) {
                sslSocketFactoryUtils.initPems(
                    NetComponent.assetsPems,
                    NetComponent.pemFile
                )
                val sslSocketFactory = sslSocketFactoryUtils.getSocketFractory()
                val x509TrustManager = sslSocketFactoryUtils.getTrustManager()
                // Both the socket factory and the trust manager must be present, because OkHttp
                // takes them as a pair.
                if (sslSocketFactory != null && x509TrustManager != null) {
                    //使用配置的pem证书
                    tempBuilder.sslSocketFactory(sslSocketFactory, x509TrustManager)
                    // Hostname checks go to the platform's default HTTPS verifier.
                    tempBuilder.hostnameVerifier(HostnameVerifier { hostname, session ->
                        HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
                    })
                }
            }
        }
        // 未用 pem 证书时，OkHttp 按系统信任的证书校验证书与域名
    }

}

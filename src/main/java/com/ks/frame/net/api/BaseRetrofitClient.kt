/*
 * Builds two Retrofit instances for one base URL. One sends its calls through a KsHttpClient
 * wrapper, so reload can swap in a freshly built OkHttpClient without recreating services. The
 * other is fixed on a client built with ignoreVerify true. Subclasses supply the URL and configure
 * each builder.
 */
package com.ks.frame.net.api

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class BaseRetrofitClient {

    protected abstract fun baseUrl(): String
    @Volatile
    private var client: OkHttpClient? = null

    /**
     * Creating this wrapper also stores the first client; until then client stays null.
     */
    private val ksClient by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        client = createHttp()
        KsHttpClient(client!!)
    }

    // 创建 Retrofit
    private val retrofit by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        Retrofit.Builder()
                .callFactory(ksClient)
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(baseUrl())
                .build()
    }

    /** 创建 Service */
    fun <S> getService(serviceClass: Class<S>): S {
        return retrofit.create(serviceClass)
    }

    fun getOkHttpClient(): OkHttpClient {
        // Before ksClient exists, client is null, so each call builds a new client that is not
        // stored.
        return client ?: createHttp()
    }


    /** 重新创建客户端，已创建的 Service 也会使用新的客户端 */
    @Synchronized
    fun reload() {
        client = createHttp()
        // Changing realClient on the shared wrapper redirects later calls from services already
        // created, because they call newCall on it.
        ksClient.realClient = client!!
    }


    private fun createHttp(): OkHttpClient {
       return  createHttp(false)
    }
    private fun createHttp( ignoreVerify: Boolean): OkHttpClient {
        val builder = OkHttpClient.Builder()
        handleBuilder(builder,ignoreVerify)
        return builder.build()
    }

    protected abstract fun handleBuilder(builder: OkHttpClient.Builder, ignoreVerify: Boolean)


    /**
     * Built once with ignoreVerify true and never replaced by reload.
     */
    val defaltClient by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        createHttp(true)
    }

    fun getDefaultOkHttpClient(): OkHttpClient {
        return defaltClient
    }



    val defaltRetrofit by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        Retrofit.Builder()
                .client(defaltClient)
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(baseUrl())
                .build()
    }



    /** 创建 Service */
    fun <S> getDefaultService(serviceClass: Class<S>): S {
        return defaltRetrofit.create(serviceClass)
    }
}

/*
 * Process-wide singleton that holds the base-URL settings read by the interceptor. It keeps a map
 * from header names to base URL strings, and one global base URL stored under a fixed private key.
 */
package com.ks.frame.interceptor.manager

import com.ks.frame.interceptor.utils.Utils
import okhttp3.HttpUrl

/**
 * 优化修改baseurl实现方案
 */
class GlobalUrlManager {
    /**
     * 动态修改baseUrl
     * 如果你需求通过方法的方式修改，可以参考这个修改
     * 如果你已经通过注解实现并传递的话，这里就无需动态修改
     */
    private val mDomainNameHub: MutableMap<String, HttpUrl> = HashMap()

    //如果不支持全局的监听机制，多个域名只能以这种方式了
    @get:Synchronized
    var mDomain: Map<String, String> = HashMap()


    fun setGlobalDomain(globalDomain: String) {
        Utils.checkNotNull(globalDomain, "globalDomain cannot be null")
        // The stored value is the HttpUrl returned by Utils.checkUrl, and it replaces any earlier
        // global domain.
        synchronized(mDomainNameHub) { mDomainNameHub.put(GLOBAL_DOMAIN_NAME, Utils.checkUrl(globalDomain)) }
    }

    fun removeGlobalDomain() {
        synchronized(mDomainNameHub) { mDomainNameHub.remove(GLOBAL_DOMAIN_NAME) }
    }

    @Synchronized
    fun getGlobalDomain(): HttpUrl? {
        return mDomainNameHub[GLOBAL_DOMAIN_NAME]
    }


    companion object {
        const val DOMAIN = "ksdomain"
        const val IDENTIFICATION_IGNORE = "#url_ignore"
        private const val GLOBAL_DOMAIN_NAME = "com.ks.frame"

        /**
         * JvmName keeps the Java getter named instance, and getInstance returns the same lazily
         * created object.
         */
        @get:JvmName("instance")
        val instance: GlobalUrlManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { GlobalUrlManager() }

        fun getInstance() = instance
    }

}

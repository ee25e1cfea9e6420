/*
 * Supplies a TLS socket factory, its trust manager and a hostname verifier whose checks accept
 * every certificate chain and every host name. These are the pieces an HTTP client needs when no
 * pem certificate is configured.
 */
package com.ks.frame.utils.net

import java.security.SecureRandom
import java.security.cert.X509Certificate
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

/**
 * 信任所有证书与域名（未配置 pem 证书时使用）
 */
object TrustAllSSLUitls {

    private val trustManager = object : X509TrustManager {
        override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {}

        override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {}

        // An empty issuer list means no certificate authorities are advertised to peers.
        override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
    }

    fun getX509TrustManager(): X509TrustManager = trustManager

    /**
     * Each call builds a new TLS context. Null key managers mean no client certificate is
     * presented, and the same accepting trust manager is used every time.
     */
    fun getSSLSocketFactory(): SSLSocketFactory {
        val context = SSLContext.getInstance("TLS")
        context.init(null, arrayOf(trustManager), SecureRandom())
        return context.socketFactory
    }

    fun getHostnameVerifier(): HostnameVerifier = HostnameVerifier { _, _ -> true }
}

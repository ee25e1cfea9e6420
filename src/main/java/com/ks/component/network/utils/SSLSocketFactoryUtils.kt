/*
 * Builds a TLS socket factory and trust manager whose trust anchors are certificates read from
 * decrypted streams. initPems decrypts the given streams and every file in pemFile through
 * AseUtils. It then loads each result as an X.509 certificate into an empty in-memory KeyStore and
 * initialises a TrustManagerFactory from that store. getSocketFractory must run before
 * getTrustManager, because only getSocketFractory fills trustManagers, and until then
 * getTrustManager returns null. One shared object is reached through instance.
 */
package com.ks.component.network.utils

import android.util.Log
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.security.GeneralSecurityException
import java.security.KeyStore
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import kotlin.LazyThreadSafetyMode

/**
 * @Description: okhttp配置pem证书工具类
 */
class SSLSocketFactoryUtils {

    /**
     * Stays null if initPems finds no certificates or parsing fails before the first assignment,
     * which makes getSocketFractory return null.
     */
    private var trustManagerFactory: TrustManagerFactory? = null
    /**
     * Written only by getSocketFractory, and read by getTrustManager.
     */
    private var trustManagers: Array<TrustManager>? = null

    /**
     * 初始化pem证书流
     */
    fun initPems(assetsPems: List<InputStream>, pemFile: File) {
        val certificates = mutableListOf<InputStream>()
        assetsPems.forEach {
            // A null result from decrypt drops that stream without notice. Asset streams are added
            // before files, so they get the lower aliases.
            val decryptInputStream = AseUtils.decrypt(it)
            if (decryptInputStream != null) {
                certificates.add(decryptInputStream)
            }
        }
        if (pemFile.exists()) {
            // Every file is tried, whatever its extension. A null from listFiles adds nothing.
            pemFile.listFiles()?.forEach {
                val decryptInputStream = AseUtils.decrypt(it)
                if (decryptInputStream != null) {
                    certificates.add(decryptInputStream)
                }
            }
        }
        // With nothing decrypted, trustManagerFactory keeps whatever value it already had.
        if (certificates.size > 0) {
            getSSLSocketFactory(certificates)
        }
    }

    /**
     * 用证书初始化TrustManagerFactory
     */
    private fun getSSLSocketFactory(certificates: List<InputStream>?) {
        if (certificates == null || certificates.isEmpty()) {
            return
        }
        try {
            //1.创建X.509证书工厂
            val certificateFactory = CertificateFactory.getInstance("X.509")
            //1.1，创建一个默认类型的KeyStore，存储我们信任的证书
            val keyStorePassword = "KEYSTORE_PASSWORD".toCharArray()
            // Loading with a null stream yields an empty store held only in memory.
            val keyStore = newEmptyKeyStore(keyStorePassword)
            //1.2.1,将证书数据加载到trustStore中
            var index = 0
            for (certificate in certificates) {
                certificate.use {
                    // Aliases are "0", "1", "2" and so on in list order, so each certificate gets
                    // its own entry; use closes each stream after parsing. A parsing failure jumps
                    // to the catch before the assignment below, leaving trustManagerFactory
                    // unchanged.
                    keyStore.setCertificateEntry(index++.toString(), certificateFactory.generateCertificate(it))
                }
            }
            //1.3.1生成TrustManagerFactory
            val managerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            this.trustManagerFactory = managerFactory
            // Initialising with this KeyStore makes its certificates the trust anchors in place of
            // the system defaults.
            managerFactory.init(keyStore)
        } catch (e: CertificateException) {
            Log.e("Okhttp", " 111 e = " + e.message)
            e.printStackTrace()
        } catch (e: GeneralSecurityException) {
            e.printStackTrace()
        }
    }

    private fun newEmptyKeyStore(password: CharArray): KeyStore {
        try {
            val keyStore = KeyStore.getInstance(KeyStore.getDefaultType()).apply {
                load(null, password)
            }
            return keyStore
        } catch (e: IOException) {
            // The IOException is rethrown as an AssertionError, which the GeneralSecurityException
            // handlers in getSSLSocketFactory do not catch.
            throw AssertionError(e)
        }
    }

    /**
     * 获取自定义SocketFactory
     */
    fun getSocketFractory(): SSLSocketFactory? {
        // Each call builds a new SSLContext and replaces trustManagers with the factory's current
        // managers.
        return trustManagerFactory?.let { trustManagerFactory ->
            val context = SSLContext.getInstance("TLS")
            trustManagers = trustManagerFactory.trustManagers
            context.init(null, trustManagers, null)
            context.socketFactory
        }
    }

    /**
     * 获取自定义TrustManager
     */
    fun getTrustManager(): X509TrustManager? {
        val managers = trustManagers
        if (null == managers || managers.isEmpty()) {
            return null
        } else {
            // Only the first manager is returned, cast to X509TrustManager.
            return managers[0] as X509TrustManager
        }
    }

    companion object {
        /**
         * SYNCHRONIZED makes concurrent first accesses create only one object.
         */
        val instance: SSLSocketFactoryUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SSLSocketFactoryUtils() }
    }
}

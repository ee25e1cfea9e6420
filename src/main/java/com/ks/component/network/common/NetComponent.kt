/*
 * Keeps the network setup in one process-wide object. init stores a NetConfig and a TokenCallback
 * once, and every accessor then reads from that config through checkConfig, which throws until
 * init has run. SSL, signing, base URL, application and logging are lazy, so each is fixed at its
 * first successful read. Headers, query string, sign key, pem path and pem sources are fetched
 * from the config on every access.
 */
package com.ks.component.network.common

import android.app.Application
import com.ks.component.network.pem.PemManager
import java.io.File
import java.io.InputStream
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import org.json.JSONException

object NetComponent {

    var tokenCallback: TokenCallback? = null
    /**
     * If this is read before init, checkConfig throws and the lazy stays uninitialized, so a later
     * read tries again; once it succeeds, the value never changes.
     */
    private val isNeedSSL: Boolean by lazy { checkConfig().isNeedSSL() }
    internal val openSignParam: Boolean by lazy { checkConfig().openSignParam() }
    private var config: NetConfig? = null
    private var isInit = false
    internal val baseUrl: String by lazy { checkConfig().baseUrl() }
    internal val application: Application by lazy { checkConfig().application() }
    private val isOpenLogging: Boolean by lazy { checkConfig().isOpenLogging() }

    /**
     * Only the first call takes effect, and later calls return without replacing config or
     * tokenCallback.
     */
    fun init(config: NetConfig, tokenCallback: TokenCallback) {
        if (isInit) {
            return
        }
        this.config = config
        this.tokenCallback = tokenCallback
        isInit = true
        // The coroutine is launched without waiting, so init returns before
        // PemManager.checkConfigApi finishes.
        GlobalScope.launch {
             PemManager.checkConfigApi(200)
        }
    }

    interface NetConfig {
        fun targetEnv(): Int
        fun isOpenLogging(): Boolean
        fun isNeedSSL(): Boolean
        fun openSignParam(): Boolean
        fun pemPath(): String
        fun getHeaderMap(): Map<String, String>
        fun application(): Application
        fun baseUrl(): String
        fun getAssetsPems(): List<InputStream>
        fun getPemFile(): File
        fun getQueryString(): Map<String, String>
        fun getSignKey(): String
        fun customInterceptor(builder: OkHttpClient.Builder){}
    }

    interface TokenCallback {
        fun handlerEvent(code: Int, message: String)
        suspend fun refreshToken():Boolean
        fun showToast(message: String)
        /**
         * 解析远端指纹证书内容
         */
        @Throws(JSONException::class)
        fun paresePemLists(resultJson:String):List<String>?
    }

    fun getApplication(): Application {
        return application
    }

    /**
     * This is a getter rather than a lazy value, so the config's header map is fetched again on
     * every access.
     */
    internal val header: Map<String, String>
        get() {
            return checkConfig().getHeaderMap()
        }

    val queryString: Map<String, String>
        get() {
            return checkConfig().getQueryString()
        }

    fun targetEnv(): Int {
        return checkConfig().targetEnv()
    }

    val signKey: String
        get() {
            return checkConfig().getSignKey()
        }

    fun pemPath(): String {
        return checkConfig().pemPath()
    }

    val assetsPems: List<InputStream>
        get() {
            return checkConfig().getAssetsPems()
        }
    val pemFile: File
        get() {
            return checkConfig().getPemFile()
        }

    internal fun isOpenLogging(): Boolean = isOpenLogging

    internal fun isNeedSSL(): Boolean = isNeedSSL

    /**
     * Every config-backed member passes through here. Any use before init throws a
     * RuntimeException whose message asks for NetComponent.init to be called first.
     */
    private fun checkConfig(): NetConfig {
        return config ?: throw RuntimeException("请先调用 NetComponent.init(config: NetConfig, tokenCallback: TokenCallback) 初始化 网络组件")
    }

    /**
     * Hands the OkHttp builder to the config's customInterceptor, which does nothing unless the
     * config overrides it.
     */
    fun customInterceptor(builder: OkHttpClient.Builder){
        checkConfig().customInterceptor(builder)
    }
}

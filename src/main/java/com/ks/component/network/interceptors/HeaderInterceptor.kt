/*
 * Adds the shared headers from NetComponent.header to every OkHttp request and defaults
 * Content-Type to JSON. When NetComponent.openSignParam is on, it also adds a millisecond
 * Ks-Timestamp and signs the request's flat parameters. Those parameters come from the GET query,
 * a POST form or a POST JSON object. If the request has a true useCache header, a
 * CacheSnapshotBean with the URL, headers and parameters is stored under the URL, and the URL is
 * added to a key list. intercept deletes that snapshot once the call returns 200.
 */
package com.ks.component.network.interceptors

import android.util.Log

import com.ks.component.network.bean.CacheSnapshotBean
import com.ks.component.network.common.NetComponent
import com.ks.kvmiddle.KsStorage

import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.Response

import okio.Buffer

import org.json.JSONArray
import org.json.JSONObject

class HeaderInterceptor() : Interceptor {
    /**
     * Set only by the secondary constructor; when null, the signature is computed from the
     * parameters alone.
     */
    private var secret: String? = null

    constructor(secret: String?) : this() {
        this.secret = secret
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        //处理header头部信息
        val useCache = chain.request().headers["useCache"]
        // Requires the same two conditions under which interceptSignParam can save a snapshot, so
        // only requests that may have one try to delete it.
        val userCache = NetComponent.openSignParam && useCache != null && useCache.toBoolean()
        // Built the same way as bean.url in interceptSignParam, so the delete below hits the key
        // the snapshot was saved under.
        val saveCacheKey: String? = chain.request().url.toUri().toString()
        val interceptor =
            headerJoinin(chain.request().newBuilder(), chain.request())
                .method(chain.request().method, chain.request().body)
                .build()
        // If proceed throws, the exception propagates and any saved snapshot is kept.
        val response = chain.proceed(interceptor)
        // 请求成功后删除缓存快照
        if (response.code == 200) {
            if (userCache) {
                // Only the snapshot is removed; the URL stays in the NETWORK_USER_CACHE_KEY list
                // written by saveKey.
                saveCacheKey?.let { KsStorage.deleteCache(it) }
            }
        }
        return response
    }


    /**
     * 处理头部信息
     * @param builder
     * @param request
     * @return
     */
    private fun headerJoinin(builder: Request.Builder, request: Request): Request.Builder {
        for ((key, value) in NetComponent.header) {
            // header() replaces any value the request already had for that name.
            builder.header(key, value)
        }
        // Checks the original request, not the builder, so a Content-Type coming only from
        // NetComponent.header is overwritten with JSON here.
        if (request.header("Content-Type") == null) {
            builder.header("Content-Type", "application/json; charset=utf-8")
        }
        if (NetComponent.openSignParam) {
            interceptSignParam(builder, request, NetComponent.header as HashMap<String, String>)
        }
        return builder
    }

    private fun interceptSignParam(
        builder: Request.Builder,
        request: Request,
        headerMap: HashMap<String, String>
    ) {
        val timestamp = System.currentTimeMillis().toString() + ""
        // addHeader appends, so a timestamp already on the request is kept alongside this one.
        builder.addHeader("Ks-Timestamp", timestamp)
        val requestMethod = request.method.lowercase(Locale.getDefault())
        val paraMap: HashMap<String, String?> = HashMap()
        val useCache = request.headers["useCache"]
        val userCache = useCache != null && useCache.toBoolean()
        var saveCacheKey: String? = ""
        var bean: CacheSnapshotBean? = null
        if (userCache) {
            bean = CacheSnapshotBean()
            bean.url = request.url.toUri().toString()
            saveCacheKey = bean.url
            bean.headerMap = headerMap
            bean.headerMap["Content-Type"] = "application/json; charset=utf-8"
            bean.headerMap["Ks-Timestamp"] = timestamp
        }
        // The useCache marker is stripped before sending, but only on this signing path.
        builder.removeHeader("useCache")
        // Methods other than GET and POST leave after the timestamp, with no signature or
        // snapshot.
        when (requestMethod) {
            "get" -> {
                val requestHttpUrl: HttpUrl = request.url
                val names: Set<String> = requestHttpUrl.queryParameterNames
                for (name in names) {
                    // queryParameter returns the first value of a repeated name, and null for a
                    // bare name like "?a", which signMd5 later writes as the text "null".
                    paraMap[name] = requestHttpUrl.queryParameter(name)
                }
                if (userCache && bean != null) {
                    bean.method = "GET"
                    bean.getParaMap=paraMap
                }
            }
            "post" -> if (request.body is FormBody) {
                val body: FormBody = request.body as FormBody
                for (i in 0 until body.size) {
                    // For repeated form names, the last value wins.
                    paraMap[body.name(i)] = body.value(i)
                }
                if (userCache && bean != null) {
                    bean.method = "POST"
                    bean.getParaMap = paraMap
                }
            } else {
                if (request.body is MultipartBody) {
                    return
                }
                val contentType = request.header("Content-Type")
                // Exact comparison: with "application/json; charset=utf-8" the body is not read
                // and nothing is signed. With no Content-Type header (null) the body is read.
                if (contentType != null && contentType != "application/json") {
                    return
                }
                try {
                    val buffer = Buffer()
                    request.body?.writeTo(buffer) ?: return
                    val reqStr: String = buffer.readUtf8()
                    // 说明使用缓存了
                    if (userCache && bean != null) {
                        bean.method = "POST"
                        bean.postJsonBody = reqStr
                    }
                    // A top-level JSON array still gets a snapshot but no signature headers.
                    if (reqStr.trim()
                            .startsWith("[")
                    ) { // 请求Body为list时会出现，不支持签名校验
                        if (userCache && bean != null) {
                            saveCacheKey?.let {
                                KsStorage.saveCache(it, bean)
                                saveKey(it)
                            }
                        }
                        return
                    }
                    // Non-object or invalid JSON throws here and lands in the catch below.
                    val jsonObject = JSONObject(reqStr)
                    val keys: Iterator<*> = jsonObject.keys().iterator()
                    while (keys.hasNext()) {
                        val key = keys.next() as String
                        val value = jsonObject[key]
                        // Only top-level scalars are signed; JSONObject.NULL is not Kotlin null,
                        // so a JSON null is signed as "null".
                        if (value != null && value !is JSONObject && value !is JSONArray) {
                            paraMap[key] = value.toString()
                        }
                    }
                } catch (e: Exception) {
                    // On any failure the request still goes out, with the timestamp but unsigned
                    // and with no snapshot.
                    Log.i(
                        "HeaderInterceptor",
                        "获取参数异常" + " 请求地址" + request.url + " 原因  " + e.message
                    )
                    e.printStackTrace()
                    return
                }
            }
            else -> return
        }
        // Skips signing and snapshot saving when nothing was collected; buildKey would otherwise
        // call setLength(-1) and throw.
        if (paraMap.isEmpty()) {
            return
        }
        val key: String = buildKey(paraMap as Map<String, String>)
        builder.addHeader("Ks-Signed-Parameters", key)
        val sign = signMd5(paraMap as Map<String, String>, secret)
        if (sign != null) {
            builder.addHeader("Ks-Sign", sign)
        }
        if (userCache && bean != null) {
            bean.headerMap["Ks-Signed-Parameters"] = key
            if (sign != null) {
                bean.headerMap["Ks-Sign"] = sign
            }
            saveCacheKey?.let {
                KsStorage.saveCache(it, bean)
                saveKey(it)
            }
        }
    }

    private fun saveKey(key: String) {
        // Read-modify-write of the stored list with no duplicate check, so a URL saved twice
        // appears twice.
        var cacheKeys = KsStorage.getCache<ArrayList<String>>(
            "NETWORK_USER_CACHE_KEY"
        )
        if (cacheKeys == null) {
            cacheKeys = ArrayList()
        }
        cacheKeys.add(key)
        KsStorage.saveCache("NETWORK_USER_CACHE_KEY", cacheKeys)
    }


    /**
     * Joins the sorted parameter names with ';', e.g. {b=2, a=1} gives "a;b"; the server learns
     * which fields Ks-Sign covers.
     */
    private fun buildKey(params: Map<String, String>): String {
        val keys: MutableList<String> =
            ArrayList(params.keys)
        keys.sort()

        // 拼接参数签名串
        val sign = StringBuilder()
        for (key in keys) {
            sign.append(key).append(";")
        }
        // Drops the trailing ';', which assumes at least one key.
        sign.setLength(sign.length - 1)
        return sign.toString()
    }


    /**
     * 按key排序拼接参数和secret后计算MD5签名，含中文时对结果做URL编码
     * @param params
     * @return
     */
    fun signMd5(params: Map<String, String>, secret: String?): String {
        // 按照key进行排序
        val keys: MutableList<String> =
            ArrayList(params.keys)
        keys.sort()

        // 拼接参数签名串
        val condition = StringBuilder()
        for (key in keys) {
            condition.append(key).append("=").append(params[key]).append("&")
        }
        // Example: {b=2, a=1} with secret "s" becomes "a=1&b=2s"; the secret follows the last
        // value with no separator.
        condition.setLength(condition.length - 1)

        // 拼接secret
        if (secret != null) {
            condition.append(secret)
        }
        val resMd5 = condition.toString()
        return try {
            if (hasChiniese(resMd5)) {
                URLEncoder.encode(md5(resMd5), "utf-8")
            } else {
                md5(resMd5)
            }
        } catch (e: Exception) {
            Log.e("intercept", "failed to signMd5")
            e.printStackTrace()
            ""
        }
    }

    fun md5(string: String): String {
        val hash: ByteArray
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.toByteArray(Charset.forName("UTF-8")))
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException("Huh, MD5 should be supported?", e)
        } catch (e: UnsupportedEncodingException) {
            throw RuntimeException("Huh, UTF-8 should be supported?", e)
        }
        val hex = StringBuilder(hash.size * 2)
        for (b in hash) {
            // Pads single hex digits so each byte gives two characters, e.g. 0x0A becomes "0a" and
            // the result is always 32 characters.
            if (b and 0xFF < 0x10) hex.append("0")
            hex.append(Integer.toHexString(b and 0xFF))
        }
        return hex.toString()
    }


    /**
     * Widens a signed byte for masking, e.g. (-1).toByte() and 0xFF gives 255, printed as "ff".
     */
    private infix fun Byte.and(other: Int)=toInt() and other

    private fun hasChiniese(str: String): Boolean {
        // Matches any character in the basic CJK ideograph range; the pattern is recompiled on
        // each call.
        val p: Pattern = Pattern.compile("[\u4E00-\u9FA5]")
        val m: Matcher = p.matcher(str)
        return m.find()
    }


}

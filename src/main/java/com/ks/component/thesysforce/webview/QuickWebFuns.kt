/*
 * Resolves web page and asset URLs to local files and wraps the opened streams as responses for
 * both the platform WebView and the X5 WebView. requestPage first looks the URL's host plus path
 * up in the shared ConstantUtil.THE_FORCE_SYSTEM_DATA map and opens the mapped file under the
 * root's webPage/ksUnZip folder. If that fails, it scans the folders from
 * getNeedCheckLocalSourceFile, and requestBase does only that scan. The stream and path reach the
 * caller's callback, which usually feeds one of the prepareResponseResource methods. Those methods
 * set the MIME type, CORS headers and, for Range requests, a 206 partial response.
 */
package com.ks.component.thesysforce.webview

import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import com.ks.component.thesysforce.constant.ConstantUtil
import com.ks.component.thesysforce.delegate.TheForceSystemDelegate
import com.ks.component.thesysforce.utils.TheForceLogUtil
import com.tencent.smtt.export.external.interfaces.WebResourceRequest as X5WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse as X5WebResourceResponse
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.util.HashMap

/**
 * 描述: web 相关的方法工具类
 */
object QuickWebFuns {

    /**
     * 请求H5网页的时候
     * @param callback          请求的回调
     */
    fun <T> requestPage(
        urls: String?,
        callback: (path: String, stream: InputStream?) -> T?
    ): T? {

        // Null or empty input returns null and never calls the callback.
        if (urls.isNullOrEmpty()) return null

        val uri = Uri.parse(urls)
        //host 很多情况相同  path不相同
        val host: String? = uri.host
        // Both host and path must be non-empty, so URLs without a host, such as most file URLs,
        // skip both lookups and return null.
        val path: String = uri.path ?: return null

        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(path)) {
            return null
        }
        val theForceSystemData = ConstantUtil.THE_FORCE_SYSTEM_DATA
        if (theForceSystemData != null) {
            // The key joins host and path with nothing between them, so "a.com" and
            // "/x/index.html" give "a.com/x/index.html".
            var requestKey = "$host$path"
            TheForceLogUtil.e("===== requestKey = $host : $path")
            val webUrlMap = theForceSystemData.map
            if (webUrlMap != null) {
                // The map value is a path relative to webPage/ksUnZip under the root folder from
                // TheForceSystemDelegate.
                val hasFile = webUrlMap[requestKey]
                val requestRealUrl: String =
                    TheForceSystemDelegate.getTheForceRootFile().absolutePath + "/" + "webPage/ksUnZip" + "/" + hasFile
                TheForceLogUtil.e("===== requestRealUrl path= $requestRealUrl")
                val file = File(requestRealUrl)
                if (file.exists()) {
                    TheForceLogUtil.e("===== file 111= ${file.absolutePath}")
                    // The callback gets the URL path, not the file path, and its result is
                    // returned as it is.
                    return callback(path, getResource(file))
                }
            }
        }

        //需要文件中去拦截的请求
        val needCheckLocalSourceFile = TheForceSystemDelegate.getNeedCheckLocalSourceFile()
        // Folders are tried in list order, and the first folder whose file qualifies wins.
        for (file in needCheckLocalSourceFile) {
            val absolutePath = file.absolutePath
            if (urls?.contains(absolutePath) == true) {
                val substring: String = urls.substring(
                    (urls.indexOf(absolutePath)
                            + absolutePath.length) + 1
                )
                val startPageFile = File(
                    file,
                    substring
                )
                // The file must resolve inside the folder, exist and be non-empty, so a "../" in
                // the URL cannot reach files outside it.
                if (isInsideFolder(file, startPageFile) && startPageFile.exists() && startPageFile.length() > 0) {
                    val fileData = "===== file 222= ${startPageFile.absolutePath}"
                    TheForceLogUtil.e(fileData)
                    return callback(startPageFile.absolutePath, getResource(startPageFile))
                }
            }
        }

        // Null means neither lookup found a file, and the callback was never called.
        return null
    }

    /**
     * 处理基础的资源文件
     * @return T?
     */
    fun <T> requestBase(
        urls: String?,
        callback: (path: String, stream: InputStream?) -> T?
    ): T? {
        if (urls.isNullOrEmpty()) return null
        val uri = Uri.parse(urls)

        //host 很多情况相同  path不相同
        val host: String? = uri.host
        val path: String = uri.path ?: return null
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(path)) {
            return null
        }

        //需要文件中去拦截的请求
        val needCheckLocalSourceFile = TheForceSystemDelegate.getNeedCheckLocalSourceFile()

        // Same folder scan as in requestPage, without the map lookup.
        for (file in needCheckLocalSourceFile) {
            val absolutePath = file.absolutePath

            if (urls?.contains(absolutePath) == true) {
                val substring: String = urls.substring(
                    (urls.indexOf(absolutePath)
                            + absolutePath.length) + 1
                )

                val startPageFile = File(
                    file,
                    substring
                )
                if (isInsideFolder(file, startPageFile) && startPageFile.exists() && startPageFile.length() > 0) {
                    val fileData = "===== file 333= ${startPageFile.absolutePath}"
                    TheForceLogUtil.e(fileData)
                    return callback(startPageFile.absolutePath, getResource(startPageFile))
                }
            }

        }

        return null
    }

    /**
     * 原生的 web返回对象
     */
    fun prepareResponseResource(
        path: String?,
        resource: InputStream?,
        request: WebResourceRequest?
    ): WebResourceResponse? {
        // No stream gives a null response, which leaves the request to the WebView.
        if (resource == null) return null
        // A non-null stream needs a non-null path, or this throws.
        val mime = getMime(path!!)

        val webResourceResponse = WebResourceResponse(mime, "utf-8", resource)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The headers are built only on API 21 and higher, where response headers can be set.
            val hashMap: MutableMap<String, String> = HashMap()
            hashMap["Content-Type"] = mime
            hashMap["Access-Control-Allow-Origin"] = "*"
            try {
                var Range: String? = null

                if (request != null) {
                    val headers = request.requestHeaders
                    if (headers != null) {
                        Range = headers["Range"]
                    }
                }
                // The size is read before skipping, so Content-Range reports the whole file;
                // available() for a file stream is taken as its length.
                val size: Int = resource.available()
                if (!TextUtils.isEmpty(Range)) {//请求头带 Range 时，添加断点续传标识，并返回206的回应码。
                    // For "bytes=100-" on a 1000-byte file, it skips 100 bytes and sends "bytes
                    // 100-999/1000".
                    val start = rangeStart(Range)
                    skipFully(resource, start)
                    hashMap["Accept-Ranges"] = "bytes "
                    hashMap["Content-Range"] =
                        "bytes " + start + "-" + (size - 1) + "/" + size
                    hashMap["status"] = "206"
                    webResourceResponse.setStatusCodeAndReasonPhrase(206, "Partial Content")
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            webResourceResponse.responseHeaders = hashMap
        }
        return webResourceResponse
    }

    /**
     * 腾讯的X5 X5WebView 返回对象
     */
    fun prepareResponseResourceX5(
        path: String?,
        resource: InputStream?,
        request: X5WebResourceRequest?
    ): X5WebResourceResponse? {
        // Mirrors prepareResponseResource step for step, but uses the X5 request and response
        // types.
        if (resource == null) return null
        val mime = getMime(path!!)

        val webResourceResponse = X5WebResourceResponse(mime, "utf-8", resource)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val hashMap: MutableMap<String, String> = HashMap()
            hashMap["Content-Type"] = mime
            hashMap["Access-Control-Allow-Origin"] = "*"
            try {
                var Range: String? = null

                if (request != null) {
                    val headers = request.requestHeaders
                    if (headers != null) {
                        Range = headers["Range"]
                    }
                }
                val size = resource.available()
                if (!TextUtils.isEmpty(Range)) {//请求头带 Range 时，添加断点续传标识，并返回206的回应码。
                    val start = rangeStart(Range)
                    skipFully(resource, start)
                    hashMap["Accept-Ranges"] = "bytes "
                    hashMap["Content-Range"] =
                        "bytes " + start + "-" + (size - 1) + "/" + size
                    hashMap["status"] = "206"
                    webResourceResponse.setStatusCodeAndReasonPhrase(206, "Partial Content")
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            webResourceResponse.responseHeaders = hashMap
        }
        return webResourceResponse
    }

    /**
     * The caller owns the returned stream. A missing or unreadable file throws
     * FileNotFoundException, an IOException, so it is logged here and null is returned.
     */
    fun getResource(file: File?): InputStream? {
        if (file == null) return null
        try {
            return FileInputStream(file)
        } catch (e: IOException) {
            TheForceLogUtil.e("===== file getResource= ${e.message}")
            e.printStackTrace()
        }
        return null
    }

    /**
     * Takes the number between "=" and "-", so "bytes=500-999" gives 500. Any missing or malformed
     * part gives 0, which means the whole stream.
     */
    private fun rangeStart(range: String?): Long =
        range?.substringAfter("=")?.substringBefore("-")?.trim()?.toLongOrNull() ?: 0L

    private fun skipFully(stream: InputStream, count: Long) {
        var left = count
        // A single skip may move fewer bytes than asked, so it loops until count is reached or
        // skip returns nothing.
        while (left > 0) {
            val skipped = stream.skip(left)
            if (skipped <= 0) break
            left -= skipped
        }
    }

    /**
     * Canonical paths resolve "." and ".." and symbolic links before the paths are compared.
     */
    private fun isInsideFolder(base: File, target: File): Boolean {
        return try {
            val basePath = base.canonicalPath
            val targetPath = target.canonicalPath
            // The added separator stops a sibling such as /d/web2 from matching the base /d/web.
            targetPath == basePath || targetPath.startsWith(basePath + File.separator)
        } catch (e: IOException) {
            false
        }
    }

    /**
     * Matches substrings anywhere in the path, checked in this order, and the first match wins.
     */
    private fun getMime(url: String): String {

        val path = Uri.parse(url).path
        if (path.contains(".html")) {
            return "text/html"
        } else if (path.contains(".css")) {
            return "text/css"
        } else if (path.contains(".js")) {
            return "application/javascript"
        } else if (path.contains(".jpg") || path.contains(".gif") || path.contains(".png") || path.contains(
                ".jpeg"
            )
        ) {
            return "image/*"
        } else if (path.contains(".json")) {
            return "application/json"
        } else if (path.contains(".mp3")) {
            return "audio/mpeg"
        } else if (path.contains(".mp4")) {
            return "video/mp4"
        }
        // Any path that matches no listed extension is served as text/html.
        return "text/html"
    }
}

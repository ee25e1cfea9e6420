/*
 * Answers WebView resource requests for both the system WebView and the X5 WebView by choosing
 * between two QuickWebFuns request paths. The choice is kept in useCache. It is decided on the
 * first request seen while TheForceLoader.theForceIsFirstLoad is set, and every later call of
 * either entry point then reuses it.
 */
package com.ks.component.thesysforce.webview

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse

import com.ks.component.thesysforce.TheForceLoader
import com.ks.component.thesysforce.constant.ConstantUtil
import com.ks.component.thesysforce.delegate.TheForceSystemDelegate
import com.tencent.smtt.export.external.interfaces.WebResourceRequest as X5WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse as X5WebResourceResponse

/**
 * 快速的请求 web 页面资源的管理器
 * 针对 SystemWebView 直接返回 WebResourceResponse
 * 针对 X5WebView 直接返回 com.tencent.smtt.export.external.interfaces.WebResourceResponse
 */
object QuickWeb {

    /**
     * Shared by both request methods; it stays false unless checkCanUserCache sets it.
     */
    var useCache = false

    /**
     * 快速切换 请求 web 页面资源
     */
    fun requestResource(urls: String?, request: WebResourceRequest?): WebResourceResponse? {
        // Must run before useCache is read, since it may set the flag on the first load.
        checkCanUserCache(urls)
        if (useCache) {
            return QuickWebFuns.requestPage(urls){ mineType, response ->
                QuickWebFuns.prepareResponseResource(mineType, response, request)
            }
        }
        return QuickWebFuns.requestBase(urls){ mineType, response ->
            QuickWebFuns.prepareResponseResource(mineType, response, request)
        }
    }

    /**
     * Clears theForceIsFirstLoad afterwards even when the bean is null, so the decision is made at
     * most once. Example: host H and path /p/index.html give H/p/index.html, and useCache becomes
     * true if that string is found in the bean's useCache. When the bean's useCache is null, the
     * index falls back to 0, which also turns caching on.
     */
    private fun checkCanUserCache(urls: String?) {
        // 如果是首次加载，则去判断是否使用本地缓存并请求
        if (TheForceLoader.theForceIsFirstLoad) {
            val uriPath = Uri.parse(urls).path
            val h5Host = TheForceSystemDelegate.getH5Host()
            val theForceSystemBean = ConstantUtil.THE_FORCE_SYSTEM_DATA
            if (theForceSystemBean != null && h5Host != null) {
                val whichNeedUseCache = h5Host + uriPath
                val useCache = theForceSystemBean.useCache
                val indexOf = useCache?.indexOf(whichNeedUseCache) ?: 0
                this.useCache = indexOf != -1
            }
            TheForceLoader.theForceIsFirstLoad = false
        }
    }

    /**
     * 快速切换 请求 web 页面资源-X5版本
     */
    fun requestResourceX5(urls: String?, request: X5WebResourceRequest?): X5WebResourceResponse? {
        checkCanUserCache(urls)
        if (useCache) {
            return QuickWebFuns.requestPage(urls){ mineType, response ->
                QuickWebFuns.prepareResponseResourceX5(mineType, response, request)
            }
        }
        return QuickWebFuns.requestBase(urls){ mineType, response ->
            QuickWebFuns.prepareResponseResourceX5(mineType, response, request)
        }
    }
}

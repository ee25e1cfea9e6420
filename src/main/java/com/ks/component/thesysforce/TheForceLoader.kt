/*
 * Forwards WebView resource requests, for both the platform and the X5 WebView types, to QuickWeb,
 * and reads or switches off QuickWeb's shared useCache flag.
 */
package com.ks.component.thesysforce

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse

import com.ks.component.thesysforce.webview.QuickWeb

object TheForceLoader {

    var theForceIsFirstLoad = true

    /**
     * Only ever sets the flag to false; nothing here sets it back to true.
     */
    fun clearUseCache(){
        QuickWeb.useCache = false
    }
    fun isUserCache(): Boolean {
        return QuickWeb.useCache
    }
    fun loadWebSourceResponse(url :String?, request: WebResourceRequest?): WebResourceResponse?{
        return QuickWeb.requestResource(url, request)
    }
    /**
     * Same forwarding as loadWebSourceResponse, but with the X5 request and response types.
     */
    fun loadWebSourceResponseForX5(url :String?, request: com.tencent.smtt.export.external.interfaces.WebResourceRequest?):com.tencent.smtt.export.external.interfaces.WebResourceResponse?{
        return QuickWeb.requestResourceX5(url, request)
    }
}

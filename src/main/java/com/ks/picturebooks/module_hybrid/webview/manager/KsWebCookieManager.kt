/*
 * Writes two cookies, appInfo and userInfo, on the given domain, each URL-encoded JSON, and
 * flushes them so pages on that domain can read them.
 */
package com.ks.picturebooks.module_hybrid.webview.manager

import android.content.Context
import android.webkit.CookieManager
import java.net.URLEncoder

/**
 * Hands the web page the app's info and the signed-in user through cookies on the page's domain.
 */
object KsWebCookieManager {

    fun addUserIdToCookie(context: Context, domain: String, appInfoJson: String, userJson: String?) {
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        // URL encoding keeps quotes, commas and semicolons in the JSON from breaking the cookie
        // syntax.
        cookieManager.setCookie(domain, "appInfo=" + URLEncoder.encode(appInfoJson, "UTF-8"))
        // Signed out, the user cookie is cleared.
        cookieManager.setCookie(domain, "userInfo=" + URLEncoder.encode(userJson ?: "", "UTF-8"))
        cookieManager.flush()
    }
}

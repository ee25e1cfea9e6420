/*
 * Follows the same flow as the system-WebView fragment, but on the X5 WebView classes. newInstance
 * puts the URL and background colour into the arguments and hands over the ready block.
 * initWebview attaches the view lazily created from the context, enables JavaScript and DOM
 * storage, and sets the clients. Resource requests go through the loader's X5 variant. Finished
 * loads inject the app info and bridge and fire the ready block, progress drives the inherited
 * progress bar, and titles go to the title LiveData.
 */
package com.ks.picturebooks.module_hybrid.webview.fragment

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.ks.component.thesysforce.TheForceLoader
import com.ks.frame.webview.ExtendedWebViewX5
import com.ks.picturebooks.module_hybrid.R
import com.ks.picturebooks.module_hybrid.webview.BACKGROUNDCOLOR
import com.ks.picturebooks.module_hybrid.webview.Interactive.JsInteration
import com.ks.picturebooks.module_hybrid.webview.URL
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

/**
 * The web page on Tencent X5's WebView (which falls back to the system one): JS reaches the app as
 * `window.jscontrol`, and each loaded page gets the app info (`window.ks`) and the KSJSBridge script.
 */
class SimpleTbsX5WebFragment : SimpleBaseWebFragment() {

    override val webview: ExtendedWebViewX5? by lazy { context?.let { ExtendedWebViewX5(it) } }

    override fun getLayoutResId() = R.layout.fragment_simple_web

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun initWebview() {
        val web = webview ?: return
        (view as ViewGroup).addView(web, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        web.settings.javaScriptEnabled = true
        web.settings.domStorageEnabled = true
        web.addJavascriptInterface(JsInteration(this), "jscontrol")
        web.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                web.evaluateJavascript("window.ks=$jsAppInfo;$KSJSBridge")
                // Fires after every finished load, so the ready block may run more than once per
                // fragment.
                mReadyBlock?.invoke()
            }

            // pages of the offline web package are served from it
            override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? =
                TheForceLoader.loadWebSourceResponseForX5(request?.url?.toString(), request)
        }
        web.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                mProgressBar?.progress = newProgress
                mProgressBar?.visibility = if (newProgress < 100) View.VISIBLE else View.GONE
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                // LiveData.value may only be set on the main thread.
                titleLiveData.value = title
            }
        }
    }

    override fun initData() {}

    override fun startObserve() {}

    companion object {
        /**
         * Arguments survive fragment recreation; the ready block is handed over separately.
         */
        fun newInstance(url: String, backgroundColor: String?, readyBlock: (() -> Unit)?) =
            SimpleTbsX5WebFragment().apply {
                arguments = bundleOf(URL to url, BACKGROUNDCOLOR to backgroundColor)
                setReadyBlock(readyBlock)
            }
    }
}

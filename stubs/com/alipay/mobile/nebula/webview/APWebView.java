package com.alipay.mobile.nebula.webview;

import android.webkit.ValueCallback;

import com.alipay.mobile.nebulacore.web.H5WebViewClient;

/** Stand-in for mPaaS Nebula's APWebView (see com.alipay.mobile.nebulacore.ui.H5Activity). */
public interface APWebView {

    APWebSettings getSettings();

    void evaluateJavascript(String script, ValueCallback<String> resultCallback);

    void addJavascriptInterface(Object object, String name);

    void setWebChromeClient(APWebChromeClient client);

    void setWebViewClient(H5WebViewClient client);
}

package com.alipay.mobile.nebula.webview;

/** Stand-in for mPaaS Nebula's APWebChromeClient (see com.alipay.mobile.nebulacore.ui.H5Activity). */
public interface APWebChromeClient {

    interface CustomViewCallback {
    }
}

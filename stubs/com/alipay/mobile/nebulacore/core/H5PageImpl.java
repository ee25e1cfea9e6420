package com.alipay.mobile.nebulacore.core;

import com.alipay.mobile.nebula.webview.APWebView;
import com.alipay.mobile.nebulacore.web.H5WebChromeClient;
import com.alipay.mobile.nebulacore.web.H5WebViewClient;

/**
 * Stand-in for mPaaS Nebula's H5 page (see com.alipay.mobile.nebulacore.ui.H5Activity): its
 * clients are kept in the fields "j" and "k", which the Tingyun H5 monitor sets by reflection.
 */
public class H5PageImpl {

    private H5WebChromeClient j;
    private H5WebViewClient k;

    public APWebView getWebView() {
        return null;
    }

    public H5WebChromeClient getWebChromeClient() {
        return j;
    }

    public H5WebViewClient getWebViewClient() {
        return k;
    }
}

package com.alipay.mobile.nebula.webview;

/** Stand-in for mPaaS Nebula's APHttpAuthHandler (see com.alipay.mobile.nebulacore.ui.H5Activity). */
public interface APHttpAuthHandler {
}

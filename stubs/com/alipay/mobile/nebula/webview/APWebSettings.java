package com.alipay.mobile.nebula.webview;

/** Stand-in for mPaaS Nebula's APWebSettings (see com.alipay.mobile.nebulacore.ui.H5Activity). */
public interface APWebSettings {

    boolean getJavaScriptEnabled();

    void setJavaScriptEnabled(boolean enabled);
}

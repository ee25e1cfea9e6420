package com.alipay.mobile.nebula.webview;

/** Stand-in for mPaaS Nebula's APJsPromptResult (see com.alipay.mobile.nebulacore.ui.H5Activity). */
public interface APJsPromptResult {
}

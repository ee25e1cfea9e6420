/*
 * Chooses the web fragment implementation from a global setting and passes the URL, background
 * colour and ready callback to it unchanged.
 */
@file:JvmName("WebViewSelectorKt")

package com.ks.picturebooks.module_hybrid.webview

import com.ks.picturebooks.base.KsAppConstants
import com.ks.picturebooks.module_hybrid.webview.fragment.SimpleBaseWebFragment
import com.ks.picturebooks.module_hybrid.webview.fragment.SimpleSysCoreWebFragment
import com.ks.picturebooks.module_hybrid.webview.fragment.SimpleTbsX5WebFragment

/**
 * 根据全局配置创建自定义WebFragment， webConfig==0，SysCoreWebFragment； webConfig==1，X5WebFragment；
 */
fun createSimpleCommonWebView(
    url:String,
    backgroundColor:String? = null,
    readyBlock: (() -> Unit)? = null
): SimpleBaseWebFragment {
    // Only exactly 0 picks the system WebView; any other value picks X5.
    return  if (KsAppConstants.GLOBAL_WEBVIEW_CONFIG == 0) {
        SimpleSysCoreWebFragment.newInstance(url,backgroundColor, readyBlock)
    } else {
        SimpleTbsX5WebFragment.newInstance(url,backgroundColor, readyBlock)
    }
}

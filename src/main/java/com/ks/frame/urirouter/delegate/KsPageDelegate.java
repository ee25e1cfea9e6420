/*
 * Opens a page from its name and JSON parameter string with the given context.
 */
package com.ks.frame.urirouter.delegate;

import android.content.Context;

/**
 * 路由的页面分发：Native/RN/H5 处理器解出页面名和 JSON 参数后交给它打开页面
 */
public interface KsPageDelegate {

    void handlePage(Context context, String page, String params);
}

/*
 * Builds a route step by step on a Postcard from KsRouter.getThirdRouter(); each with method
 * returns this for chaining, and navigation hands the Postcard to the router.
 */
package com.ks.lib.route;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;

/**
 * 路由跳转参数，包装 ARouter 的 Postcard
 */
public class KsPostcard {

    private final Postcard postcard;

    public KsPostcard(String path) {
        postcard = KsRouter.getThirdRouter().build(path);
    }

    public KsPostcard withString(String key, String value) {
        postcard.withString(key, value);
        return this;
    }

    public KsPostcard withInt(String key, int value) {
        postcard.withInt(key, value);
        return this;
    }

    public Object navigation() {
        return navigation(null);
    }

    /**
     * 跳转页面时带上当前页面的统计名；取服务时返回服务对象
     */
    public Object navigation(Context context) {
        RouterDelegate.RouterConfig config = RouterDelegate.getConfig();
        // Before RouterDelegate.init no statistic name is added; each navigation call puts it
        // again, so the value is the page current at that call.
        if (config != null) {
            postcard.withString(config.getCurrentActivityStatisticKey(), config.getCurrentActivityStatisticName());
        }
        return postcard.navigation(context);
    }
}

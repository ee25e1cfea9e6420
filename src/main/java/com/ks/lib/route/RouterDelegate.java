/*
 * Holds one process-wide RouterConfig that KsPostcard reads on every navigation; init replaces any
 * earlier config, and until it runs getConfig gives null.
 */
package com.ks.lib.route;

/**
 * 路由的页面统计配置：跳转时把当前页面的统计名带给下一个页面
 */
public class RouterDelegate {

    private static RouterConfig config;

    public static void init(RouterConfig routerConfig) {
        config = routerConfig;
    }

    static RouterConfig getConfig() {
        return config;
    }

    public interface RouterConfig {
        /**
         * 当前页面的统计名
         */
        String getCurrentActivityStatisticName();

        /**
         * 统计名在跳转参数中的 key
         */
        String getCurrentActivityStatisticKey();
    }
}

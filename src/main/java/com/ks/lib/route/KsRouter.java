/*
 * Lazily created singleton that starts route building: build wraps a path in a new KsPostcard, and
 * the package-level getThirdRouter hands package code the shared ARouter instance.
 */
package com.ks.lib.route;

import com.alibaba.android.arouter.launcher.ARouter;

public class KsRouter {
    /**
     * The holder class is loaded only on the first getInstance call, so the router is built then,
     * once, with the JVM's class initialisation guarding concurrent first calls.
     */
    private static class KsRouterSingletonHolder {
        private static final KsRouter KS_ROUTER_INSTANCE = new KsRouter();
    }
    private KsRouter() {
    }

    public static KsRouter getInstance() {
        return KsRouterSingletonHolder.KS_ROUTER_INSTANCE;
    }

    /**
     * 管理路由Build
     */
    public KsPostcard build(String path) {
        return new KsPostcard(path);
    }

    static ARouter getThirdRouter() {
        return ARouter.getInstance();
    }

}

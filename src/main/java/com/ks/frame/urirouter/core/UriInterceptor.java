/*
 * Declares one interception step that reports its outcome through a UriCallback.
 */
package com.ks.frame.urirouter.core;

/**
 * uri路由的拦截器
 */
public interface UriInterceptor {
    void intercept(UriRequest request, UriCallback callback);
}

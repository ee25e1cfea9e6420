/*
 * Stand-in for React Native's ReactCookieJarContainer (react-native 0.63, not served): a cookie jar that holds no
 * cookies until one is set, as the real one before its network module sets its jar.
 */
package com.facebook.react.modules.network;

import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class ReactCookieJarContainer implements CookieJar {
    /**
     * Drops the cookies; React Native's forwards them to the jar set on it.
     */
    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return Collections.emptyList();
    }
}

/*
 * Static helpers that turn a malformed URL or a null argument into a NullPointerException; the
 * private constructor throws, even through reflection.
 */
package com.ks.frame.interceptor.utils;

import okhttp3.HttpUrl;

/**
 * <p>
 * 校验
 */
public class Utils {

    private Utils() {
        // do not instantiate me
        throw new IllegalStateException("do not instantiation me");
    }


    public static HttpUrl checkUrl(String url) {
        HttpUrl parsed = HttpUrl.parse(url);
        // HttpUrl.parse gives null for malformed input, and the message carries the offending
        // string.
        if (parsed == null) throw new NullPointerException(url);
        return parsed;
    }


    public static <T> T checkNotNull(T t, String message) {
        if (t == null) {
            throw new NullPointerException(message);
        }
        return t;
    }
}

/*
 * Rewrites a request URL so it uses a base URL's scheme, host and port, with the base's path
 * placed in front of the request's path. Query and fragment come from the request URL because the
 * builder starts from it. Each computed path is stored in a cache keyed by both paths. Later calls
 * with the same pair then set the stored path directly instead of rebuilding segments.
 */
package com.ks.frame.interceptor.utils;

import android.text.TextUtils;

import com.ks.frame.interceptor.utils.cache.Cache;
import com.ks.frame.interceptor.utils.cache.LruCache;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

/**
 * <p>
 * Url解析
 */
public class DomainUrlParser {
    private Cache<String, String> mCache = new LruCache<>(100);

    /**
     * 解析Url
     *
     * @param domain  域名(baseUrl)
     * @param httpUrl 请求路径
     * @return 返回解析后Url
     */
    public HttpUrl parseUrl(HttpUrl domain, HttpUrl httpUrl) {
        // With no base URL, the request URL is returned as is.
        if (domain == null) {
            return httpUrl;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        if (TextUtils.isEmpty(mCache.get(getKey(domain, httpUrl)))) {
            //1. 给旧的url的pathSegments全部置空(数组)
            int oldPathSize = httpUrl.pathSize();
            // Every old segment is removed first so the request path is not left in front of the
            // combined one.
            for (int i = 0; i < oldPathSize; i++) {
                //删除第一个
                builder.removePathSegment(0);
            }

            //2.重新设置pathSegments
            List<String> newPathSegments = new ArrayList<>();
            // Base segments go first: a base path /v2 with a request path /users gives /v2/users,
            // cached under the key /v2/users.
            newPathSegments.addAll(domain.encodedPathSegments());
            newPathSegments.addAll(httpUrl.encodedPathSegments());
            for (String newPathSegment : newPathSegments) {
                builder.addEncodedPathSegment(newPathSegment);
            }
        } else {
            builder.encodedPath(mCache.get(getKey(domain, httpUrl)));
        }

        HttpUrl newHttpUrl = builder
                .scheme(domain.scheme())//1. 设置scheme
                .host(domain.host())//2.设置host
                .port(domain.port())//3.设置端口
                .build();
        if (TextUtils.isEmpty(mCache.get(getKey(domain, httpUrl)))) {
            mCache.put(getKey(domain, httpUrl), newHttpUrl.encodedPath());
        }
        return newHttpUrl;
    }


    private String getKey(HttpUrl domain, HttpUrl httpUrl) {
        return domain.encodedPath() + httpUrl.encodedPath();
    }
}

/*
 * Appends shared query parameters to every outgoing request URL before passing the request down
 * the OkHttp chain. The parameters come from NetComponent and are added after the existing query.
 * The method, headers and body are carried over unchanged.
 */
package com.ks.component.network.interceptors;

import android.util.ArrayMap;

import com.ks.component.network.common.NetComponent;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 为请求 url 补充公共参数
 */
public class AddParameterInterceptor implements Interceptor {

    private final String GET = "GET";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();

        ArrayMap<String, String> map = new ArrayMap<>();

        if (GET.equals(request.method())) {
            //add urlParams
            for (String param : url.queryParameterNames()) {
                List<String> values = url.queryParameterValues(param);
                if (null != values && values.size() > 0) {
                    map.put(param, values.get(0));
                } else {
                    map.put(param, null);
                }
            }
        }

        //补充新请求参数与参数值
        HttpUrl.Builder builder = url.newBuilder();
        // Applied for every HTTP method. addQueryParameter appends rather than replaces, so a name
        // already in the URL appears twice: ?a=1 plus a shared a=2 gives ?a=1&a=2.
        for (Map.Entry<String, String> entry : NetComponent.INSTANCE.getQueryString().entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        HttpUrl newUrl = builder.build();

        // Only the URL is swapped on a copy of the original request, so later interceptors see the
        // shared parameters.
        return chain.proceed(request.newBuilder()
                .url(newUrl)
                .build());
    }
}

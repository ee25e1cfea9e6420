/*
 * Reports download progress of network images fetched by Glide, keyed by the exact url string.
 * addListener registers a callback. The network interceptor in client() wraps the response body
 * only when a callback is registered for that url. ProgressBody counts bytes as they are read and
 * posts each count to the main thread. The callback is unregistered at end of stream, when the
 * stream is closed, or when Glide's request listener from remover reports a result.
 */
package com.ks.frame.image;

import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ks.frame.imageload.listener.ProgressCallback;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * 网络图片下载进度：按 url 登记回调；Glide 经 client() 取图时回报进度，读完、关闭或请求结束即注销
 */
public class DownLoadManager {

    /**
     * ConcurrentHashMap because registration happens on the caller's thread while OkHttp reads and
     * removes entries on its own threads.
     */
    private static final Map<String, ProgressCallback> listeners = new ConcurrentHashMap<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static OkHttpClient client;

    public static void addListener(String url, ProgressCallback callback) {
        listeners.put(url, callback);
    }

    /**
     * 请求结束即注销回调：取自缓存、失败时不会读到网络数据的结尾
     */
    static RequestListener<Object> remover(String url, ProgressCallback callback) {
        // remove(url, callback) only drops the entry if it still maps to this callback, so a newer
        // registration for the same url survives an older request's cleanup; returning false
        // leaves Glide's normal handling in place.
        return new RequestListener<Object>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Object> target, boolean isFirstResource) {
                listeners.remove(url, callback);
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target<Object> target, DataSource dataSource, boolean isFirstResource) {
                listeners.remove(url, callback);
                return false;
            }
        };
    }

    /**
     * Glide 取网络图片用的 OkHttpClient（见 GlideLoader.onCreate）
     */
    static synchronized OkHttpClient client() {
        // Created lazily once under the class lock, so every caller shares one client and one
        // interceptor.
        if (client == null) {
            client = new OkHttpClient.Builder().addNetworkInterceptor(chain -> {
                Response response = chain.proceed(chain.request());
                String url = chain.request().url().toString();
                ProgressCallback callback = listeners.get(url);
                if (callback == null || response.body() == null) {
                    return response;
                }
                return response.newBuilder().body(new ProgressBody(url, response.body(), callback)).build();
            }).build();
        }
        return client;
    }

    private static class ProgressBody extends ResponseBody {
        private final String url;
        private final ResponseBody body;
        private final ProgressCallback callback;
        private BufferedSource source;

        ProgressBody(String url, ResponseBody body, ProgressCallback callback) {
            this.url = url;
            this.body = body;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Built once so repeated source() calls share a single byte counter.
            if (source == null) {
                source = Okio.buffer(new ForwardingSource(body.source()) {
                    long read;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        // Example: with a content length of 1000 and reads of 600 then 400, the
                        // callback gets (600, 1000) then (1000, 1000), and the entry is removed
                        // after the second read. With an unknown length (-1), removal waits for
                        // end of stream.
                        long n = super.read(sink, byteCount);
                        if (n != -1) {
                            read += n;
                            // Copied to a final local so each posted callback keeps the count from
                            // its own read.
                            final long done = read;
                            mainHandler.post(() -> callback.onProgress(done, contentLength()));
                        }
                        if (n == -1 || read == contentLength()) {
                            listeners.remove(url, callback);
                        }
                        return n;
                    }

                    @Override
                    public void close() throws IOException {
                        // 取消或读取出错时 Glide 关闭响应体
                        listeners.remove(url, callback);
                        super.close();
                    }
                });
            }
            return source;
        }
    }
}

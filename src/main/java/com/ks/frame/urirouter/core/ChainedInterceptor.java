/*
 * Runs interceptors one after another in insertion order. Each interceptor either passes the
 * request on with onNext or ends it with onComplete. Only when all of them pass does the outer
 * callback's onNext fire. Otherwise the first onComplete goes straight out and the remaining
 * interceptors never see the request.
 */
package com.ks.frame.urirouter.core;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 按添加顺序依次执行的拦截器链；全部放行后调用 callback.onNext()，任一拦截器 onComplete 即中断
 */
public class ChainedInterceptor implements UriInterceptor {

    /**
     * Insertion order is execution order; nulls are never stored.
     */
    private final List<UriInterceptor> mInterceptors = new LinkedList<>();

    public void addInterceptor(UriInterceptor interceptor) {
        if (interceptor != null) {
            mInterceptors.add(interceptor);
        }
    }

    @Override
    public void intercept(UriRequest request, UriCallback callback) {
        // A fresh iterator per call keeps the chain's position per request, so one chain can serve
        // many requests.
        next(mInterceptors.iterator(), request, callback);
    }

    private void next(final Iterator<UriInterceptor> iterator, final UriRequest request,
                      final UriCallback callback) {
        // Reached at once for an empty chain, and after the last interceptor has passed.
        if (!iterator.hasNext()) {
            callback.onNext();
            return;
        }
        // The chain advances only when the interceptor calls onNext, which it may do later. An
        // interceptor that calls neither method leaves the request waiting forever.
        iterator.next().intercept(request, new UriCallback() {
            @Override
            public void onNext() {
                next(iterator, request, callback);
            }

            @Override
            public void onComplete(int resultCode) {
                callback.onComplete(resultCode);
            }
        });
    }
}

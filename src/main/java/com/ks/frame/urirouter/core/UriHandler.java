/*
 * A node in the routing tree. handle decides whether the node takes part, runs the node's own
 * interceptors, then calls handleInternal. A node that declines passes the request on with onNext,
 * and one that finishes reports onComplete. Subclasses supply only shouldHandle and
 * handleInternal.
 */
package com.ks.frame.urirouter.core;

/**
 * 处理uri的节点：shouldHandle 决定是否处理；处理前先经过本节点的拦截器
 */
public abstract class UriHandler {

    /**
     * Created on the first non-null addInterceptor; null means the node has no interceptors.
     */
    protected ChainedInterceptor mInterceptor;

    public UriHandler addInterceptor(UriInterceptor interceptor) {
        if (interceptor != null) {
            if (mInterceptor == null) {
                mInterceptor = new ChainedInterceptor();
            }
            mInterceptor.addInterceptor(interceptor);
        }
        return this;
    }

    /**
     * 不处理时调用 callback.onNext() 交给下一个节点；处理完成时调用 callback.onComplete(resultCode)
     */
    public void handle(final UriRequest request, final UriCallback callback) {
        // A declined request also skips this node's interceptors.
        if (!shouldHandle(request)) {
            Debugger.d("%s: ignore request %s", this, request);
            callback.onNext();
            return;
        }
        Debugger.d("%s: handle request %s", this, request);
        // skipInterceptors bypasses the interceptors of every node the request passes through, not
        // just this one.
        if (mInterceptor == null || request.isSkipInterceptors()) {
            handleInternal(request, callback);
            return;
        }
        // If the interceptors pass, the node does its own handling with the caller's callback. If
        // any interceptor completes, handleInternal never runs.
        mInterceptor.intercept(request, new UriCallback() {
            @Override
            public void onNext() {
                handleInternal(request, callback);
            }

            @Override
            public void onComplete(int resultCode) {
                callback.onComplete(resultCode);
            }
        });
    }

    protected abstract boolean shouldHandle(UriRequest request);

    protected abstract void handleInternal(UriRequest request, UriCallback callback);
}

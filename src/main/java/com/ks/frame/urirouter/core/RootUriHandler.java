/*
 * The entry point of routing. startUri rejects requests with no context or an empty URI, then
 * offers the request to child handlers in descending priority. The first child that completes
 * decides the result, and if every child passes, the result is not-found. Every outcome is
 * reported through one place, which records the result code and then notifies the global listener
 * before the request's own.
 */
package com.ks.frame.urirouter.core;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 路由入口：子节点按优先级从高到低依次尝试；都不处理则以 404 结束。
 * 结束时先调用全局回调，再调用请求自己的回调。
 */
public class RootUriHandler extends UriHandler {

    /**
     * Kept parallel to mPriorities: index i in both lists describes the same child.
     */
    private final List<UriHandler> mHandlers = new ArrayList<>();
    /**
     * Always sorted from highest to lowest priority; addChildHandler keeps it that way.
     */
    private final List<Integer> mPriorities = new ArrayList<>();
    private OnCompleteListener mGlobalOnCompleteListener;

    public RootUriHandler(Context context) {
    }

    /** priority 越大越先处理，相同优先级按添加顺序 */
    public RootUriHandler addChildHandler(UriHandler handler, int priority) {
        // The loop skips every entry with priority greater than or equal to the new one. For
        // example, with priorities [100, 0, 0], adding 0 gives i = 3, after the existing zeros,
        // while adding 50 gives i = 1, producing [100, 50, 0, 0].
        int i = 0;
        while (i < mPriorities.size() && mPriorities.get(i) >= priority) {
            i++;
        }
        mHandlers.add(i, handler);
        mPriorities.add(i, priority);
        return this;
    }

    public void setGlobalOnCompleteListener(OnCompleteListener listener) {
        mGlobalOnCompleteListener = listener;
    }

    public void startUri(final UriRequest request) {
        // This check comes first, so a request without context never reaches any handler. With
        // DefaultLogger in debug mode, fatal throws before the bad-request result is reported.
        if (request.getContext() == null) {
            Debugger.fatal("UriRequest.Context为空");
            onComplete(request.setErrorMessage("UriRequest.Context为空"), UriResult.CODE_BAD_REQUEST);
        } else if (TextUtils.isEmpty(request.getUri().toString())) {
            Debugger.e("跳转链接为空");
            onComplete(request.setErrorMessage("跳转链接为空"), UriResult.CODE_BAD_REQUEST);
        } else {
            Debugger.d("---> receive request: %s", request);
            // handle runs this root's shouldHandle and interceptors before any child. onNext from
            // the whole chain means no child took the request.
            handle(request, new UriCallback() {
                @Override
                public void onNext() {
                    // This resolves to the anonymous callback's own onComplete(int), which
                    // forwards to the outer onComplete with the request.
                    onComplete(UriResult.CODE_NOT_FOUND);
                }

                @Override
                public void onComplete(int resultCode) {
                    RootUriHandler.this.onComplete(request, resultCode);
                }
            });
        }
    }

    /**
     * The result code is stored before any listener runs, so listeners can read it from the
     * request.
     */
    private void onComplete(UriRequest request, int resultCode) {
        request.setResultCode(resultCode);
        OnCompleteListener own = request.getOnCompleteListener();
        if (resultCode == UriResult.CODE_SUCCESS) {
            Debugger.d("<--- success, result code = %s", resultCode);
            if (mGlobalOnCompleteListener != null) mGlobalOnCompleteListener.onSuccess(request);
            if (own != null) own.onSuccess(request);
        } else {
            Debugger.e("<--- error, result code = %s", resultCode);
            if (mGlobalOnCompleteListener != null) mGlobalOnCompleteListener.onError(request, resultCode);
            if (own != null) own.onError(request, resultCode);
        }
    }

    @Override
    protected boolean shouldHandle(UriRequest request) {
        // With no children, the root passes the request on, and startUri turns that into
        // not-found.
        return !mHandlers.isEmpty();
    }

    @Override
    protected void handleInternal(UriRequest request, UriCallback callback) {
        next(0, request, callback);
    }

    /**
     * Recursion through the callbacks walks the children by index. Each child's onNext moves on to
     * index + 1, and each child's onComplete ends the walk at once.
     */
    private void next(final int index, final UriRequest request, final UriCallback callback) {
        if (index >= mHandlers.size()) {
            callback.onNext();
            return;
        }
        mHandlers.get(index).handle(request, new UriCallback() {
            @Override
            public void onNext() {
                next(index + 1, request, callback);
            }

            @Override
            public void onComplete(int resultCode) {
                callback.onComplete(resultCode);
            }
        });
    }
}

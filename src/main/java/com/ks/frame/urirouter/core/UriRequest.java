/*
 * Carries one routing request through the handlers. Context, URI and fields are fixed at
 * construction. The result code, error message and per-request listener are set along the way, and
 * the setters return the request so they can be chained.
 */
package com.ks.frame.urirouter.core;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;

/**
 * 一次路由请求：上下文、uri、附加字段，以及结果码、错误信息和本次请求的完成回调
 */
public class UriRequest {

    private final Context mContext;
    private final Uri mUri;
    /**
     * Holds the caller's map itself, not a copy, so handlers and the caller see each other's
     * changes.
     */
    private final HashMap<String, Object> mFields;
    private OnCompleteListener mOnCompleteListener;
    private boolean mSkipInterceptors;
    /**
     * Stays 0 until RootUriHandler records the final result.
     */
    private int mResultCode;
    /**
     * Null until set; DefaultOnCompleteListener shows it in place of its default text.
     */
    private String mErrorMessage;

    public UriRequest(Context context, String uri) {
        // Uri.parse does not validate, so any non-null string is accepted here, and a malformed
        // one simply fails to match later.
        this(context, uri == null ? Uri.EMPTY : Uri.parse(uri), new HashMap<>());
    }

    public UriRequest(Context context, Uri uri) {
        this(context, uri, new HashMap<>());
    }

    public UriRequest(Context context, String uri, HashMap<String, Object> params) {
        this(context, uri == null ? Uri.EMPTY : Uri.parse(uri), params);
    }

    /**
     * All constructors end here, so getUri and getFields never return null.
     */
    private UriRequest(Context context, Uri uri, HashMap<String, Object> fields) {
        mContext = context;
        mUri = uri == null ? Uri.EMPTY : uri;
        mFields = fields == null ? new HashMap<>() : fields;
    }

    public Context getContext() {
        return mContext;
    }

    public Uri getUri() {
        return mUri;
    }

    public HashMap<String, Object> getFields() {
        return mFields;
    }

    public OnCompleteListener getOnCompleteListener() {
        return mOnCompleteListener;
    }

    public boolean isSkipInterceptors() {
        return mSkipInterceptors;
    }

    public int getResultCode() {
        return mResultCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    /** 本次请求完成后的回调，在全局回调之后调用 */
    public UriRequest onComplete(OnCompleteListener onCompleteListener) {
        mOnCompleteListener = onCompleteListener;
        return this;
    }

    /** 跳过所有拦截器 */
    public UriRequest skipInterceptors() {
        mSkipInterceptors = true;
        return this;
    }

    public UriRequest setResultCode(int resultCode) {
        mResultCode = resultCode;
        return this;
    }

    public UriRequest setErrorMessage(String errorMessage) {
        mErrorMessage = errorMessage;
        return this;
    }

    @Override
    public String toString() {
        // Used as the request's text in debug logs, for example "---> receive request: " followed
        // by the URI.
        return mUri.toString();
    }
}

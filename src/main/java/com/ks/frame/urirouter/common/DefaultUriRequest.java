/*
 * A UriRequest subclass whose overrides narrow the return type of the chained setters to
 * DefaultUriRequest. Callers can then chain calls without losing the subclass type.
 */
package com.ks.frame.urirouter.common;

import android.content.Context;
import android.net.Uri;

import com.ks.frame.urirouter.core.OnCompleteListener;
import com.ks.frame.urirouter.core.UriRequest;

import java.util.HashMap;

/**
 * DefaultUriRequest includes some default implement and default business needs.
 */

public class DefaultUriRequest extends UriRequest {

    /**
     * The string URI goes to UriRequest unchanged.
     */
    public DefaultUriRequest(Context context, String uri) {
        super(context, uri);
    }

    public DefaultUriRequest(Context context, Uri uri) {
        super(context, uri);
    }

    /**
     * The params map is passed to the UriRequest constructor as given.
     */
    public DefaultUriRequest(Context context, String uri, HashMap<String, Object> params) {
        super(context, uri, params);
    }

    @Override
    public DefaultUriRequest onComplete(OnCompleteListener onCompleteListener) {
        // The cast only succeeds when the superclass method returns this same object; any other
        // return value would throw ClassCastException. The same holds for each override below.
        return (DefaultUriRequest) super.onComplete(onCompleteListener);
    }

    @Override
    public DefaultUriRequest skipInterceptors() {
        return (DefaultUriRequest) super.skipInterceptors();
    }

    @Override
    public DefaultUriRequest setResultCode(int resultCode) {
        return (DefaultUriRequest) super.setResultCode(resultCode);
    }

    @Override
    public DefaultUriRequest setErrorMessage(String errorMessage) {
        return (DefaultUriRequest) super.setErrorMessage(errorMessage);
    }
}

/*
 * Turns a Glide RequestListener into LoaderCallBack calls, reducing each outcome to a bare success
 * or failure; the exception, model and data source are not passed on.
 */
package com.ks.frame.image;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ks.frame.imageload.listener.LoaderCallBack;

/**
 * Glide 请求结果转给 LoaderCallBack；返回 false，图片照常设到目标上
 */
class _Glitener implements RequestListener<Object> {

    private final LoaderCallBack callBack;

    _Glitener(LoaderCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Object> target, boolean isFirstResource) {
        callBack.onFail();
        // Returning false lets Glide go on with its own failure handling for the target.
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target<Object> target, DataSource dataSource, boolean isFirstResource) {
        callBack.onSucc();
        return false;
    }
}

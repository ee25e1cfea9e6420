/*
 * Glide request listener that passes a GIF load's outcome to a GifCallback. A failure goes to
 * onError with Glide's exception; a ready GifDrawable is wrapped in GlideGif and handed to
 * onGetGif. With a null callback both events are ignored.
 */
package com.ks.frame.image;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ks.frame.imageload.listener.GifCallback;

class GlideGifReqListner implements RequestListener<GifDrawable> {

    private GifCallback callback;

    GlideGifReqListner(GifCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
        if (callback != null) {
            callback.onError(e);
        }
        // Returning false leaves the event unhandled, so Glide still applies its error drawable to
        // the target.
        return false;
    }

    @Override
    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
        if (callback != null) {
            GlideGif gm = new GlideGif(resource);
            callback.onGetGif(gm);
        }
        // Returning false lets Glide still set the drawable on the target. The GlideGif passed to
        // the callback wraps that same drawable, so it controls the one on screen.
        return false;
    }
}

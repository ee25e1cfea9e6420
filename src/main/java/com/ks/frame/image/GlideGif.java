/*
 * Puts either a Glide GifDrawable or an animated WebpDrawable behind the IGif interface. Each
 * method passes the call to whichever drawable the constructor received and does nothing when that
 * drawable is null.
 */
package com.ks.frame.image;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.ks.frame.imageload.IGif;

public class GlideGif implements IGif {

    /**
     * Set only by the GifDrawable constructor and null otherwise. Each method checks it first, so
     * it takes priority over webpDrawable.
     */
    GifDrawable drawable;

    WebpDrawable webpDrawable;

    public GlideGif(WebpDrawable drawable) {
        this.webpDrawable = drawable;
    }

    public GlideGif(GifDrawable drawable) {
        this.drawable = drawable;
    }




    @Override
    public void start() {
        if (drawable != null) {
            drawable.start();
        } else if (webpDrawable != null) {
            webpDrawable.start();
        }
    }

    @Override
    public void stop() {
        if (drawable != null) {
            drawable.stop();
        } else if (webpDrawable != null) {
            webpDrawable.stop();
        }
    }

    @Override
    public boolean isRunning() {
        if (drawable != null) {
            return drawable.isRunning();
        } else if (webpDrawable != null) {
            return webpDrawable.isRunning();
        }
        // Reached only when the constructor was given null.
        return false;
    }

    @Override
    public void setPlayCount(int playCount) {
        if (drawable != null) {
            drawable.setLoopCount(playCount);
        } else if (webpDrawable != null) {
            webpDrawable.setLoopCount(playCount);
        }
    }
}

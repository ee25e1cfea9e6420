package com.bumptech.glide.integration.webp.decoder;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the Glide WebP integration's animated WebP drawable, whose decoder is a native
 * library that can't be had here. Nothing decodes WebP into it: it has no frames, draws nothing
 * and only keeps its running state and loop count.
 */
public class WebpDrawable extends Drawable implements Animatable {
    private boolean running;
    private int loopCount;

    /**
     * Any count is kept unchecked, unlike Glide's animated drawables, which reject counts other
     * than positive ones or their loop markers.
     */
    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    @Override
    public void start() {
        running = true;
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }
}

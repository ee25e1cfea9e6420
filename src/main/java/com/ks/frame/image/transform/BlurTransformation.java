/*
 * Glide bitmap transformation that box-blurs a copy of the decoded bitmap; the radius is part of
 * its identity, so differently blurred results are cached apart.
 */
package com.ks.frame.image.transform;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.ks.frame.imageload.internal.FastBlur;

import java.security.MessageDigest;

/**
 * 模糊，radius 为模糊半径（px）
 */
public class BlurTransformation extends BitmapTransformation {
    private static final String ID = "com.ks.frame.image.transform.BlurTransformation";
    private final int radius;

    public BlurTransformation(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // false makes FastBlur work on a copy, leaving Glide's input bitmap untouched; outWidth
        // and outHeight are ignored, so the result keeps the source size.
        return FastBlur.blur(toTransform, radius, false);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The radius joins the key, for example ID followed by 25 for radius 25, which matches
        // equals and hashCode.
        messageDigest.update((ID + radius).getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius;
    }
}

/*
 * Glide transformation that circle-crops the image to the requested size, then strokes a ring of
 * the given width and colour along the inside of the circle edge. Width and colour both feed the
 * disk cache key, equals and hashCode, so each combination is cached separately.
 */
package com.ks.frame.image.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * 裁成圆形并描边，borderWidth 为边框宽度（px）
 */
public class CropCircleWithBorderTransformation extends BitmapTransformation {
    private static final String ID = "com.ks.frame.image.transform.CropCircleWithBorderTransformation";
    private final int borderWidth;
    private final int borderColor;

    public CropCircleWithBorderTransformation(int borderWidth, int borderColor) {
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap bitmap = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(borderColor);
        paint.setStrokeWidth(borderWidth);
        // A stroke is centred on its path, so the radius is pulled in by half the stroke to keep
        // the ring inside the crop. Example: a 100 px result with border 4 draws at radius 48 and
        // paints from 46 to 50.
        float radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f;
        new Canvas(bitmap).drawCircle(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, radius - borderWidth / 2f, paint);
        return bitmap;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The comma keeps pairs apart: width 1 with colour 23 gives 1,23, while width 12 with
        // colour 3 gives 12,3.
        messageDigest.update((ID + borderWidth + "," + borderColor).getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CropCircleWithBorderTransformation
                && ((CropCircleWithBorderTransformation) o).borderWidth == borderWidth
                && ((CropCircleWithBorderTransformation) o).borderColor == borderColor;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + borderWidth * 31 + borderColor;
    }
}

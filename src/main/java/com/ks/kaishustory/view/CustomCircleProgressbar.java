/*
 * Draws a clockwise arc from the top of the view whose sweep is progress / max of a full circle.
 * Every setter redraws the view.
 */
package com.ks.kaishustory.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 录像按钮外圈的圆形进度
 */
public class CustomCircleProgressbar extends View {

    private int max = 100;
    private int progress = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CustomCircleProgressbar(Context context) {
        this(context, null);
    }

    public CustomCircleProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8f);
        paint.setColor(Color.parseColor("#FFE34A"));
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Guards against a zero or negative max, which would give an infinite or negative sweep.
        if (max <= 0) return;
        // Insetting by half the stroke width keeps the stroke inside the view bounds.
        float inset = paint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // -90 degrees is twelve o'clock. With max 100 and progress 25, the sweep is 90 degrees, a
        // quarter circle. A progress beyond max gives 360 degrees or more, which draws the full
        // oval.
        canvas.drawArc(oval, -90f, 360f * progress / max, false, paint);
    }
}

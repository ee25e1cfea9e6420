/*
 * A transparent touch layer over a camera preview. A two-finger gesture reports one zoom step per
 * move event, in the direction the fingers travel. A single-finger tap that is not the end of a
 * pinch reports a focus point and draws a square there for 800 ms. lastSpacing ties the two
 * together: it holds the finger distance during a pinch, which suppresses focus, and resets to 0
 * on the final lift.
 */
package com.ks.kaishustory.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 盖在预览上的触摸层：单指点按对焦（画出对焦框），双指张合缩放
 */
public class CameraFocusView extends View {

    public interface OnViewTouchListener {
        void handleFocus(float x, float y);

        void handleZoom(boolean isZoomIn);
    }

    private OnViewTouchListener listener;
    private boolean enableZoom = true;
    private boolean enableFocus = true;
    /**
     * A negative focusX means no square is drawn; hideFocus sets it back to -1.
     */
    private float focusX = -1f;
    private float focusY = -1f;
    /**
     * Greater than 0 while a pinch is in progress and 0 otherwise; focus is only reported when it
     * is 0.
     */
    private float lastSpacing = 0f;
    private final Paint paint = new Paint();
    /**
     * Runs 800 ms after a tap to clear the square.
     */
    private final Runnable hideFocus = () -> {
        focusX = -1f;
        invalidate();
    };

    public CameraFocusView(Context context) {
        this(context, null);
    }

    public CameraFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f);
        paint.setColor(Color.parseColor("#FFE34A"));
    }

    public void setOnViewTouchListener(OnViewTouchListener listener) {
        this.listener = listener;
    }

    public void setEnabledZoom(boolean enable) {
        enableZoom = enable;
    }

    public void setEnableFocus(boolean enable) {
        enableFocus = enable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() >= 2) {
            // The distance between the first two pointers.
            float spacing = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
            // lastSpacing > 0 makes the first multi-touch event only record a baseline. After
            // that, each move with a changed distance sends one step: 200 to 210 zooms in, and 210
            // to 205 zooms out.
            if (enableZoom && event.getActionMasked() == MotionEvent.ACTION_MOVE && lastSpacing > 0 && spacing != lastSpacing) {
                if (listener != null) listener.handleZoom(spacing > lastSpacing);
            }
            // Updated even when zoom is disabled, so a two-finger gesture never ends in a focus
            // tap.
            lastSpacing = spacing;
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (enableFocus && lastSpacing == 0f) {
                focusX = event.getX();
                focusY = event.getY();
                invalidate();
                // Removing the pending hide lets each new tap show its square for a full 800 ms.
                removeCallbacks(hideFocus);
                postDelayed(hideFocus, 800);
                if (listener != null) listener.handleFocus(event.getX(), event.getY());
            }
            lastSpacing = 0f;
        }
        // Claiming every event, including ACTION_DOWN, is what makes the view receive the later
        // MOVE and UP events.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (focusX >= 0) {
            // The square's side is a fifth of the view width: on a 1080-pixel-wide view, half is
            // 108, giving a 216-pixel square.
            float half = getWidth() / 10f;
            canvas.drawRect(focusX - half, focusY - half, focusX + half, focusY + half, paint);
        }
    }
}

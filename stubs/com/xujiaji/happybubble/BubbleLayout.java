/*
 * Stand-in for HappyBubble (com.github.xujiaji:happy-bubble 1.1/1.2, not served): a layout drawn as a rounded bubble
 * with a pointer (the "look") on its bottom edge, holding its children inside; a tap on the bubble's margin, outside
 * its shape, is reported to the edge listener. Only the members the app calls.
 */
package com.xujiaji.happybubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class BubbleLayout extends FrameLayout {

    public interface OnClickEdgeListener {
        void edge();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF bubble = new RectF();
    private int bubbleColor = Color.WHITE;
    private int shadowColor = Color.GRAY;
    private int shadowRadius;
    private int bubbleRadius;
    private int lookPosition;
    private int lookWidth;
    private int lookLength;
    private OnClickEdgeListener onClickEdgeListener;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        bubbleRadius = (int) (8 * density);
        lookWidth = lookLength = (int) (13 * density);
        shadowRadius = (int) (3 * density);
        applyPadding();
    }

    public int getBubbleColor() {
        return bubbleColor;
    }

    public void setBubbleColor(int color) {
        bubbleColor = color;
        invalidate();
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int color) {
        shadowColor = color;
        invalidate();
    }

    public void setLookPosition(int position) {
        lookPosition = position;
        invalidate();
    }

    public void setLookWidth(int width) {
        lookWidth = width;
        invalidate();
    }

    public void setLookLength(int length) {
        lookLength = length;
        applyPadding();
    }

    public void setBubbleRadius(int radius) {
        bubbleRadius = radius;
        invalidate();
    }

    public void setShadowRadius(int radius) {
        shadowRadius = radius;
        applyPadding();
    }

    public void setOnClickEdgeListener(OnClickEdgeListener listener) {
        onClickEdgeListener = listener;
    }

    private void applyPadding() {
        setPadding(shadowRadius, shadowRadius, shadowRadius, shadowRadius + lookLength);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bubble.set(shadowRadius, shadowRadius, getWidth() - shadowRadius, getHeight() - shadowRadius - lookLength);
        path.reset();
        path.addRoundRect(bubble, bubbleRadius, bubbleRadius, Path.Direction.CW);
        float look = Math.max(bubble.left + lookWidth / 2f, Math.min(bubble.right - lookWidth / 2f, lookPosition));
        path.moveTo(look - lookWidth / 2f, bubble.bottom);
        path.lineTo(look, bubble.bottom + lookLength);
        path.lineTo(look + lookWidth / 2f, bubble.bottom);
        path.close();
        paint.setColor(bubbleColor);
        paint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && onClickEdgeListener != null
                && !bubble.contains(event.getX(), event.getY())) {
            onClickEdgeListener.edge();
        }
        return true;
    }
}

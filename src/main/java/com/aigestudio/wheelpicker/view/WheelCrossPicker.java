/*
 * Sizes the wheel from its content and padding. On every draw it recomputes the centre row and the
 * strip of right padding beside it, clips item drawing to the padded area, and then draws the
 * decor outside that clip so it can reach into the right padding. Subclasses supply only
 * drawItems.
 */
package com.aigestudio.wheelpicker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.core.AbstractWheelPicker;

/**
 * 竖直滚轮的布局：宽为最宽一项的文字宽度，高为可见项数乘以项高（均加上内边距）；
 * 绘制各项后在选中行上绘制装饰
 */
public abstract class WheelCrossPicker extends AbstractWheelPicker {

    /**
     * Reused on every frame instead of being allocated in onDraw, so the decor always gets the
     * rectangles of the latest frame.
     */
    protected final Rect mRectCurrentItem = new Rect();
    protected final Rect mRectLabel = new Rect();

    public WheelCrossPicker(Context context) {
        super(context);
    }

    public WheelCrossPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float maxWidth = 0;
        for (int i = 0; i < mData.size(); i++) {
            // Uses currentItemContent, so suffixes added by subclasses count toward the width;
            // with no data, only the padding remains.
            maxWidth = Math.max(maxWidth, mPaint.measureText(currentItemContent(i)));
        }
        int width = (int) Math.ceil(maxWidth) + getPaddingLeft() + getPaddingRight();
        int height = mItemCount * mItemHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize takes an exact size from the parent as given and limits an at-most size to
        // the parent's bound.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        // With an odd mItemHeight, the two halves each drop a pixel, so this rectangle is one
        // pixel shorter than a row.
        mRectCurrentItem.set(getPaddingLeft(), centerY - mItemHeight / 2,
                getWidth() - getPaddingRight(), centerY + mItemHeight / 2);
        mRectLabel.set(getWidth() - getPaddingRight(), mRectCurrentItem.top, getWidth(), mRectCurrentItem.bottom);
        canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        drawItems(canvas, mRectCurrentItem.centerX(), centerY);
        canvas.restore();
        // Drawn after restore, so the decor is not clipped to the content area.
        if (mDecorVisible && mDecor != null) {
            mDecor.drawDecor(canvas, mRectCurrentItem, mRectLabel, mPaint);
        }
    }

    /** 以 (centerX, centerY) 为选中项中心绘制各项 */
    protected abstract void drawItems(Canvas canvas, int centerX, int centerY);
}

/*
 * Projects each row onto a cylinder. The row's straight offset from the centre becomes an angle on
 * a circle whose radius is half the visible height; the sine gives the screen y, and the cosine
 * both squashes the text and sets its alpha. Rows a quarter turn or more away are skipped.
 */
package com.aigestudio.wheelpicker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * 弧形滚轮：各项排在一个圆柱面上，离选中项越远越扁、越淡
 */
public class WheelCurvedPicker extends WheelCrossPicker {

    public WheelCurvedPicker(Context context) {
        super(context);
    }

    public WheelCurvedPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawItems(Canvas canvas, int centerX, int centerY) {
        // 圆柱半径：可见高度的一半
        float radius = mItemCount * mItemHeight / 2f;
        int textColor = mPaint.getColor();
        for (int i = 0; i < mData.size(); i++) {
            // With height 30 and count 5, the radius is 75. For the row above the centre with
            // mMoveY 0, the offset is -30 and the angle -0.4, so y is about 29 px above the centre
            // and alpha is 234.
            float offset = (i - mCurrentItemPosition) * mItemHeight + mMoveY;
            double angle = offset / radius;
            if (Math.abs(angle) >= Math.PI / 2) {
                continue;
            }
            float cos = (float) Math.cos(angle);
            float y = centerY + (float) (radius * Math.sin(angle));
            // The highlight goes to whichever row is within half a row of the centre, so it moves
            // along during a drag.
            mPaint.setColor(Math.abs(offset) < mItemHeight / 2f ? mCurrentTextColor : mTextColor);
            mPaint.setAlpha((int) (255 * cos));
            canvas.save();
            canvas.scale(1, cos, centerX, y);
            // Shifts the baseline so the glyphs are centred vertically on y.
            canvas.drawText(currentItemContent(i), centerX, y - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
            canvas.restore();
        }
        // mPaint is shared with measuring and the decor, so its colour is put back after the loop.
        mPaint.setColor(textColor);
    }
}

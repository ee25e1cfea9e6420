/*
 * Puts a curved wheel picker over a list of arbitrary items. setItemData turns each item into
 * display text and keeps the list, so the picker's current index maps back to an item.
 * OnItemSelectedListener is called when the wheel settles after scrolling and when
 * setSelectedItemPosition moves it to a different index. onDraw can paint a band behind the middle
 * row before the picker draws the items over it.
 */
package com.ks.picturebooks.login.weight.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.aigestudio.wheelpicker.core.AbstractWheelPicker;
import com.aigestudio.wheelpicker.view.WheelCurvedPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮：任意类型的数据项（IWheelEntity 显示 getWheelText()，其余显示 toString()），选中项可画底框，停下后回调选中的数据项。
 */
public class WheelView<T> extends WheelCurvedPicker {

    public interface OnItemSelectedListener<T> {
        void onItemSelected(WheelView<T> wheelView, T data, int position);
    }

    /**
     * Paints the selected-row band; its color comes from setSelectedRectColor, and anti-aliasing
     * smooths the rounded ends.
     */
    private final Paint mRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mSelectedRect = new RectF();
    /**
     * Holds the caller's list itself. Texts are built once, so later edits to that list change
     * getSelectedItemData but not what is shown.
     */
    private List<T> mItemData = new ArrayList<>();
    private OnItemSelectedListener<T> mOnItemSelectedListener;
    /**
     * When set, onDraw paints the band.
     */
    private boolean mDrawSelectedRect;
    /**
     * When set, the band gets round ends.
     */
    private boolean mIsSelectedRectRound;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        // The wheel's own change listener sends every settled selection to notifyItemSelected.
        setOnWheelChangeListener(new AbstractWheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolling(float deltaX, float deltaY) {
            }

            @Override
            public void onWheelSelected(int index, String data) {
                notifyItemSelected();
            }

            @Override
            public void onWheelScrollStateChanged(int state) {
            }
        });
    }

    public void setItemData(List<T> data) {
        // null is treated as an empty list.
        mItemData = data == null ? new ArrayList<>() : data;
        List<String> texts = new ArrayList<>();
        for (T item : mItemData) {
            // For example, an Integer 5 shows "5" and a null item shows "null"; IWheelEntity items
            // show getWheelText().
            texts.add(item instanceof IWheelEntity ? ((IWheelEntity) item).getWheelText() : String.valueOf(item));
        }
        setData(texts);
    }

    public T getSelectedItemData() {
        // Returns null when there is no data; otherwise it returns the item at the picker's
        // current index.
        return mItemData.isEmpty() ? null : mItemData.get(mCurrentItemPosition);
    }

    /** Moves to the item at once (no scroll animation) and reports it as selected when the selection changes. */
    public void setSelectedItemPosition(int position, boolean isSmoothScroll, int smoothDuration) {
        // The old index is compared afterwards, so setting the position that is already selected
        // fires no callback.
        int old = mCurrentItemPosition;
        setItemIndex(position);
        if (mCurrentItemPosition != old) notifyItemSelected();
    }

    public void setLineSpacing(float lineSpacing, boolean isDp) {
        // dp are converted with the display density, so 10 dp at density 3 gives 30 px; the cast
        // drops any fraction.
        setItemSpace((int) (isDp ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, lineSpacing,
                getResources().getDisplayMetrics()) : lineSpacing));
    }

    public void setTextSize(float textSize, boolean isSp) {
        // sp are converted with the font scale as well as the density, then cut to whole pixels.
        setTextSize((int) (isSp ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                getResources().getDisplayMetrics()) : textSize));
    }

    public void setSelectedItemTextColor(int color) {
        setCurrentTextColor(color);
    }

    public void setVisibleItems(int visibleItems) {
        setItemCount(visibleItems);
    }

    public void setDrawSelectedRect(boolean drawSelectedRect) {
        mDrawSelectedRect = drawSelectedRect;
        invalidate();
    }

    public void setSelectedRectColor(int color) {
        mRectPaint.setColor(color);
        invalidate();
    }

    /**
     * A round band uses half the item height as its radius, which turns both ends into
     * semicircles.
     */
    public void setmIsSelectedRectRound(boolean isRound) {
        mIsSelectedRectRound = isRound;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<T> listener) {
        mOnItemSelectedListener = listener;
    }

    private void notifyItemSelected() {
        // Skips the call when there is no listener or no data, so the position never indexes an
        // empty list.
        if (mOnItemSelectedListener != null && !mItemData.isEmpty()) {
            mOnItemSelectedListener.onItemSelected(this, getSelectedItemData(), mCurrentItemPosition);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDrawSelectedRect) {
            // The vertical center of the padded area: height 300 with paddings 20 and 40 gives 20
            // + 240/2 = 140.
            float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
            mSelectedRect.set(getPaddingLeft(), centerY - mItemHeight / 2f, getWidth() - getPaddingRight(), centerY + mItemHeight / 2f);
            float radius = mIsSelectedRectRound ? mItemHeight / 2f : 0;
            // The band is drawn before super.onDraw, so the item text appears on top of it.
            canvas.drawRoundRect(mSelectedRect, radius, radius, mRectPaint);
        }
        super.onDraw(canvas);
    }
}

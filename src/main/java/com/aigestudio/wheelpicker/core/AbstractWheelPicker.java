/*
 * Turns vertical drags and flings into a pixel offset of the rows, animates that offset with a
 * Scroller by posting this object to a main-thread Handler, and, once motion stops, rounds it to
 * whole rows, moves the selected index and reports it. onTouchEvent changes mMoveY directly while
 * the finger is down, then starts either a fling or a settle scroll. run steps the Scroller every
 * 16 ms and, when it has finished, either starts one more settle scroll or commits the selection.
 * Setters that replace data or index first cancel any motion, and size setters recompute the row
 * height and re-run layout.
 */
package com.aigestudio.wheelpicker.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直拖动或快速滑动，停下后对齐到最近的一项并回调选中项。
 * mMoveY 是各项相对 mCurrentItemPosition 的位移（像素，向下为正），位移 k 个项高即向前移动 k 项。
 */
public abstract class AbstractWheelPicker extends View implements IWheelPicker, Runnable {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SCROLLING = 2;

    public interface OnWheelChangeListener {
        /** 拖动中，参数为本次移动的距离 */
        void onWheelScrolling(float deltaX, float deltaY);

        /** 滚动停止后选中的项 */
        void onWheelSelected(int index, String data);

        /** SCROLL_STATE_IDLE / DRAGGING / SCROLLING */
        void onWheelScrollStateChanged(int state);
    }

    /**
     * run() is posted here, so every animation frame and every listener callback runs on the UI
     * thread.
     */
    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    protected final Scroller mScroller;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected List<String> mData = new ArrayList<>();
    protected OnWheelChangeListener mListener;
    protected AbstractWheelDecor mDecor;
    protected boolean mDecorVisible;
    /**
     * Index into mData of the centred row, kept in [0, size-1] by clampIndex; it is 0 when the
     * data is empty.
     */
    protected int mCurrentItemPosition;
    /**
     * Row height in px, at least 1 so that the divisions in run, snap and clampMove never divide
     * by zero.
     */
    protected int mItemHeight;
    protected int mItemCount = 5;
    protected int mItemSpace;
    protected int mTextColor = Color.GRAY;
    protected int mCurrentTextColor = Color.BLACK;
    protected int mMoveY;
    /**
     * Value of mMoveY when the current Scroller run began; Scroller positions here start at 0, so
     * run adds their travel to this base.
     */
    private int mScrollBase;
    private int mState = SCROLL_STATE_IDLE;
    private int mLastY;
    /**
     * Not null only between the first touch event and UP or CANCEL; checkScrollState uses this to
     * tell that a finger is down.
     */
    private VelocityTracker mTracker;

    public AbstractWheelPicker(Context context) {
        this(context, null);
    }

    public AbstractWheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics()));
        mItemSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        computeItemHeight();
    }

    private void computeItemHeight() {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Example: ascent -17 and descent 4.5 give ceil(21.5) = 22, plus a 12 px space = 34.
        mItemHeight = Math.max(1, (int) Math.ceil(fm.descent - fm.ascent) + mItemSpace);
    }

    /** 第 position 项显示的文字，子类可加单位等 */
    public String currentItemContent(int position) {
        return mData.get(position);
    }

    @Override
    public void setData(List<String> data) {
        stopScroll();
        // The list is stored by reference, so later changes the caller makes to it show up in the
        // wheel.
        mData = data == null ? new ArrayList<>() : data;
        // The old index is kept when it still fits: index 40 with a new 12-item list becomes 11,
        // and an empty list gives 0.
        mCurrentItemPosition = clampIndex(mCurrentItemPosition);
        clearCache();
    }

    @Override
    public void setOnWheelChangeListener(AbstractWheelPicker.OnWheelChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void setItemIndex(int index) {
        stopScroll();
        mCurrentItemPosition = clampIndex(index);
        invalidate();
    }

    @Override
    public void setItemSpace(int space) {
        mItemSpace = space;
        computeItemHeight();
        clearCache();
    }

    @Override
    public void setItemCount(int count) {
        // A count below 1 is raised to 1, so the measured height is never zero rows.
        mItemCount = Math.max(1, count);
        clearCache();
    }

    @Override
    public void setTextColor(int color) {
        mTextColor = color;
        invalidate();
    }

    @Override
    public void setTextSize(int size) {
        mPaint.setTextSize(size);
        computeItemHeight();
        clearCache();
    }

    @Override
    public void clearCache() {
        // requestLayout makes onMeasure recompute width and height; invalidate redraws.
        requestLayout();
        invalidate();
    }

    @Override
    public void setCurrentTextColor(int color) {
        mCurrentTextColor = color;
        invalidate();
    }

    @Override
    public void setWheelDecor(boolean isVisible, AbstractWheelDecor decor) {
        mDecorVisible = isVisible;
        mDecor = decor;
        invalidate();
    }

    /** 没有滚动在进行时，把状态报告为 IDLE */
    protected void checkScrollState() {
        if (mScroller.isFinished() && mTracker == null) {
            setState(SCROLL_STATE_IDLE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for the down event means this view does not take the gesture, so none of
        // its later events arrive.
        if (mData.isEmpty()) {
            return false;
        }
        if (mTracker == null) {
            mTracker = VelocityTracker.obtain();
        }
        mTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps scrolling parents from taking over the vertical drag.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                // A touch stops any fling or settle where it is; mMoveY keeps its value, so
                // dragging continues from the current offset.
                mScroller.forceFinished(true);
                mHandler.removeCallbacks(this);
                mLastY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int dy = (int) event.getY() - mLastY;
                mLastY = (int) event.getY();
                mMoveY = clampMove(mMoveY + dy);
                setState(SCROLL_STATE_DRAGGING);
                if (mListener != null) mListener.onWheelScrolling(0, dy);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 1000 gives pixels per second, the unit Scroller.fling takes.
                mTracker.computeCurrentVelocity(1000);
                int velocity = (int) mTracker.getYVelocity();
                mTracker.recycle();
                mTracker = null;
                mScrollBase = mMoveY;
                if (Math.abs(velocity) > ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity()) {
                    // Bounds are relative to the base. With position 2, 10 items, height 30 and
                    // mMoveY 10, clampMove gives -210 and 60, so y may run from -220 to 50, which
                    // stops exactly at the last and first items.
                    mScroller.fling(0, 0, 0, velocity, 0, 0,
                            clampMove(Integer.MIN_VALUE) - mMoveY, clampMove(Integer.MAX_VALUE) - mMoveY);
                } else {
                    // Slow release: settle straight to the nearest row. With height 30 and mMoveY
                    // 40, snap gives 30, so the scroll is -10.
                    mScroller.startScroll(0, 0, 0, snap(mMoveY) - mMoveY);
                }
                mHandler.post(this);
                break;
        }
        return true;
    }

    /** 滚动动画的一帧；滚动结束后对齐到最近的一项，然后回调选中项 */
    @Override
    public void run() {
        if (mScroller.computeScrollOffset()) {
            setState(SCROLL_STATE_SCROLLING);
            // getStartY is 0 for both kinds of scroll, so this is the base plus the distance
            // travelled, still kept inside the ends.
            mMoveY = clampMove(mScrollBase + mScroller.getCurrY() - mScroller.getStartY());
            invalidate();
            mHandler.postDelayed(this, 16);
            return;
        }
        // A fling stops on any pixel, so a settle scroll starts from there; it ends on a whole row
        // inside the clamp range, so the following pass commits.
        if (snap(mMoveY) != mMoveY) {
            mScrollBase = mMoveY;
            mScroller.startScroll(0, 0, 0, snap(mMoveY) - mMoveY);
            mHandler.post(this);
            return;
        }
        // Positive offsets bring earlier items to the centre: with height 30, mMoveY 60 and
        // position 5, the new index is 5 - 2 = 3.
        mCurrentItemPosition = clampIndex(mCurrentItemPosition - mMoveY / mItemHeight);
        mMoveY = 0;
        mScrollBase = 0;
        invalidate();
        if (mListener != null && !mData.isEmpty()) {
            mListener.onWheelSelected(mCurrentItemPosition, mData.get(mCurrentItemPosition));
        }
        setState(SCROLL_STATE_IDLE);
    }

    private void stopScroll() {
        mScroller.forceFinished(true);
        mHandler.removeCallbacks(this);
        mMoveY = 0;
        mScrollBase = 0;
    }

    private void setState(int state) {
        // Only changes are reported, so a stream of MOVE events sends DRAGGING once.
        if (mState != state) {
            mState = state;
            if (mListener != null) mListener.onWheelScrollStateChanged(state);
        }
    }

    private int clampIndex(int index) {
        // With empty data, min gives -1 and max lifts it to 0.
        return Math.max(0, Math.min(index, mData.size() - 1));
    }

    /** 位移限制在第一项到最后一项之间 */
    private int clampMove(int moveY) {
        // Computed in long so that Integer.MIN_VALUE or MAX_VALUE arguments cannot overflow. With
        // position 3, 10 items and height 30, the range is -180 (last item centred) to 90 (first
        // item centred).
        long min = (long) (mCurrentItemPosition - (mData.size() - 1)) * mItemHeight;
        long max = (long) mCurrentItemPosition * mItemHeight;
        return (int) Math.max(min, Math.min(max, moveY));
    }

    private int snap(int moveY) {
        // Math.round rounds halves upward: with height 30, 45 becomes 60 and -45 becomes -30.
        return Math.round((float) moveY / mItemHeight) * mItemHeight;
    }
}

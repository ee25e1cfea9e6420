/*
 * Extends RecyclerView so that a touch sequence is taken from its children only once the finger
 * moves mostly along an axis the layout manager can scroll, by more than the system touch slop.
 * Each constructor calls init to read the slop. onInterceptTouchEvent records the start point on
 * each down event. Until the list is already dragging, it filters move events before handing them
 * to RecyclerView's own interception.
 */
package com.ks.picturebooks.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 增加横向滑动的触摸冲突处理
 */
public class BetterRecyclerView extends RecyclerView {


    public BetterRecyclerView(Context context) {
        super(context);
        init();
    }

    public BetterRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BetterRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The touch slop is scaled to the display density; a finger must travel this far before a
        // move counts as a scroll.
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    private int mTouchSlop ;
    /**
     * The pointer whose movement is tracked; it is replaced by the newest finger on each
     * pointer-down.
     */
    private int mScrollPointerId;
    private int mInitialTouchX, mInitialTouchY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {

        final boolean canScrollHorizontally = getLayoutManager().canScrollHorizontally();
        final boolean canScrollVertically = getLayoutManager().canScrollVertically();

        final int action = e.getActionMasked();
        final int actionIndex = e.getActionIndex();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mScrollPointerId = e.getPointerId(0);
                // Adding 0.5 before the int cast rounds non-negative coordinates to the nearest
                // pixel.
                mInitialTouchX = (int) (e.getX() + 0.5f);
                mInitialTouchY = (int) (e.getY() + 0.5f);
                // The super call still runs so RecyclerView sets up its own drag tracking for this
                // gesture.
                return super.onInterceptTouchEvent(e);

            case MotionEvent.ACTION_POINTER_DOWN:
                mScrollPointerId = e.getPointerId(actionIndex);
                mInitialTouchX = (int) (e.getX(actionIndex) + 0.5f);
                mInitialTouchY = (int) (e.getY(actionIndex) + 0.5f);
                return super.onInterceptTouchEvent(e);

            case MotionEvent.ACTION_MOVE: {
                // The tracked pointer may be absent from this event; then nothing is intercepted.
                final int index = e.findPointerIndex(mScrollPointerId);
                if (index < 0) {
                    Log.e(RecyclerView.class.getSimpleName(), "Error processing scroll; pointer index for id " +
                            mScrollPointerId + " not found. Did any MotionEvents get skipped?");
                    return false;
                }

                final int x = (int) (e.getX(index) + 0.5f);
                final int y = (int) (e.getY(index) + 0.5f);

                // Once RecyclerView is already dragging, the filter is skipped and its own logic
                // decides.
                if (getScrollState() != SCROLL_STATE_DRAGGING) {
                    final int dx = x - mInitialTouchX;
                    final int dy = y - mInitialTouchY;
                    boolean startScroll = false;
                    // Example: with slop 8 on a horizontal-only list, dx 20 and dy 5 starts a
                    // scroll, while dx 20 and dy 25 does not, so that move stays with the child.
                    if (canScrollHorizontally && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                        startScroll = true;
                    }
                    if (canScrollVertically && Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
                        startScroll = true;
                    }
                    Log.d("BetterRecyclerView", "canX:" + canScrollHorizontally + " --canY:" + canScrollVertically + " --dx:" + dx + " --dy:" + dy + " --startScroll:" + startScroll + " --mTouchSlop:" + mTouchSlop);
                    // Both this filter and RecyclerView's own check must pass before the children
                    // lose the gesture.
                    return startScroll && super.onInterceptTouchEvent(e);
                }

                return super.onInterceptTouchEvent(e);
            }

            default:
                break;
        }

        return super.onInterceptTouchEvent(e);
    }
}

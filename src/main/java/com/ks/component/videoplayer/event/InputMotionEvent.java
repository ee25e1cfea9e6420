/*
 * Carries gesture data: motionEvent for tap-type gestures, and two MotionEvents with distances for
 * scrolls. The event is also an IEventOwner, so it can own another event. eventOwner keeps a
 * separate reference that the sender sets.
 */
package com.ks.component.videoplayer.event;

import android.view.MotionEvent;

import com.ks.component.videoplayer.player.State;

/**
 * 触摸手势事件，码为 -4000（手势结束）与 -4011 至 -4015（单击、按下、双击、滑动、长按）。
 * isUsed marks a pooled event that is in flight.
 */
public class InputMotionEvent extends BaseEvent implements IEventOwner {
    public boolean isUsed;
    public MotionEvent motionEvent;
    public MotionEvent scrollEvent1;
    public MotionEvent scrollEvent2;
    /**
     * The distances are boxed, so they stay null for events that are not scrolls.
     */
    public Float scrollDistanceX;
    public Float scrollDistanceY;
    public IEventOwner eventOwner;

    public InputMotionEvent(IEventOwner owner, State state) {
        super(owner, state);
    }

    public MotionEvent getMotionEvent() {
        return motionEvent;
    }

    public Float getScrollDistanceX() {
        return scrollDistanceX;
    }

    public Float getScrollDistanceY() {
        return scrollDistanceY;
    }
}

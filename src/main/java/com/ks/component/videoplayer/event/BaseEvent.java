/*
 * The event code in mEventType is assigned after construction, while the owner and the state
 * object are fixed when the event is built.
 */
package com.ks.component.videoplayer.event;

import com.ks.component.videoplayer.player.State;

/**
 * 事件基类：发出者、事件码与发出时的播放器状态。Fields are public and have getters, since
 * callers use both forms.
 */
public class BaseEvent implements IEvent {
    private final IEventOwner owner;
    /**
     * The constructor does not set this, so it stays 0 until the sender assigns a code.
     */
    public int mEventType;
    public State mState;

    public BaseEvent(IEventOwner owner, State state) {
        this.owner = owner;
        this.mState = state;
    }

    @Override
    public IEventOwner getOwner() {
        return owner;
    }

    public int getMEventType() {
        return mEventType;
    }

    public State getState() {
        return mState;
    }
}

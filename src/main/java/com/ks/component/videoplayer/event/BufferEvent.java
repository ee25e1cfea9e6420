/*
 * Adds no fields; receivers read the percentage from getState().
 */
package com.ks.component.videoplayer.event;

import com.ks.component.videoplayer.player.State;

/**
 * 缓冲进度事件，进度在状态的 mBufferedPercent 里。
 */
public class BufferEvent extends BaseEvent {
    public BufferEvent(IEventOwner owner, State state) {
        super(owner, state);
    }
}

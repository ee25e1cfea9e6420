/*
 * code and any are filled after construction; any carries optional extra data.
 */
package com.ks.component.videoplayer.event;

import com.ks.component.videoplayer.player.State;

/**
 * 错误事件，码为 -2000（数据提供者）与 -2011 至 -2019（内核）；code 为内核的错误码。
 */
public class ErrorEvent extends BaseEvent {
    public int code;
    public Object any;

    public ErrorEvent(IEventOwner owner, State state) {
        super(owner, state);
    }
}

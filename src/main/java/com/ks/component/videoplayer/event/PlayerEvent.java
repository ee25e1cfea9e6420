/*
 * Only the fields that belong to the event's code are filled; the rest keep 0 or null.
 */
package com.ks.component.videoplayer.event;

import com.ks.component.videoplayer.entity.DataSource;
import com.ks.component.videoplayer.player.PlayOrderMode;
import com.ks.component.videoplayer.player.State;

/**
 * 播放器事件，码为 -1000 至 -1055 与 1020（视频旋转）。Progress (-1019) carries curr, duration and
 * bufferPercent; size events the video size and sample aspect ratio.
 */
public class PlayerEvent extends BaseEvent {
    public int mVideoWidth;
    public int mVideoHeight;
    /**
     * The sample aspect ratio is mVideoSarNum / mVideoSarDen. For example, 4 and 3 describe pixels
     * wider than they are tall, while 1 and 1 means square pixels.
     */
    public int mVideoSarNum;
    public int mVideoSarDen;
    public int mVideoRotation;
    public DataSource mDataSource;
    public long curr;
    public long duration;
    public int bufferPercent;
    public PlayOrderMode playerMode;

    public PlayerEvent(IEventOwner owner, State state) {
        super(owner, state);
    }

    public long getCurr() {
        return curr;
    }

    public long getDuration() {
        return duration;
    }

    public int getBufferPercent() {
        return bufferPercent;
    }
}

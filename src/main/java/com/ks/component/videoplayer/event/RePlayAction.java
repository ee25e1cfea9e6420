/*
 * position is 0 until setPosition is called.
 */
package com.ks.component.videoplayer.event;

/**
 * 从 position（ms）重新播放。
 */
public class RePlayAction implements IAction {
    private long position;

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }
}

/*
 * msc is 0 until setMsc is called, which requests a start from the beginning.
 */
package com.ks.component.videoplayer.event;

/**
 * 开始播放，msc 为起播位置 ms。
 */
public class StartAciton implements IAction {
    private long msc;

    public long getMsc() {
        return msc;
    }

    public void setMsc(long msc) {
        this.msc = msc;
    }
}

/*
 * msc is 0 until setMsc is called; nothing here checks it against the duration.
 */
package com.ks.component.videoplayer.event;

/**
 * 跳到 msc（ms）。
 */
public class SeekToAciton implements IAction {
    private long msc;

    public long getMsc() {
        return msc;
    }

    public void setMsc(long msc) {
        this.msc = msc;
    }
}

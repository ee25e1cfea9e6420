/*
 * Plain record of a watch-mode session: duration, start time and two screen-lock flags, saved as
 * JSON.
 */
package com.ks.picturebooks.mine.watch.bean;

public class WatchModeBean {

    /**
     * 总共多少时间
     */
    public long totalTime;
    /**
     * 开始的时间
     */
    public long timestamp;
    /**
     * 是否开启了屏幕锁
     */
    public boolean isOpenScreenLock;
    /**
     * 是否真的锁住了
     */
    public boolean isLocked;

}

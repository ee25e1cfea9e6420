/*
 * Base for recording timers. Subclasses implement start, stop and the total, keep their minutes
 * and seconds in the shared fields, and report display text and events to the Callback. Timing
 * work posted through handler always runs on the main thread.
 */
package com.ks.frame.utils.timer;

import android.os.Handler;
import android.os.Looper;

/**
 * 计时器基类：在主线程上计时，通过 Callback 显示计时
 */
public abstract class TimerTaskBase {

    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread constructs
     * the timer.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    protected Callback callback;
    protected boolean alive;
    protected int recordingTimeSeconds;
    protected int recordingTimeMinutes;

    public TimerTaskBase(Callback callback) {
        this.callback = callback;
    }

    public abstract void start();

    /**
     * @return true 时录制时间过短
     */
    public abstract boolean stop();

    public abstract long getRecordTotalSeconds();

    /**
     * Implemented by the screen that shows the timer.
     */
    public interface Callback {
        void setText(String text);

        void setTextVisible(boolean visible);

        void countDownOver();

        void recordTimeTooShort();
    }
}

/*
 * Counts elapsed recording time once per second by reposting itself on the inherited handler, and
 * pushes an "mm:ss" label to the callback on each tick. start resets the counters and schedules
 * the first tick; stop cancels pending ticks. When the total reaches the maximum duration, the
 * task stops reposting and reports the end to the callback instead.
 */
package com.ks.frame.utils.timer;

/**
 * 计时器
 */
public class TimerTask extends TimerTaskBase implements Runnable {

    private long mMaxDuration;//最大可录制时间
    private int recordTotalSeconds; //录制总时长


    public TimerTask(Callback callback) {
        super(callback);
    }

    public TimerTask(Callback callback, int maxDuration) {
        super(callback);
        this.mMaxDuration = maxDuration;
    }

    @Override
    public long getRecordTotalSeconds() {
        return recordTotalSeconds;
    }


    @Override
    public void run() {
        recordingTimeSeconds++;
        recordTotalSeconds++;
        if (recordingTimeSeconds == 60) {
            recordingTimeSeconds = 0;
            recordingTimeMinutes++;
        }

        // mMaxDuration is in milliseconds and is integer-divided, so 15500 gives 15 and the 15th
        // tick ends the count without showing 00:15; with the one-argument constructor it stays 0
        // and the count never ends.
        if (recordTotalSeconds == (mMaxDuration / 1000)) {
            if (handler != null) {
                handler.removeCallbacks(this);
            }
            if (callback != null) {
                callback.countDownOver();
            }
        } else {
            if (callback != null) {
                callback.setText(String.format("%02d:%02d", recordingTimeMinutes, recordingTimeSeconds));
            }
            if (alive && handler != null) {
                handler.postDelayed(this, 1000);
            }
        }

    }

    @Override
    public void start() {
        alive = true;
        recordingTimeMinutes = 0;
        recordingTimeSeconds = 0;
        recordTotalSeconds = 0;
        if (callback != null) {
            callback.setText(String.format("%02d:%02d", recordingTimeMinutes, recordingTimeSeconds));
            callback.setTextVisible(true);
        }
        if (handler != null) {
            handler.postDelayed(this, 1000);
        }
    }

    @Override
    public boolean stop() {
         boolean result = false;
        // True means stop came before the first tick, that is under one second, and the callback
        // is told the recording was too short.
        if (callback != null && recordTotalSeconds < 1) {
            callback.recordTimeTooShort();
            result = true;
        }
        if (callback != null) {
            callback.setTextVisible(false);
        }
        alive = false;
        if (handler != null) {
            handler.removeCallbacks(this);
        }
        return result;
    }

}

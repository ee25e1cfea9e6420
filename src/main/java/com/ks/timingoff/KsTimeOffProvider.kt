/*
 * Schedules a one-shot wakeup alarm on elapsed realtime that sends a broadcast to AlarmReceiver
 * after a set number of minutes. initEndTime stores the minutes and, on the main thread, observes
 * the app's foreground state. Going to the foreground cancels the alarm, and going to the
 * background arms it. startTimer and cancelTimer share one lazily created PendingIntent, so a
 * cancel matches the alarm that was set.
 */
package com.ks.timingoff

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.util.Log
import com.alibaba.android.arouter.facade.annotation.Route
import com.ks.frame.base.ActivityTaskManager
import com.ks.frame.base.BaseApplication
import com.ks.frame.log.KsLog
import com.ks.frame.utils.thread.HandlerManager
import com.ks.picturebooks.provider.TimeOffProvider
import com.ks.picturebooks.router.KsRouterHelper
import com.ks.picturebooks.router.RouterPath

@Route(path = RouterPath.TimeOff.TimeOff_Provide)
class KsTimeOffProvider : TimeOffProvider {

    private val context: Context
    val manager: AlarmManager

    init {
        context = BaseApplication.getContext()
        manager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    }

    private var pendingIntent: PendingIntent? = null
    private var intent: Intent? = null
    /**
     * Minutes until the alarm fires; 30 until initEndTime sets it.
     */
    private var minuteTime = 30

    override fun initEndTime(duration: Int) {
        this.minuteTime = duration

        // LiveData's observeForever must be called on the main thread, which is why the
        // registration is posted.
        HandlerManager.getInstance().mainHandler.post {
            ActivityTaskManager.getInstance().isForeground.observeForever { isForeground ->
                if (isForeground) {
                    cancelTimer(1)
                } else {
                    startTimer()
                }
            }
        }
    }

    override fun startTimer() {
        // The duration is read back through the routed provider, not from this field; a null
        // result falls back to 30 minutes.
        val minuteTime = KsRouterHelper.timeOffProvider()?.getEndTime()
        Log.i("time_recorder", "onCreate: ")
        KsLog.i("time_recorder", "onStartCommand: 开启定时器...... " + minuteTime)

        // Example: 30 minutes gives 30 * 60 * 1000 = 1,800,000 ms, added to elapsed realtime,
        // which keeps counting while the device sleeps.
        val time = (minuteTime ?: 30) * 60 * 1000
        val triggerAt = SystemClock.elapsedRealtime() + time.toLong()

        manager.set(
            AlarmManager.ELAPSED_REALTIME_WAKEUP,
            triggerAt,
            pendingIntnet
        )
    }

    override fun getEndTime(): Int {
        return minuteTime
    }

    private val pendingIntnet: PendingIntent?
        get() {
            if (pendingIntent == null) {
                val intent = Intent(BaseApplication.getContext(), AlarmReceiver::class.java)
                pendingIntent = PendingIntent.getBroadcast(BaseApplication.getContext(), 0, intent, 0)
            }
            return pendingIntent
        }

    /**
     * type only selects a log message; null or any other value skips it, and the alarm is
     * cancelled in every case.
     */
    override fun cancelTimer(type: Int?) {
        when (type) {
            1 -> {
                Log.i("time_recorder", "cancelTimer: 进入前台取消定时监听")
            }

            2 -> {
                Log.i("time_recorder", "cancelTimer: 播放器后台播放取消定时关闭任务")
            }

            3 -> {
                Log.i("time_recorder", "cancelTimer: 播放器播放停止")
            }

            4 -> {
                Log.i("time_recorder", "cancelTimer: 播放器播放暂停")
            }
        }
        KsLog.i("time_recorder", "onDestroy: 关闭定时任务")

        manager.cancel(pendingIntnet)
    }

    override fun restartTimerService(type: Int?) {
        // Restarts the countdown from now: the old alarm is cancelled, then a full new interval is
        // scheduled.
        cancelTimer(type)
        startTimer()
    }


    override fun init(context: Context) {

    }
}

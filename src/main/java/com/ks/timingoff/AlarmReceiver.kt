/*
 * Handles the timed broadcast. While the app is in the foreground it does nothing. In the
 * background with no audio playing, it records the player status, releases the player, finishes
 * every unfinished activity and kills the process. If audio is playing, it re-arms the timer so
 * the check repeats after another interval.
 */
package com.ks.timingoff

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Process
import android.util.Log
import com.ks.frame.base.ActivityTaskManager
import com.ks.frame.log.KsLog
import com.ks.picturebooks.base.analysisbehavior.AnalysisBehaviorPointRecorder
import com.ks.picturebooks.router.KsRouterHelper

class AlarmReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Playback state is read once before the foreground check, so the log line and the branch
        // below use the same value.
        val playing = KsRouterHelper.audioPlayerAbility().isPlaying
        KsLog.i("time_recorder","onReceive: 收到定时广播，检查音频是否在后台播放${playing}....")
        if (ActivityTaskManager.getInstance().isForeground.value == true) {
            Log.i("time_recorder", "onReceive: App 处于前台，不执行退出逻辑")
            return
        }
        if (!playing) {
            AnalysisBehaviorPointRecorder.getInstance().pointProvider?.trackApplicationDid(
                KsRouterHelper.audioPlayerAbility().playerStatus
            )

            KsRouterHelper.audioPlayerAbility().release()
            // 关闭所有Activity
            ActivityTaskManager.getInstance().getActivitys().forEach { activity ->
                KsLog.i("time_recorder", "正在关闭Activity: ${activity?.javaClass?.simpleName}")
                if (activity != null && !activity.isFinishing) {
                    activity.finish()
                }
            }
            KsLog.i("time_recorder", "onReceive: 播放器没有播放，杀掉app.....")
            // Activities are finished and the player released first, because nothing after
            // killProcess runs.
            Process.killProcess(Process.myPid())
        } else {
            KsLog.i( "onReceive: 播放器正在播放中.....")
            val provider = KsRouterHelper.timeOffProvider()
            provider?.startTimer()
        }

    }

}

/*
 * Drawer popup that lets the user pick a custom countdown length on a wheel picker and turn it
 * into a close timer. onCreate wires two handlers. The wheel listener pushes a zero selection back
 * to 5 minutes. The OK button records in MMKV that confirm was tapped and the chosen seconds, then
 * hands a minute-based TimerCountStrategy to TimerCloseManager and dismisses the drawer.
 */
package com.ks.picturebooks.audio.utils.timerclose.dialog

import android.content.Context
import android.widget.TextView
import com.ks.kvlight.MMKvUtils
import com.ks.picturebooks.audio.R
import com.ks.picturebooks.audio.utils.timerclose.TimerCloseManager
import com.ks.picturebooks.audio.utils.timerclose.TimerCountStrategy
import com.ks.picturebooks.audio.widget.WheelTimerStopPicker
import com.ks.picturebooks.login.weight.wheel.WheelView
import com.lxj.xpopup.core.DrawerPopupView

/**
 * MMKV key under which confirmCustomTime stores the chosen length in seconds.
 */
const val PLAYER_TIME_CUSTOM_TIME_MODE = "player_timer_custom_time_mode"
/**
 * MMKV key set to true as soon as the OK button is tapped, before the timer itself is applied.
 */
const val PLAYER_TIME_CUSTOM_TIME_MODE_CONFRIM = "player_time_custom_time_mode_confrim"

/**
 * 播放倒计时，自定义选择时间弹框.
 */
class TimerCloseCustomTimeDrawerDialog(val mContext: Context) :
    DrawerPopupView(mContext) {
    override fun getImplLayoutId(): Int {
        return R.layout.audio_drawer_audio_timerclose_pick_time
    }

    override fun onCreate() {
        super.onCreate()
        val tvUserConfirm = findViewById<TextView>(R.id.tv_ok)
        //时间选择器
        val mpWheelTime = findViewById<WheelTimerStopPicker>(R.id.main_wheel_curved)
        mpWheelTime.setListener { wheelView, time, index ->
            handleCustomTimeChange(mpWheelTime, wheelView, time, index)
        }
        tvUserConfirm.setOnClickListener {
            //自定义时间下确定按钮点击
            confirmCustomTime(mpWheelTime, this)
        }
    }

    /**
     * 自定义时间改变, 选到0时重置为默认的5分钟
     */
    private fun handleCustomTimeChange(
        mpWheelTime: WheelTimerStopPicker,
        wheelView: WheelView<Long>?,
        time: Long?,
        index: Int
    ) {
        try {
            // A zero reading cannot start a timer, so the wheel is moved to 5 minutes: 300 / 3600
            // = 0 hours and 300 / 60 % 60 = 5 minutes.
            if (time == 0L) {
                //设置默认值
                val defaultTime = 5 * 60L
                mpWheelTime.setCurrentTime(
                    (defaultTime / 3600).toInt(),
                    (defaultTime / 60 % 60).toInt()
                )
            }
        } catch (e: NumberFormatException) {
            // Only NumberFormatException is caught and printed; any other exception propagates.
            e.printStackTrace()
        }
    }

    /**
     * 自定义选择时间弹框，点击完成确认时间
     */
    private fun confirmCustomTime(
        mpWheelTime: WheelTimerStopPicker,
        timerCloseCustomTimeDrawerDialog: TimerCloseCustomTimeDrawerDialog
    ) {
        //写入自定义时间模式下用户点过确认按钮
        MMKvUtils.put(PLAYER_TIME_CUSTOM_TIME_MODE_CONFRIM, true)
        // 剩余时间秒, 如果用户没点的话，取默认的5分钟作为初始值传递过去
        var remainTimeSecons = mpWheelTime.timeSecons
        if (remainTimeSecons == 0L) {
            //mpWheelTime默认值为5分钟/300秒
            remainTimeSecons = 300L
        }
        try {
            // The seconds are stored before the strategy is applied, so they stay saved even if
            // setStrategy throws.
            MMKvUtils.put(PLAYER_TIME_CUSTOM_TIME_MODE, remainTimeSecons)
            // Seconds become minutes by integer division, e.g. 330 s gives 5, so any leftover
            // seconds are dropped.
            TimerCloseManager.setStrategy(
                context,
                //分钟
                TimerCountStrategy(
                    (remainTimeSecons / 60).toInt(),
                    true
                ), //自定义时间
                true
            )
            // Reached only if setStrategy did not throw; after a caught NumberFormatException the
            // drawer stays open.
            timerCloseCustomTimeDrawerDialog.dismiss()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
    }
}

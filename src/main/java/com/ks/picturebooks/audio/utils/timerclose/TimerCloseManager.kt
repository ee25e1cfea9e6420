/*
 * Holds the single active close strategy and ticks a one-second TimerCounter that posts that
 * strategy's time left to timeLeftData. setStrategy is the entry point: custom options first open
 * a drawer dialog and are applied only when called again with onEndConfirm. Each applied strategy
 * cancels the previous one before assignment, and the assignment starts it. Track completions
 * arrive through notifyPlayComplete, while minute strategies check their deadline on their own
 * timer. getChooseList builds the option list and swaps in the running instance wherever one
 * matches.
 */
package com.ks.picturebooks.audio.utils.timerclose

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.ks.picturebooks.audio.ui.viemodel.GlobalAudioViewModel
import com.ks.picturebooks.audio.utils.timerclose.dialog.TimerCloseCustomCountDrawerDialog
import com.ks.picturebooks.audio.utils.timerclose.dialog.TimerCloseCustomTimeDrawerDialog
import com.ks.picturebooks.audio.utils.timerclose.dialog.TimerCloseDrawerDialog
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupPosition

/**
 * 管理播放器的定时器
 */
object TimerCloseManager : TimerCounter.OnCounterUpdateListener {

    /**
     * Assigning any non-None strategy starts both the tick timer and the strategy; assigning a
     * NoneStrategy or null starts nothing.
     */
    internal var mStrategy: ICountStrategy? = null // 正在进行中的策略
        set(value) {
            field = value
            if (value != null && value !is NoneStrategy) { // 一旦非None策略则默认启动
                start()
            }
        }

    /**
     * Drives only onCounter, which publishes time left; stopping playback is decided by the
     * strategies themselves.
     */
    private val timer = TimerCounter(counterInterval = 1000) // 一秒一次
    val timeLeftData = MutableLiveData<String?>() // 剩余时间

    init {
        timer.setOnCounterUpdateListener(this)
    }


    fun notifyPlayComplete() { // 播放完成时调用
        // Only count-based strategies track completions; a TimerCountStrategy checks its deadline
        // on its own timer instead.
        if (mStrategy is CountStrategy) {
            mStrategy?.notifyCount()
        }
    }

    fun start() {
        timer.start()
        mStrategy?.start()
    }

    fun cancel() {
        timer.cancel()
        // Posted before the strategy's cancel, which for count and minute strategies also resets
        // mStrategy to a NoneStrategy.
        timeLeftData.postValue("0") // 不执行倒计时
        mStrategy?.cancel()
    }

    /**
     * onEndConfirm : 结束条件已敲定，直接设置策略，不再弹出自定义窗口
     */
    fun setStrategy(
        context: Context,
        strategy: ICountStrategy,
        onEndConfirm: Boolean = false
    ) {

        // Cleared on every call, including calls that only open a custom dialog.
        GlobalAudioViewModel.targetToStop = false

        if (strategy is CountStrategy) {
            if (strategy.isCustom && !onEndConfirm) { // 未确认自定义结束条件
                popCustomCount(context)
            } else {
                // The old strategy is cancelled first so that its timer stops; the assignment
                // below then starts the new one through the setter.
                cancel() // 取消上次的
                mStrategy = strategy
            }
        } else if (strategy is TimerCountStrategy) {
            if (strategy.isCustom && !onEndConfirm) { // 未确认自定义结束条件
                popCustomTimerDialog(context)
            } else {
                cancel() // 取消上次的
                mStrategy = strategy
            }
        } else {
            cancel() // 取消上次的
            mStrategy = strategy
        }
    }

    fun popTimerDialog(context: Context) {
        val timerCloseDrawerDialog = TimerCloseDrawerDialog(context)
        XPopup.Builder(context)
            .isDestroyOnDismiss(true)
            .popupPosition(PopupPosition.Right)
            .hasStatusBarShadow(false)
            .hasNavigationBar(false)
            .hasStatusBar(true)
            .enableDrag(false)
            .hasShadowBg(true)
            .asCustom(timerCloseDrawerDialog)
            .show()
    }

    private fun popCustomCount(context: Context) {
        val timerCloseCustomCountDrawerDialog = TimerCloseCustomCountDrawerDialog(context)
        XPopup.Builder(context)
            .isDestroyOnDismiss(true)
            .popupPosition(PopupPosition.Right)
            .hasStatusBarShadow(false)
            .hasNavigationBar(false)
            .hasStatusBar(true)
            .enableDrag(false)
            .hasShadowBg(true)
            .asCustom(timerCloseCustomCountDrawerDialog)
            .show()
    }

    fun popCustomTimerDialog(context: Context) {
        val timerCloseCustomTimeDrawerDialog = TimerCloseCustomTimeDrawerDialog(context)
        XPopup.Builder(context)
            .isDestroyOnDismiss(true)
            .popupPosition(PopupPosition.Right)
            .hasStatusBarShadow(false)
            .hasNavigationBar(false)
            .hasStatusBar(true)
            .enableDrag(false)
            .hasShadowBg(true)
            .asCustom(timerCloseCustomTimeDrawerDialog)
            .show()
    }

    fun getChooseList(): List<ICountStrategy> {
        val strategys = mutableListOf<ICountStrategy>()
        // Nine fixed options; each real call returns the running strategy in place of the new
        // object when they match, so the list reflects live state.
        strategys.add(NoneStrategy().real(mStrategy))
        strategys.add(CountStrategy(1, false).real(mStrategy))
        strategys.add(CountStrategy(2, false).real(mStrategy))
        strategys.add(CountStrategy(3, false).real(mStrategy))
        strategys.add(CountStrategy(CUSTOM_COUNT, true).real(mStrategy))
        strategys.add(TimerCountStrategy(15, false).real(mStrategy))
        strategys.add(TimerCountStrategy(30, false).real(mStrategy))
        strategys.add(TimerCountStrategy(60, false).real(mStrategy))
        strategys.add(TimerCountStrategy(CUSTOM_TIME, true).real(mStrategy))
        return strategys
    }

    override fun onCounter() {
        // A NoneStrategy counts here unless real last saw another strategy, and it then posts its
        // own "0"; when nothing counts, "0" is posted directly.
        if (mStrategy?.inCounting() == true) {
            timeLeftData.postValue(mStrategy?.timeLeft ?: "0")
        } else {
            timeLeftData.postValue("0")
        }
    }
}

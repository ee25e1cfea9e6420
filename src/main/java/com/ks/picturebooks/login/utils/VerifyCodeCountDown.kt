/*
 * Wraps CountDownTimer and forwards each tick and the finish to a listener, which may be null.
 */
package com.ks.picturebooks.login.utils

import android.os.CountDownTimer

/**
 * 验证码倒计时：每个间隔和结束时告诉监听者
 */
class VerifyCodeCountDown(
    millisInFuture: Long,
    countDownInterval: Long,
    private val listener: VerifyCodeCountDownStateListener?
) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        listener?.onTick(millisUntilFinished)
    }

    override fun onFinish() {
        listener?.onFinish()
    }
}

/**
 * Receives the remaining milliseconds on each tick, then one finish call.
 */
interface VerifyCodeCountDownStateListener {
    fun onTick(millisUntilFinished: Long)
    fun onFinish()
}

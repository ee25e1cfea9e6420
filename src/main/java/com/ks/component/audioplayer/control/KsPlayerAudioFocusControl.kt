/*
 * Pauses and resumes the player held by KsPlayerService in reaction to audio focus changes,
 * headset unplug or noisy-output broadcasts, and phone call states. The constructor keeps the
 * application context and registers the receivers and the call listener that the KsPlayerConfigs
 * flags enable. Three flags carry state between events. telPauseFlag is set when a call pauses
 * playback and consumed when the call goes idle. mIsStopAudioByFocus is set on a transient focus
 * loss and consumed on a focus gain. isContinuePlay suppresses pausing on headset events and on a
 * permanent focus loss. Callers request focus through setAudioFocusAtStartState before playing and
 * release it with setAudioFocusAtStopState.
 */
package com.ks.component.audioplayer.control

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.media.AudioManager
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import com.ks.component.audioplayer.constants.PlayerConstants
import com.ks.component.audioplayer.service.KsPlayerService
import com.ks.component.audioplayer.utils.KsPlayerConfigs
import java.util.Timer
import java.util.TimerTask

/**
 * 焦点处理、电话监听  处理类
 */
class KsPlayerAudioFocusControl (context: Context?) {

    /** 电话监听是否暂停了播放  */
    private var telPauseFlag = false
    /** 耳机插拔是否使用继续播放了  */
    internal var isContinuePlay = false
    /** 是否是因为失去焦点而暂停的音频  */
    private var mIsStopAudioByFocus = false

    /** 电话管理器  */
    private var telephonyManager: TelephonyManager? = null
    /**
     * These hold the extra telephony managers looked up by name in initTelephonyManager. They stay
     * null when that lookup fails.
     */
    private var telephonyManager1: TelephonyManager? = null
    private var telephonyManager2: TelephonyManager? = null
    /** 音频管理器  */
    private var audioManager: AudioManager? = null

    private var mContext: Context? = null

    /**
     * 电话监听
     */
    private val mPhoneStateListener = object : PhoneStateListener() {
        // Off-hook and ringing are handled the same way, so a call pauses playback whether it is
        // ringing or already active.
        override fun onCallStateChanged(state: Int, incomingNumber: String?) {
            super.onCallStateChanged(state, incomingNumber)
            when (state) {
                TelephonyManager.CALL_STATE_IDLE -> callStateIdel()
                TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.CALL_STATE_RINGING -> callStateRinging()
            }
        }
    }

    /**
     * 耳机插拔
     */
    private val mBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {

            when (intent?.action) {
                AudioManager.ACTION_AUDIO_BECOMING_NOISY, Intent.ACTION_HEADSET_PLUG -> {

                    //处理因拔出耳机停止播放
                    val state = intent?.getIntExtra("state", 0)
                    // ACTION_HEADSET_PLUG sends state 1 when plugged in and 0 when unplugged,
                    // while AUDIO_BECOMING_NOISY carries no "state" extra and so yields the
                    // default 0. Only state 1, plugging in, is ignored; an unplug or noisy event
                    // pauses playback.
                    if (state == null || state != 1) {
                        // When continue-play is set, this event does not pause; instead a one-shot
                        // Timer clears the flag 3000 ms later, so only events within that window
                        // are skipped.
                        if (isContinuePlay) {
                            Timer().schedule(object : TimerTask() {
                                override fun run() {

                                    // 重置播放状态
                                    isContinuePlay = false
                                }
                            }, 3000)

                        } else {
                            val playerService = KsPlayerService.getPlayerSrvice()
                            if (playerService != null) {
                                if (playerService.isPlaying) {
                                    playerService.pausePlay()
                                }
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * 通话广播
     */
    private val mBroadcastReceiverPhoneCall = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {

            when (intent?.action) {
                // An outgoing call pauses immediately. Any other broadcast is resolved by querying
                // the current call state.
                Intent.ACTION_NEW_OUTGOING_CALL -> callStateRinging()
                else -> {
                    val telManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                    when (telManager.callState) {
                        TelephonyManager.CALL_STATE_IDLE -> callStateIdel()
                        TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.CALL_STATE_RINGING -> callStateRinging()
                    }
                }
            }
        }
    }

    /**
     * 焦点监听
     */
    private var audioFoucusListener = object : AudioManager.OnAudioFocusChangeListener {
        override fun onAudioFocusChange(focusChange: Int) {

            val playerService = KsPlayerService.getPlayerSrvice()

            /**
             * AUDIOFOCUS_GAIN：重新获得了焦点，恢复播放和音量
             * AUDIOFOCUS_GAIN_TRANSIENT：暂时获得焦点，不做处理
             * AUDIOFOCUS_LOSS_TRANSIENT：暂时失去了焦点，可做暂停操作
             * AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK、AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK：保持播放，减小音量
             * AUDIOFOCUS_LOSS：长时间失去焦点，暂停播放并放弃焦点
             */
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                // While continue-play is set, a permanent loss is ignored entirely: playback keeps
                // going and focus is not abandoned.
                if (isContinuePlay) {
                    isContinuePlay = true
                    return
                }
                if (playerService != null) {
                    // The service is told focus is lost before pausing, and the focus is then
                    // abandoned. After that, this listener gets no further callbacks until
                    // setAudioFocusAtStartState requests focus again.
                    playerService.setLossAudioFocus(true)
                    playerService.pausePlay()
                }
                if (audioManager != null) {
                    audioManager?.abandonAudioFocus(this)
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                // If the player is playing, it is paused. If it is still preparing, only the loss
                // flag is set. Either way the resume flag is armed, so the next AUDIOFOCUS_GAIN
                // calls startPlay.
                if (playerService != null) {
                    if (playerService.isPlaying) {
                        playerService.pausePlay()
                        mIsStopAudioByFocus = true
                    } else if (playerService.playerStatus == PlayerConstants.STATE_PREPARING) {
                        playerService.setLossAudioFocus(true)
                        mIsStopAudioByFocus = true
                    }
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                if (playerService != null) {
                    playerService.setLossAudioFocus(false)
                    // Playback resumes only if it was stopped by a transient loss and not later
                    // marked as a manual pause through setAudioPauseManual.
                    if (mIsStopAudioByFocus) {
                        playerService.startPlay()
                        mIsStopAudioByFocus = false
                    }
                    // Full volume is restored here because a ducking event may have lowered it
                    // earlier.
                    playerService.setVolume(1f, 1f)
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) {

            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK || focusChange == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK) {//减小音量
                if (playerService != null) {
                    // The ducked level comes from the config and is applied equally to the left
                    // and right channels.
                    playerService.setVolume(KsPlayerConfigs.getInstance(mContext).receviceDuckVolume, KsPlayerConfigs.getInstance(mContext).receviceDuckVolume)
                }
            }
        }
    }

    init {

        // Only the application context is kept, and the receivers are registered against it.
        mContext = context?.applicationContext
        initListener()
    }

    /**
     * 初始化音频管理器、耳机插拔及电话监听
     */
    private fun initListener() {

        // With no context, nothing is registered and audioManager stays null, so the focus methods
        // below do nothing through their safe calls.
        if (mContext == null) {
            return
        }

        audioManager = mContext?.getSystemService(Context.AUDIO_SERVICE) as AudioManager

        // 耳机插拔监听
        if (KsPlayerConfigs.getInstance(mContext).isSDKHandleHeadsetPlugAudioFocus) {
            val intentFilter = IntentFilter()
            intentFilter.addAction(Intent.ACTION_HEADSET_PLUG)
            intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
            mContext?.registerReceiver(mBroadcastReceiver, intentFilter)
        }

        // 电话监听
        if (KsPlayerConfigs.getInstance(mContext).isSDKHandlePhoneComeAudioFocus) {
            // 初始化电话管理器监听
            initTelephonyManager()
            // 注册广播接收器
            val intentFilter = IntentFilter()
            if (mContext != null) {
                mContext?.registerReceiver(mBroadcastReceiverPhoneCall, intentFilter)
            }
        }
    }

    /**
     * 初始化电话管理器
     */
    private fun initTelephonyManager() {

        if (mContext == null) {
            return
        }

        telephonyManager = mContext?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        var telPermission = 0
        try {
            // This scans the permissions requested in the app's own manifest, matched with
            // contains. It does not check whether READ_PHONE_STATE has actually been granted.
            val packages = mContext?.packageManager?.getPackageInfo(mContext?.packageName, PackageManager.GET_PERMISSIONS)?.requestedPermissions
            if (packages != null) {
                for (p in packages) {
                    if (p.contains(Manifest.permission.READ_PHONE_STATE)) {
                        telPermission = 1
                        break
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The call-state listener is attached only when that manifest entry is found. Otherwise
        // call handling relies solely on the broadcast receiver.
        if (telPermission == 1) {
            telephonyManager?.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
            try {
                // This looks up an additional telephony service by the name "phone1". If the
                // lookup yields null or another type, the cast throws, the exception is swallowed,
                // and only the default manager listens. The "phone2" lookup below works the same
                // way.
                telephonyManager1 = mContext?.getSystemService("phone1") as TelephonyManager
                telephonyManager1?.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
            } catch (e: Exception) {
            }

            try {
                telephonyManager2 = mContext?.getSystemService("phone2") as TelephonyManager
                telephonyManager2?.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * 准备播放，请求audio焦点
     */
    fun setAudioFocusAtStartState() {
        // Requesting focus needs both the instance config flag and the static isNoHandleAudioFocus
        // check to allow it. A successful request also clears the service's lost-focus state.
        if (KsPlayerConfigs.getInstance(mContext).isSDKHandleAudioFocus && !KsPlayerConfigs.isNoHandleAudioFocus) {
            try {
                audioManager?.requestAudioFocus(audioFoucusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                val playerService = KsPlayerService.getPlayerSrvice()
                playerService?.setLossAudioFocus(false)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * 停止播放，放弃audio焦点
     */
    fun setAudioFocusAtStopState() {
        // Abandoning focus checks only the instance flag, so focus is released even when
        // isNoHandleAudioFocus blocked the request.
        if (KsPlayerConfigs.getInstance(mContext).isSDKHandleAudioFocus) {
            audioManager?.abandonAudioFocus(audioFoucusListener)
        }
    }

    /**
     * 是否继续播放（如：耳机插拔）
     *
     * @param flag
     */
    fun needContinuePlay(flag: Boolean) {
        // Setting true makes headset events and permanent focus loss leave playback running until
        // the flag is cleared, either here or by the 3000 ms timer.
        isContinuePlay = flag
    }

    /**
     * 来电处理
     */
    private fun callStateRinging() {

        val playerService = KsPlayerService.getPlayerSrvice()
        if (playerService != null) {
            if (playerService.isPlaying) {
                // The flag is set only when the player was actually playing. This way a call
                // ending never starts audio that was already paused.
                telPauseFlag = true
                playerService.pausePlay()
            }
        }
    }

    /**
     * 通话结束处理
     */
    private fun callStateIdel() {

        val playerService = KsPlayerService.getPlayerSrvice()
        if (playerService != null) {
            if (telPauseFlag) {
                playerService.startPlay()
            }
        }
        // The flag is cleared on every idle state, whether or not playback was resumed, so the
        // next call starts fresh.
        telPauseFlag = false
    }

    /**
     * 设置是否因失去焦点而暂停的音频
     */
    fun setAudioPauseManual(isPause: Boolean) {

        // The value is inverted. Passing true clears the resume flag so a later focus gain will
        // not restart playback. Passing false arms it so the next AUDIOFOCUS_GAIN calls startPlay.
        mIsStopAudioByFocus = !isPause
    }
}

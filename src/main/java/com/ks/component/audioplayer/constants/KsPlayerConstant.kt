/*
 * Holds the shared string keys of the audio player: broadcast action names built by appending a
 * suffix to PACKAGE_NAME, notification channel ids and names, an intent extra key and event, and
 * player-event actions.
 */
package com.ks.component.audioplayer.constants

/**
 * PACKAGE_NAME is declared first because the later values are concatenated from it when the object
 * is initialized.
 */
object KsPlayerConstant {

    /** 包名  */
    val PACKAGE_NAME = "com.ks.component.audioplayer"

    /** 切换下一首 服务  */
    val ACTIION_PLAY_NEXT = PACKAGE_NAME + ".ACTION_CONTROL_PLAY_NEXT"
    /** 切换下一首 主界面  */
    val ACTIION_PLAY_NEXT_MAIN = PACKAGE_NAME + ".ACTION_CONTROL_PLAY_NEXT_MAIN"
    /** 切换上一首 服务  */
    val ACTIION_PLAY_PRE = PACKAGE_NAME + ".ACTION_CONTROL_PLAY_PRE"
    /** 切换上一首 主界面  */
    val ACTIION_PLAY_PRE_MAIN = PACKAGE_NAME + ".ACTION_CONTROL_PLAY_PRE_MAIN"
    /** 暂停、播放 服务  */
    val ACTIION_START_PAUSE = PACKAGE_NAME + ".ACTION_CONTROL_START_PAUSE"
    /** 暂停、播放 主界面  */
    val ACTIION_START_PAUSE_MAIN = PACKAGE_NAME + ".ACTION_CONTROL_START_PAUSE_MAIN"
    /** 关闭  */
    val ACTIION_CLOSE = PACKAGE_NAME + ".ACTION_CONTROL_CLOSE"
    /**
     * This is the main-interface counterpart of ACTIION_CLOSE, following the same service/main
     * pairing as the actions above.
     */
    val ACTIION_CLOSE_MAIN = PACKAGE_NAME + ".ACTION_CONTROL_CLOSE_MAIN"
    /** Notification通道的ID  */
    val NOTIFICATION_CHANNELID = PACKAGE_NAME + ".sdk"
    /**
     * These are declared var, not val, so other code can reassign them at runtime. A sender and a
     * receiver match only if both read the value after any such change.
     */
    var NOTIFICATION_EXTRY_KEY = "notification_extry_key"
    var NOTIFICATION_EXTRY_EVENT = PACKAGE_NAME + ".EXTRY_NOTIFICATION_TO_MAINACTIVITY"


    var ACTION_PLAY_PAUSE = PACKAGE_NAME + ".ACTION_PLAY_PAUSE"
    var ACTION_PLAY_START = PACKAGE_NAME + ".ACTION_PLAY_START"
    var ACTION_COMPLETE = PACKAGE_NAME + ".ACTION_COMPLETE"
    var ACTION_INIT_UI = PACKAGE_NAME + ".ACTION_INIT_UI"

    /** 播放通道名字  */
    val NOTIFICATION_CHANNEL_NAME_PLAY = "\u64ad\u653e"
    /** 播放通道id  */
    val NOTIFICATION_CHANNEL_ID_PLAY = "notification_play"
}

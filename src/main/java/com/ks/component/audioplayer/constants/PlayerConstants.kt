package com.ks.component.audioplayer.constants

/**
 * PlayerServer播放控制器的状态常量
 */
object PlayerConstants {

    /** 空闲  */
    const val STATE_IDLE = 0x0

    /** 初始化状态  */
    const val STATE_INITIALIZED = 0x1

    /** 准备播放  */
    const val STATE_PREPARED = 0x2

    /** 开始播放  */
    const val STATE_STARTED = 0x3

    /** 停止播放  */
    const val STATE_STOPPED = 0x4

    /** 暂停播放  */
    const val STATE_PAUSED = 0x5

    /** 播放完成  */
    const val STATE_COMPLETED = 0x6

    /** 播放出错  */
    const val STATE_ERROR = 0x7

    /** 播放结束  */
    const val STATE_END = 0x8

    /** 准备中  */
    const val STATE_PREPARING = 0x9
}

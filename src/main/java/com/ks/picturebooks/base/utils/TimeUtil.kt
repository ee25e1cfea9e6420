package com.ks.picturebooks.base.utils

/** 播放时间格式化（getFormat/getTime），与视频播放器 UI 的同一个 */
typealias TimeUtil = com.ks.component.videoplayer_ui.util.TimeUtil

package com.ks.component.videoplayer.entity

/**
 * 画面比例。
 */
enum class AspectRatio {
    /** 保持视频比例，完整显示在容器内 */
    AspectRatio_FIT_PARENT
}

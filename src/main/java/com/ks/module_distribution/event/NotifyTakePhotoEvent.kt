package com.ks.module_distribution.event

/**
 * 拍照通知事件，是否还需要继续拍照
 */
class NotifyTakePhotoEvent(val isContinue: Boolean = false)

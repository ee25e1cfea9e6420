/*
 * Holds one lazily created BooleanLiveData per start-up flag. Each is built on the first read of
 * its property and then shared by every reader of this object.
 */
package com.ks.picturebooks.base.app

import com.ks.frame.livedata.BooleanLiveData

/**
 * 初始状态类
 */
object InitState {
    val isLoginInit by lazy {
        BooleanLiveData()
    }
    val isRouterInit by lazy {
        BooleanLiveData()
    }

    val isSenseInit by lazy {
        BooleanLiveData()
    }

    val isTrackInit by lazy {
        BooleanLiveData()
    }
    val isJpushMlink by lazy {
        BooleanLiveData()
    }
    val isRnInit by lazy {
        BooleanLiveData()
    }
}

/*
 * A RemoteCallbackList of player event dispatchers that overrides only the death hook, to log it.
 * The logged cookie is whatever was passed at registration; a ProcessCookie prints as
 * ProcessCookie(pid=…, uid=…) because it is a data class.
 */
package com.ks.component.audioplayer.player.dispatcher.callback

import android.os.RemoteCallbackList
import com.ks.component.audioplayer.player.dispatcher.IKsPlayerEventDispatcher
import com.ks.component.audioplayer.utils.KsPlayerLogUtil

/**
 * 播放事件回调列表：每个回调带着注册方进程（ProcessCookie），注册方进程死亡时记下是哪个进程
 */
class MyRemoteCallbackList : RemoteCallbackList<IKsPlayerEventDispatcher>() {

    data class ProcessCookie(val pid: Int, val uid: Int)

    override fun onCallbackDied(callback: IKsPlayerEventDispatcher?, cookie: Any?) {
        KsPlayerLogUtil.e("player listener died: $cookie")
    }
}

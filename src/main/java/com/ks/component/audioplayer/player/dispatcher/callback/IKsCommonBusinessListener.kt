/*
 * The request carries no data; implementers decide how the app exits.
 */
package com.ks.component.audioplayer.player.dispatcher.callback

/**
 * 业务层回调：通知栏关闭按钮要求退出 App
 */
interface IKsCommonBusinessListener {
    fun closeApp()
}

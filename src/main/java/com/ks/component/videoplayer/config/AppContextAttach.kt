/*
 * The stored value is always the application context of whatever was passed in. It is null until
 * attach runs.
 */
package com.ks.component.videoplayer.config

import android.content.Context

/**
 * 播放器库持有的应用 Context，由 PlayerLibrary.init 设置。
 */
object AppContextAttach {
    /**
     * Renaming the Java getter to ctx() avoids a clash with the explicit getApplicationContext()
     * below, which has the same JVM signature.
     */
    @get:JvmName("ctx")
    var applicationContext: Context? = null
        private set

    fun attach(context: Context) {
        applicationContext = context.applicationContext
    }

    fun getApplicationContext(): Context? = applicationContext
}

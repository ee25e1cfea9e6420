/*
 * Attaches the given context, then returns PlayerConfig for chained setup.
 */
package com.ks.component.videoplayer.config

import android.content.Context

object PlayerLibrary {
    fun init(context: Context?): PlayerConfig {
        AppContextAttach.attach(context!!)
        return PlayerConfig
    }
}

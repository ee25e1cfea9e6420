/*
 * Declares the watch-mode operations an implementer provides; when a caller omits initWatchMode's
 * total time, the default is read from the WatchModeDbHelper singleton at that call.
 */
package com.ks.picturebooks.mine.watch.provider

import com.ks.picturebooks.mine.watch.db.WatchModeDbHelper

interface IWatchModeProvider {
    fun initWatchMode(totalTime: Long = WatchModeDbHelper.getInstance().realTotalTime)
    fun handleWatchMode(duration: Long, isOpenScreenLock: Boolean)
    fun saveWatchModeData(duration: Long, isOpenScreenLock: Boolean)
    fun showWatchModeDialog()
    fun dismissWatchModeDialog()
    fun startWatchModeService()
    fun updateTotalTime(totalTime: Long)
    fun stopWatchModeService()
}

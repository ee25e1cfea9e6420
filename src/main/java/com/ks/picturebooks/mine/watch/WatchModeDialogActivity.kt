/*
 * Hosts the watch-mode lock dialog. showWatchModeDialog starts this activity with no transition,
 * and initData shows the dialog fragment. The fragment finishes this activity when it is
 * dismissed, so the activity lives only as long as the lock.
 */
package com.ks.picturebooks.mine.watch

import android.app.Activity
import android.content.Intent

import com.ks.picturebooks.base.app.AppGlobeViewModule
import com.ks.picturebooks.base.ui.AbsActivity
import com.ks.picturebooks.mine.R

import kotlin.jvm.JvmStatic

/**
 * 锁屏界面
 */
class WatchModeDialogActivity : AbsActivity<AppGlobeViewModule>() {

    companion object {

        @JvmStatic
        fun showWatchModeDialog(activity: Activity?) {
            // A null caller is ignored, and nothing is started.
            activity ?: return
            val intent = Intent(activity, WatchModeDialogActivity::class.java)
            activity.startActivity(intent)
            // Passing 0, 0 turns off the enter and exit animations, so the lock screen appears at
            // once.
            activity.overridePendingTransition(0, 0)
        }
    }

    override fun getLayoutResId(): Int = R.layout.watch_mode_act

    override fun initData() {
        val dialog = WatchModeDialogFragment.createWatchModeDialog()
        dialog.show(supportFragmentManager, WatchModeDialogFragment::class.java.name)
    }

    override fun startObserve() {

    }
}

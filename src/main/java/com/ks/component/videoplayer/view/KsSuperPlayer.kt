/*
 * Moves the player view between parent containers; it is built on the application context, not the
 * context passed in. Attaching to a different parent releases the render, detaches the view from
 * its old parent, adds it to the new one and builds a new render.
 */
package com.ks.component.videoplayer.view

import android.content.Context
import android.view.ViewGroup

/**
 * Ks超级播放器
 */
open class KsSuperPlayer(context: Context)
    : KSVideoView(context.applicationContext) {

    fun attachContainer(userContainer: ViewGroup?) {
        // The parent check uses ==, so attaching to the current parent again changes nothing.
        if (!isNoChangeContainer(userContainer)) {
            releaseContainer()
            userContainer?.addView(this, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ))
            setRenderType(mRenderType)
        }
    }

    fun releaseContainer() {
        releaseRender()
        detachSuperContainer()
    }

    private fun isNoChangeContainer(userContainer: ViewGroup?): Boolean {
        return if (parent == userContainer) {
            true
        } else false
    }

    private fun detachSuperContainer() {
        val parent = this.parent
        if (parent != null && parent is ViewGroup) {
            parent.removeView(this)
        }
    }
}

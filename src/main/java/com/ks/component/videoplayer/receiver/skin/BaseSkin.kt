/*
 * Base for a skin whose view is built once, during construction, by onCreateCoverView. The skin
 * listens to that view's attach and detach events and forwards them to open hooks. Containers
 * place the view at the layer chosen by layerLevel, which is low by default. mController stays
 * null until onCreate has run.
 */
package com.ks.component.videoplayer.receiver.skin

import android.content.Context
import android.view.View
import com.ks.component.videoplayer.controller.PlayController
import com.ks.component.videoplayer.dispatcher.Sender
import com.ks.component.videoplayer.dispatcher.Subscriber
import com.ks.component.videoplayer.receiver.BaseReceiver

abstract class BaseSkin(val context: Context) : BaseReceiver(), ISkin,
    View.OnAttachStateChangeListener {
    protected var mController: PlayController? = null

    /**
     * onCreateCoverView is called from this base constructor, so a subclass's own properties are
     * not yet set when it runs.
     */
    protected var mCoverView: View = onCreateCoverView(context)

    init {
        mCoverView.addOnAttachStateChangeListener(this)
    }

    abstract fun onCreateCoverView(context: Context): View

    override fun onCreate(sender: Sender?, subscriber: Subscriber?) {
        super.onCreate(sender, subscriber)
        mController = PlayController(this)
    }

    override val view: View
        get() {
            return mCoverView
        }

    override val layerLevel: Int
        get() {
            return ISkin.COVER_LEVEL_LOW
        }

    override fun setVisibility(visibility: Int) {
        mCoverView.visibility = visibility
    }

    override fun onViewDetachedFromWindow(v: View?) {
        onDetachedToWindow()
    }

    override fun onViewAttachedToWindow(v: View?) {
        onAttachedToWindow()
    }

    protected fun levelLow(level: Int): Int {
        // Maps a level into the low band; for example, level 40 gives 0 + 40 % 32 = 8. Any level
        // of zero or more stays below COVER_LEVEL_MEDIUM.
        return ISkin.COVER_LEVEL_LOW + level % ISkin.LEVEL_MAX
    }

    protected fun levelMedium(level: Int): Int {
        // Maps a level into the medium band; for example, level 5 gives 32 + 5 = 37, which lies
        // within 32 to 63 for any level of zero or more.
        return ISkin.COVER_LEVEL_MEDIUM + level % ISkin.LEVEL_MAX
    }

    protected open fun onAttachedToWindow() {
    }

    protected open fun onDetachedToWindow() {
    }
}

/*
 * Player skin that shows a completion overlay with a replay button, driven by player events and
 * the shouldOnShow callback its owner supplies. Any tap on the overlay or the replay text hides
 * it, and only the replay text also calls requestReplay. Attaching shows it only if shouldOnShow
 * returns true; detaching hides it.
 */
package com.ks.picturebook.module_video.ui.playerskin

import android.content.Context
import android.view.View
import android.widget.TextView
import com.ks.component.videoplayer.event.PlayerEvent
import com.ks.component.videoplayer.receiver.skin.BaseSkin
import com.ks.picturebook.module_video.R

class CompleteCover(context: Context) : BaseSkin(context) {
    private val mReplay by lazy { mCoverView.findViewById<TextView>(R.id.tv_replay) }

    var requestReplay: (() -> Unit)? = null

    var shouldOnShow: (() -> Boolean)? = null

    private val mOnClickListener = View.OnClickListener {
        if (it.id == R.id.tv_replay) {
            requestReplay?.invoke()
        }
        setPlayCompleteState(false)
    }

    override fun onCreateCoverView(context: Context): View {
        return View.inflate(context, R.layout.video_skin_complete, null)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mCoverView.setOnClickListener(mOnClickListener)
        mReplay.setOnClickListener(mOnClickListener)
        setPlayCompleteState(shouldOnShow?.invoke() ?: false)
    }

    override fun onDetachedToWindow() {
        super.onDetachedToWindow()
        setPlayCompleteState(false)
    }

    private fun setPlayCompleteState(state: Boolean) {
        setVisibility(if (state) View.VISIBLE else View.GONE)
    }

    /**
     * Event -1016 shows the overlay only when shouldOnShow returns true; -1021 and -1001 hide it,
     * and other events leave it as it is.
     */
    override fun onPlayerEvent(event: PlayerEvent) {
        when (event.mEventType) {
            -1016 -> {
                if (shouldOnShow?.invoke()==true){
                    setPlayCompleteState(true)
                }
            }
            -1021 -> {
                setPlayCompleteState(false)
            }
            -1001 -> {
                setPlayCompleteState(false)
            }

        }
    }

}

/*
 * Shows an animated loading spinner over the player while it loads and hides it again on other
 * events or on errors. Player event codes fall into a show set and a hide set, both handled by
 * setLoadingState, which starts or stops the spinner's frame animation and toggles the cover's
 * visibility. While the gesture cover is in a horizontal seek drag, these changes are skipped.
 */
package com.ks.picturebook.module_video.ui.playerskin

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageView

import com.ks.component.videoplayer.event.ErrorEvent
import com.ks.component.videoplayer.event.PlayerEvent
import com.ks.component.videoplayer.receiver.skin.BaseSkin
import com.ks.picturebook.module_video.R

class LoadingCover(context: Context) : BaseSkin(context) {
    private var svg: ImageView? = null

    override fun onAttachedToWindow() {
        // On attach the spinner follows the current buffering flag, but only for states outside
        // the set that isInPlaybackState excludes.
        if (isInPlaybackState()) {
            val state = this.state
            setLoadingState(if (state == null) false else state.mIsBuffering)
        }
    }

    private fun isInPlaybackState(): Boolean {
        val state = this.state
        val playBackState = state?.mStateType ?: 0
        // A missing state counts as 0, which is excluded, so this returns false.
        return (playBackState != -2 && playBackState != -1 && playBackState != 0 && playBackState != 1 && playBackState != 5)
    }

    override fun onPlayerEvent(event: PlayerEvent) {
        when (event.getMEventType()) {
            -1052, -1007, -1011, -1015, -1014 -> setLoadingState(
                false
            )

            -1050, -1001, -1010, -1013 -> setLoadingState(
                true
            )
        }
    }

    override fun onErrorEvent(event: ErrorEvent) {
        super.onErrorEvent(event)
        setLoadingState(false)
    }

    private fun setLoadingState(show: Boolean) {
        val receiverGroup = this.receiverGroup
        val gestureCover =
            if (receiverGroup == null) null else receiverGroup.getReceiver("GestureCover") as GestureCover?
        if (gestureCover == null || !gestureCover!!.mHorizontalSlide) {
            val animationDrawable = if (svg == null) null else svg!!.drawable as AnimationDrawable
            if (show) {
                animationDrawable!!.start()
            } else {
                animationDrawable!!.stop()
            }
            setVisibility(if (show) View.VISIBLE else View.GONE)
        }
    }

    override fun onCreateCoverView(context: Context): View {
        val view = View.inflate(context, R.layout.video_skin_load, null)
        // Kept so setLoadingState can drive the image's drawable animation.
        svg = view.findViewById(R.id.progress_circular)
        return view
    }


}

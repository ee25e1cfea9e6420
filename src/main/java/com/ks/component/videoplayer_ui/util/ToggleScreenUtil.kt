/*
 * Helpers that move a KSVideoView between its original parent and the activity's decor view, and
 * that switch the requested orientation. solveToggleEvent reacts to a ToggleScreenEvent by
 * requesting landscape or portrait. toggleFullScreen and toggleNormalScreen do the reparenting and
 * show or hide the system UI. On KitKat and older, a view in state 3 has rendering dropped before
 * the orientation request and set back to SurfaceView after each reparent.
 */
package com.ks.component.videoplayer_ui.util

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Build
import android.view.ViewGroup
import android.widget.FrameLayout

import com.ks.component.videoplayer.render.IRender
import com.ks.component.videoplayer.view.KSVideoView
import com.ks.component.videoplayer_ui.event.ToggleScreenEvent

class ToggleScreenUtil {
    companion object {
        fun solveToggleEvent(ksVideoView: KSVideoView?, activity: Activity, event: ToggleScreenEvent) {
            // state 3: playing
            if (ksVideoView?.getState() == 3 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                // Rendering is turned off here and restored as SurfaceView by the two toggle
                // methods after the view has its new parent.
                ksVideoView?.setRenderType(IRender.RENDER_TYPE_NO_RENDER)
            }
            if (event.showFull) {
                ScreenUtil.setRequestedOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            } else {
                ScreenUtil.setRequestedOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            }
        }

        fun toggleFullScreen(ksVideoView: KSVideoView, activity: Activity) {
            ScreenUtil.hideSystemUI(activity)
            (ksVideoView.parent as ViewGroup?)?.apply {
                // A view can have only one parent, so it must be detached before addView into the
                // decor view, or Android throws.
                removeView(ksVideoView)
            }

            val decorViewParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            (ScreenUtil.scanForActivity(activity).window.decorView as FrameLayout).addView(ksVideoView, decorViewParams)

            if (ksVideoView.getState() == 3 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                ksVideoView.setRenderType(IRender.RENDER_TYPE_SURFACE_VIEW)
            }
        }

        fun toggleNormalScreen(activity: Activity, ksVideoView: KSVideoView, originParent: ViewGroup, originLayoutParams: ViewGroup.LayoutParams?) {
            ScreenUtil.showSystemUI(activity)
            (ksVideoView.parent as ViewGroup?)?.removeView(ksVideoView)
            // Without saved params, addView falls back to the parent's default layout params,
            // which may size the view differently from before.
            if (originLayoutParams != null) originParent.addView(ksVideoView, originLayoutParams) else originParent.addView(ksVideoView)
            if (ksVideoView.getState() == 3 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                ksVideoView.setRenderType(IRender.RENDER_TYPE_SURFACE_VIEW)
            }
        }
    }
}

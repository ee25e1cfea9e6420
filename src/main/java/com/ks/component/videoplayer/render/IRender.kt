/*
 * A render view reports its surface lifecycle through IRenderCallback, and each callback hands
 * over an IRenderHolder through which the player is bound to the surface. Rotation, sample aspect
 * ratio, aspect mode and video size let the view lay itself out. The RENDER_TYPE constants pick
 * the view kind, with 2 meaning no view.
 */
package com.ks.component.videoplayer.render

import android.view.View
import com.ks.component.videoplayer.entity.AspectRatio
import com.ks.component.videoplayer.player.IPlayer

/**
 * 渲染视图：SurfaceView 或 TextureView。The surface reaches the player through the IRenderHolder
 * handed to the callback.
 */
interface IRender {
    companion object {
        const val RENDER_TYPE_SURFACE_VIEW = 0
        const val RENDER_TYPE_TEXTURE_VIEW = 1
        const val RENDER_TYPE_NO_RENDER = 2
    }

    val isReleased: Boolean

    fun setRenderCallback(renderCallback: IRenderCallback)

    fun setVideoRotation(degree: Int)

    /**
     * Numerator over denominator, so 1 and 1 means square pixels.
     */
    fun setVideoSampleAspectRatio(videoSarNum: Int, videoSarDen: Int)

    fun updateAspectRatio(aspectRatio: AspectRatio)

    fun updateVideoSize(videoWidth: Int, videoHeight: Int)

    fun getRenderView(): View?

    fun release()

    interface IRenderHolder {
        fun bindPlayer(player: IPlayer)
    }

    interface IRenderCallback {
        fun onSurfaceCreated(renderHolder: IRenderHolder, width: Int, height: Int)

        fun onSurfaceChanged(renderHolder: IRenderHolder, format: Int, width: Int, height: Int)

        fun onSurfaceDestroy(renderHolder: IRenderHolder)
    }
}

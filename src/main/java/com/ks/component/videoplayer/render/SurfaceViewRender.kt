/*
 * Shows video on a SurfaceView and forwards the surface's lifecycle to the registered IRender
 * callback. Each surface event wraps the SurfaceHolder in a RenderHolder, whose bindPlayer hands
 * that holder to the player as its display. Changes to video size, sample ratio and aspect ratio
 * go into a MeasureHelper and request a layout, so onMeasure recomputes the view size from them.
 * After release the view stops forwarding surface events.
 */
package com.ks.component.videoplayer.render

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import com.ks.component.videoplayer.entity.AspectRatio
import com.ks.component.videoplayer.player.IPlayer

/**
 * SurfaceView 渲染：surface 的生命周期交给回调，播放器通过 SurfaceHolder 显示。
 */
class SurfaceViewRender @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SurfaceView(context, attrs), IRender {
    private var renderCallback: IRender.IRenderCallback? = null
    private val measureHelper = MeasureHelper()
    override var isReleased = false
        private set

    private val holderCallback = object : SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder) {
            // The frame gives the surface's current pixel size, which is passed along as the
            // created size.
            val frame = holder.surfaceFrame
            renderCallback?.onSurfaceCreated(RenderHolder(holder), frame.width(), frame.height())
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            renderCallback?.onSurfaceChanged(RenderHolder(holder), format, width, height)
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            renderCallback?.onSurfaceDestroy(RenderHolder(holder))
        }
    }

    init {
        // Registered once at construction; release is the only place that removes it.
        holder.addCallback(holderCallback)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureHelper.measure(widthMeasureSpec, heightMeasureSpec)
        // The view takes the helper's result as its size, so it keeps the video's shape rather
        // than filling the parent.
        setMeasuredDimension(measureHelper.mMeasureWidth, measureHelper.mMeasureHeight)
    }

    override fun setRenderCallback(renderCallback: IRender.IRenderCallback) {
        this.renderCallback = renderCallback
    }

    override fun setVideoRotation(degree: Int) {
        // A SurfaceView's content cannot be rotated with the view.
    }

    override fun setVideoSampleAspectRatio(videoSarNum: Int, videoSarDen: Int) {
        measureHelper.setVideoSampleAspectRatio(videoSarNum, videoSarDen)
        requestLayout()
    }

    override fun updateAspectRatio(aspectRatio: AspectRatio) {
        measureHelper.mCurrAspectRatio = aspectRatio
        requestLayout()
    }

    override fun updateVideoSize(videoWidth: Int, videoHeight: Int) {
        measureHelper.setVideoSize(videoWidth, videoHeight)
        requestLayout()
    }

    override fun getRenderView(): View? = this

    override fun release() {
        holder.removeCallback(holderCallback)
        // With the callback cleared, a surface event that still arrives after release reaches no
        // one.
        renderCallback = null
        isReleased = true
    }

    /**
     * A new wrapper is made for each surface event. It holds only the SurfaceHolder, so wrappers
     * from different events bind the same display.
     */
    private class RenderHolder(private val surfaceHolder: SurfaceHolder) : IRender.IRenderHolder {
        override fun bindPlayer(player: IPlayer) {
            player.setDisplay(surfaceHolder)
        }
    }
}

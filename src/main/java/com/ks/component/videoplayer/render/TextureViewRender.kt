/*
 * A TextureView that serves as the video render target: it measures itself through MeasureHelper
 * and reports SurfaceTexture lifecycle events to the registered IRender callback, each wrapped in
 * a TextRenderHolder. The rotation, sample-aspect-ratio, aspect-ratio and video-size setters store
 * their values in MeasureHelper. All except rotation then request a layout, so the next onMeasure
 * applies the new values. When mTakeOverSurfaceTexture is set, a destroyed texture is kept in
 * mSurfaceTexture instead of being freed by the view, and release() frees it later.
 */
package com.ks.component.videoplayer.render

import android.content.Context
import android.graphics.SurfaceTexture
import android.os.Build
import android.util.AttributeSet
import android.view.Surface
import android.view.TextureView
import android.view.View
import com.ks.component.videoplayer.entity.AspectRatio

class TextureViewRender @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextureView(
    context,
    attrs,
    defStyleAttr
), IRender {
    private var renderCallback: IRender.IRenderCallback? = null
    /**
     * Freed and cleared by release(); nothing else in this class assigns it.
     */
    var mSurface: Surface? = null
    private val measureHelper: MeasureHelper = MeasureHelper()
    /**
     * Becomes true only inside release() and never goes back to false, even if the view is reused.
     */
    override var isReleased = false
        private set
    /**
     * When true, onSurfaceTextureDestroyed keeps the texture and returns false, so the view does
     * not free it and release() must.
     */
    var mTakeOverSurfaceTexture = false
    var mSurfaceTexture: SurfaceTexture? = null

    /**
     * The measured size comes entirely from MeasureHelper, combining the specs with the stored
     * video size, SAR, rotation and aspect ratio, instead of TextureView's default.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureHelper.measure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(measureHelper.mMeasureWidth, measureHelper.mMeasureHeight)
    }

    override fun setRenderCallback(renderCallback: IRender.IRenderCallback) {
        this.renderCallback = renderCallback
    }

    //-----------------------------------------处理-旋转-角度------------------------------------------
    /**
     * 设置视频旋转角度
     */
    override fun setVideoRotation(degree: Int) {
        // MeasureHelper receives the degree for sizing, while the View rotation property turns the
        // drawn content; no layout is requested here.
        measureHelper.mVideoRotationDegree = degree
        rotation = degree.toFloat()
    }

    //-----------------------------------------处理-sar------------------------------------------
    override fun setVideoSampleAspectRatio(videoSarNum: Int, videoSarDen: Int) {
        measureHelper.setVideoSampleAspectRatio(videoSarNum, videoSarDen)
        requestLayout()
    }

    //-----------------------------------------处理-AspectRatio------------------------------------------

    override fun updateAspectRatio(aspectRatio: AspectRatio) {
        measureHelper.mCurrAspectRatio = aspectRatio
        requestLayout()
    }


    override fun updateVideoSize(videoWidth: Int, videoHeight: Int) {
        measureHelper.setVideoSize(videoWidth, videoHeight)
        requestLayout()
    }

    override fun getRenderView(): View? {
        return this
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        /**texture只有在低版本，直接从window脱离，才会释放**/
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            // Frees the kept texture and Surface and drops the listener, so no later surface
            // callbacks reach renderCallback.
            release()
        }
    }

    override fun release() {
        mSurfaceTexture?.release()
        mSurfaceTexture = null
        mSurface?.release()
        mSurface = null
        surfaceTextureListener = null
        isReleased = true
    }

    //---------------------------------------------surface生命周期监听-------------------------------------------------


    init {
        surfaceTextureListener = object : SurfaceTextureListener {
            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
                // The second argument is always passed as 0 from this view.
                renderCallback?.onSurfaceChanged(TextRenderHolder(this@TextureViewRender, surface), 0, width, height)
            }

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                renderCallback?.onSurfaceDestroy(TextRenderHolder(this@TextureViewRender, surface))
                if (mTakeOverSurfaceTexture) {
                    // Stores the view's current SurfaceTexture so it survives destruction and can
                    // be retrieved through ownSurfaceTexture.
                    mSurfaceTexture = surfaceTexture;
                }
                // Returning true lets TextureView release the texture itself; this happens only
                // above KitKat and when it is not taken over, otherwise the texture stays alive.
                return Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && !mTakeOverSurfaceTexture
            }

            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                renderCallback?.onSurfaceCreated(TextRenderHolder(this@TextureViewRender, surface), width, height)
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
            }

        }
    }

    val ownSurfaceTexture: SurfaceTexture?
        get() = mSurfaceTexture


}

/*
 * Computes the size a video view takes inside the space its parent offers, keeping the video's
 * shape. The owner sets the video size and sample aspect ratio first, then calls measure and reads
 * mMeasureWidth and mMeasureHeight. Only the size part of each measure spec is used.
 */
package com.ks.component.videoplayer.render

import android.view.View
import com.ks.component.videoplayer.entity.AspectRatio

/**
 * 渲染视图的测量：按视频宽高（及采样比例）完整放进父容器给的空间。
 */
class MeasureHelper {
    var mMeasureWidth = 0
    var mMeasureHeight = 0
    var mVideoRotationDegree = 0
    var mCurrAspectRatio = AspectRatio.AspectRatio_FIT_PARENT
    private var mVideoWidth = 0
    private var mVideoHeight = 0
    private var mVideoSarNum = 0
    private var mVideoSarDen = 0

    fun setVideoSize(videoWidth: Int, videoHeight: Int) {
        mVideoWidth = videoWidth
        mVideoHeight = videoHeight
    }

    fun setVideoSampleAspectRatio(videoSarNum: Int, videoSarDen: Int) {
        mVideoSarNum = videoSarNum
        mVideoSarDen = videoSarDen
    }

    fun measure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A view turned by 90 or 270 degrees shows the video's width as its height.
        val turned = mVideoRotationDegree == 90 || mVideoRotationDegree == 270
        var width = View.MeasureSpec.getSize(if (turned) heightMeasureSpec else widthMeasureSpec)
        var height = View.MeasureSpec.getSize(if (turned) widthMeasureSpec else heightMeasureSpec)
        // Until both video dimensions and both offered sizes are positive, the whole offered space
        // is used unchanged.
        if (mVideoWidth > 0 && mVideoHeight > 0 && width > 0 && height > 0) {
            var videoRatio = mVideoWidth.toFloat() / mVideoHeight
            // A sample aspect ratio stretches the pixel ratio, and only when both of its parts are
            // positive: 720x576 with 16:15 gives 1.25 × 16 / 15 ≈ 1.33.
            if (mVideoSarNum > 0 && mVideoSarDen > 0) videoRatio = videoRatio * mVideoSarNum / mVideoSarDen
            // A video wider than the space gets full width and reduced height: 1920x1080 (1.78)
            // into 1080x1920 gives height 1080 / 1.78 = 607. Otherwise it gets full height and
            // reduced width.
            if (videoRatio > width.toFloat() / height) {
                height = (width / videoRatio).toInt()
            } else {
                width = (height * videoRatio).toInt()
            }
        }
        mMeasureWidth = width
        mMeasureHeight = height
    }
}

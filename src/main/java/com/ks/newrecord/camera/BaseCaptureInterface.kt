/*
 * Base camera implementation that holds state for concrete backends: camera ids and orientations,
 * sizes, config, capture mode, flash mode, and a recording flag kept in LiveData. init starts a
 * background HandlerThread that subclasses can post work to through mBackgroundHandler.
 * stopBackgroundThread quits that thread, waits for it to end and clears both references. Most
 * operations have empty bodies here. For video, startCountDownTimer runs a ValueAnimator down from
 * the configured duration and reports each step through timeRuning and the end through timeOver.
 * calculateTapArea maps a touch point to a square focus area in a [-1000, 1000] coordinate space.
 */
package com.ks.newrecord.camera

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Process
import android.util.Log
import android.view.TextureView
import android.view.animation.LinearInterpolator
import androidx.camera.view.CameraView
import androidx.camera.view.PreviewView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ks.frame.camera.utils.Size
import com.ks.newrecord.callback.CameraOprationInterface
import com.ks.newrecord.callback.OnCameraResultCallback
import com.ks.newrecord.config.CameraCustomConfig
import java.io.File

open class BaseCaptureInterface : CameraOprationInterface {

    protected var isInit: Boolean = false
    protected lateinit var mContext: Context
    protected var mNumberOfCameras = 0

    //相机的id
    protected var mCameraId = -1

    /**
     * Camera id of the back facing [.mNumberOfCameras] camera.
     */
    protected var mFaceBackCameraId = -1
    /**
     * Orientation that goes with mFaceBackCameraId; stays -1 until a subclass sets it.
     */
    protected var mFaceBackCameraOrientation = -1

    /**
     * Camera id of the front facing [.mNumberOfCameras] camera.
     */
    protected var mFaceFrontCameraId = -1
    protected var mFaceFrontCameraOrientation = -1

    /**video file */
    protected var mVideoFile: File? = null
    protected var mVideoSize: Size? = null
    protected var mPreviewSize: Size? = null
    protected var mPhotoSize: Size? = null
    protected var mCustomSize: Size? = null
    protected lateinit var mCameraConfigProvider: CameraCustomConfig
    /**
     * Set by init through startBackgroundThread and cleared by stopBackgroundThread; null before
     * init and after a stop.
     */
    var mBackgroundThread: HandlerThread? = null
    var mBackgroundHandler: Handler? = null
    protected var mMode = CameraView.CaptureMode.IMAGE

    /**
     * 录制倒计时动画
     */
    var mValueAnimator: ValueAnimator? = null
    /**
     * Called on every animator frame with the remaining milliseconds and the full duration; empty
     * here.
     */
    open fun timeRuning(progress: Int, max: Int) {

    }

    open fun timeOver() {

    }

    /**
     * Elapsed recording time in ms, worked out by the animator; reset to 0 each time a countdown
     * starts.
     */
    var mRecordingTimeRemain: Long = 0

    /**
     * 是否录制中
     */
    protected val mIsVideoRecording: MutableLiveData<Boolean> by lazy { MutableLiveData() }

    /**
     * 当前屏幕的方向
     */
    protected var mRotation = -1

    /**
     * 闪光灯模式
     */

    protected var mFlashMode = 3

    override fun init(
        context: Context,
        surface: SurfaceTexture?,
        viewLifecycleOwner: LifecycleOwner,
        textureView: TextureView?,
        previewView: PreviewView?,
        customConfig: CameraCustomConfig,
    ) {
        // This is the only work done here, so a subclass that overrides init must call super to
        // get mBackgroundHandler.
        startBackgroundThread()
    }

    override fun openCamera(): Size? {
        return super.openCamera()
    }

    override fun switchCamera(): Int {
        return super.switchCamera()
    }



    override fun takePicture(callback: OnCameraResultCallback) {

    }

    override fun handlerFocus(x: Float, y: Float) {
        super.handlerFocus(x, y)
    }

    override fun switchFlashMode(): Int {
        return super.switchFlashMode()
    }

    override fun setMode(mode: CameraView.CaptureMode) {

    }

    override fun startPreview() {

    }

    override fun getBitmap(): Bitmap? {
        return null
    }

    override fun destroy() {

    }


    override fun oprationOnUIPause() {

    }

    override fun startRecording(callback: OnCameraResultCallback) {

    }

    override fun setCustomOrientation() {

    }

    override fun stopVideoRecord(isSave:Boolean) {
    }

    override fun isRecording(): Boolean {
        // The lazy LiveData holds null until a value is set, and null reads as not recording.
        return mIsVideoRecording.value ?: false
    }

    override fun getMode(): CameraView.CaptureMode {
        return mMode
    }

    override fun recordingLiveData(): LiveData<Boolean> {
        return mIsVideoRecording
    }

    /**
     * Handler on the main looper, for posting work back to the UI thread.
     */
    var mUiiHandler: Handler? = Handler(Looper.getMainLooper())

    private fun startBackgroundThread() {
        // The Handler is built only after start(), because the thread's looper exists only once
        // the thread runs.
        mBackgroundThread = HandlerThread("ylc", Process.THREAD_PRIORITY_BACKGROUND)
        if (null != mBackgroundThread) {
            mBackgroundThread!!.start()
            mBackgroundHandler = Handler(mBackgroundThread!!.looper)
        }
    }

    /**
     * 停止后台线程
     */
    fun stopBackgroundThread() {
        if (null != mBackgroundThread) {
            // quitSafely lets messages that are already due finish before the looper stops, while
            // quit drops every pending message.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mBackgroundThread!!.quitSafely()
            } else {
                mBackgroundThread!!.quit()
            }
            try {
                // Blocks the caller until the thread ends; finally clears both references even if
                // the wait is interrupted.
                mBackgroundThread!!.join()
            } catch (ex: InterruptedException) {
                Log.e(TAG, "stopBackgroundThread: ")
            } finally {
                mBackgroundThread = null
                mBackgroundHandler = null
            }
        }
    }


    companion object {
        const val TAG = "ylc"
    }


    /**
     * 计算当前手指点击的区域
     */
    open fun calculateTapArea(x: Float, y: Float, coefficient: Float,previewSize:Camera.Size): Rect {
        // Side of the square in focus units; a coefficient of 1 gives 300.
        val focusAreaSize = (coefficient * 300f).toInt()
        // 映射到相机对焦坐标系 [-1000, 1000]
        val left = clamp(
            (x / previewSize.width * 2000 - 1000).toInt() - focusAreaSize / 2,
            -1000,
            1000 - focusAreaSize
        )
        // Example with coefficient 1 and a width of 1000: x 500 maps to 0, so left is -150; x 1000
        // maps to 1000, 850 is clamped to 700, and right is exactly 1000. top works the same way
        // from the height.
        val top = clamp(
            (y / previewSize.height * 2000 - 1000).toInt() - focusAreaSize / 2,
            -1000, 1000 - focusAreaSize
        )
        // Left and top are clamped so that right and bottom stay within 1000 near the edge.
        return Rect(left, top, left + focusAreaSize, top + focusAreaSize)
    }

    open fun clamp(
        x: Int,
        min: Int,
        max: Int
    ): Int {
        // max is checked first, so when min exceeds max the result is max.
        if (x > max) {
            return max
        }
        return if (x < min) {
            min
        } else {
            x
        }
    }


    fun startCountDownTimer() {
        // 未设置视频时长时不进行计时
        if (mCameraConfigProvider.videoDuration > 0) {
            // Cancels any earlier animator so that only one countdown runs at a time.
            clearCountdownTimer()
            mRecordingTimeRemain = 0
            // Counts linearly from the duration down to 0 over that many milliseconds, so the
            // animated value is the remaining time in ms.
            mValueAnimator = ValueAnimator.ofInt(mCameraConfigProvider.videoDuration, 0)
            mValueAnimator?.let {
                it.interpolator = LinearInterpolator()
                it.duration = mCameraConfigProvider.videoDuration.toLong()
                it.addUpdateListener {
                    val progress = it.animatedValue as Int
                    // Elapsed time is the duration minus the remaining time: a duration of 15000
                    // with a value of 12000 gives 3000 ms recorded.
                    mRecordingTimeRemain = it.duration - progress
                    timeRuning(progress, mCameraConfigProvider.videoDuration)
                    // timeOver runs on the frame whose value reaches 0; a countdown cancelled
                    // through clearCountdownTimer never gets there.
                    if (progress <= 0) {
                        timeOver()
                    }
                }
                it.start()

            }

        }

    }


    /**
     * Does nothing when no timer exists; otherwise cancels the animator and drops it, so
     * startCountDownTimer can create a fresh one.
     */
    fun clearCountdownTimer() {
        if (mValueAnimator != null) {
            mValueAnimator?.cancel()
            mValueAnimator = null
        }
    }

}

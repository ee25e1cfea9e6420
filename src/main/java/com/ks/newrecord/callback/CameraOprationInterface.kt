/*
 * Defines the operations a camera backend offers to the UI: set up from a context, a preview
 * surface or view, a lifecycle owner and a config, then open, preview, take photos or record
 * video, and tear down. Many methods have default bodies, so an implementer overrides only what it
 * supports. The defaults are a null size, 1 from switchCamera, 2 from switchFlashMode, not
 * recording, and IMAGE mode. Capture results go back through OnCameraResultCallback, and recording
 * state can be observed through recordingLiveData.
 */
package com.ks.newrecord.callback

import android.content.Context
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.view.TextureView
import androidx.camera.view.CameraView
import androidx.camera.view.PreviewView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import com.ks.frame.camera.utils.Size
import com.ks.newrecord.config.CameraCustomConfig

interface CameraOprationInterface {

    /**
     * init sth
     */
    fun init(
        context: Context,
        surface: SurfaceTexture?,
        viewLifecycleOwner: LifecycleOwner,
        textureView: TextureView?,
        previewView: PreviewView?,
        customConfig: CameraCustomConfig,
    ) {
    }

    /**
     * The default gives no size, so callers must handle null.
     */
    fun openCamera(): Size? {
        return null
    }

    fun switchCamera(): Int {
        return 1
    }

    /**
     * 切换 方向
     */
    fun setCustomOrientation()

    /**
     * 切换视频或者图像
     */
    fun setMode(mode: CameraView.CaptureMode)

    fun getBitmap(): Bitmap?

    /**
     * 拍照
     */
    fun takePicture(callback: OnCameraResultCallback)

    fun handlerFocus(x: Float, y: Float) {}
    fun switchFlashMode(): Int {
        return 2
    }

    /**
     * UI 层 onPause 时调用
     */
    fun oprationOnUIPause() {}

    /**
     * 录视频
     */
    fun startRecording(callback: OnCameraResultCallback)

    /**
     * 停止录制视频
     */
    fun stopVideoRecord(isSave: Boolean = true)

    fun destroy() {}

    /**
     * 相机视频是否录制状态
     */
    fun isRecording(): Boolean {
        return false
    }

    /**
     * 录制状态
     */
    fun recordingLiveData(): LiveData<Boolean>

    /**
     * 初始化相机之后主动调用开启预览
     */
    fun startPreview() {}

    /**
     * 获取目前相机的模式，图片或者视频
     */
    fun getMode(): CameraView.CaptureMode {
        return CameraView.CaptureMode.IMAGE
    }


}

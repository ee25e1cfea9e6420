/*
 * Shows the camera preview and passes every CameraOprationInterface call on to an implementation
 * that CameraFractory picks by whether the device supports Camera2. With Camera2 it inflates a
 * layout with a PreviewView and sets up through establishCameraX. Otherwise it inflates a
 * TextureView layout, waits for its SurfaceTexture, and sets up through establishCamera1. Preview
 * starts in onResume and when the texture becomes available, pauses in onPause, and is torn down
 * in onDestroyView. onCreate must set hasCamera2 before onCreateView, since that flag picks both
 * the implementation and the layout.
 */
package com.ks.newrecord.ui

import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import androidx.camera.view.CameraView
import androidx.camera.view.PreviewView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import com.ks.frame.camera.utils.CameraUtils2
import com.ks.frame.camera.utils.Size
import com.ks.newrecord.callback.CameraOprationInterface
import com.ks.newrecord.callback.OnCameraResultCallback
import com.ks.newrecord.camera.CameraFractory
import com.ks.newrecord.config.CameraCustomConfig
import com.ks.newrecord.view.FitTextureView
import com.ks.recordvideo.R

/**
 * 只负责预览
 * 默认使用Camera2
 */
class RecordFragment : Fragment(), TextureView.SurfaceTextureListener, CameraOprationInterface {

    private lateinit var mCameraInterface: CameraOprationInterface
    private var mSurface: SurfaceTexture? = null

    /**
     * Set in onCreate and read from then on to choose the implementation, the layout, the setup
     * path and whether the texture is resized.
     */
    private var hasCamera2 = true

    /**
     * 使用Camera Data
     */
    private lateinit var mCameraConfig: CameraCustomConfig

    companion object {

        private const val KEY_ARGUMENT = "KEY_ARGUMENT"
        /**
         * @param customConfig 使用该Fragment的时候，需要提供的配置信息
         */
        @JvmStatic
        fun newInstance(customConfig: CameraCustomConfig): RecordFragment = RecordFragment()
            .apply {
                arguments = Bundle().apply {
                    putSerializable(KEY_ARGUMENT, customConfig)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hasCamera2 = CameraUtils2.hasCamera2(context)
        Log.e("rec", "hasCamera2 = $hasCamera2")
        acceptParameters()
    }

    private fun acceptParameters() {
        // Reads the config only when arguments exist. Otherwise the isInitialized check below
        // falls back to the default config.
        arguments?.apply {
            mCameraConfig = getSerializable(KEY_ARGUMENT) as CameraCustomConfig
        }
        if (!::mCameraConfig.isInitialized) {
            mCameraConfig = CameraCustomConfig.getDefault()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // A new camera object is made for each view. The previous one is destroyed in
        // onDestroyView.
        mCameraInterface = CameraFractory.createCameraBySdk(hasCamera2)
        return if (hasCamera2) {
            inflater.inflate(R.layout.fragment_record_preview, container, false)
        } else {
            inflater.inflate(R.layout.fragment_record, container, false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!hasCamera2) {
            requireView().findViewById<FitTextureView>(R.id.textureView).apply {
                // On the Camera1 path preview needs the texture, and onSurfaceTextureAvailable
                // stores it and starts preview.
                surfaceTextureListener = this@RecordFragment
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // On Camera1 mSurface can still be null here, and then establishCamera1 does nothing until
        // the texture callback arrives. establishCamera1 reads mSurface directly rather than this
        // argument.
        startPreviewing(mSurface)
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture?, width: Int, height: Int) {
        this.mSurface = surface
        // A callback that arrives after the fragment is detached only stores the surface.
        if (context != null) {
            startPreviewing(mSurface)
        }
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture?, width: Int, height: Int) {}


    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture?): Boolean {
        // Returning true lets the TextureView release the SurfaceTexture itself once it is
        // destroyed.
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture?) {}



    override fun onPause() {
        super.onPause()
        mCameraInterface.oprationOnUIPause()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        mCameraInterface.destroy()
    }

    private fun startPreviewing(surface: SurfaceTexture?) {
        // Nothing happens when the fragment has no activity.
        activity?.apply {
            if (hasCamera2) {
                establishCameraX(this)
            } else {
                establishCamera1(this)
            }
        }
    }

    private fun establishCamera1(activity: FragmentActivity) {
        mSurface?.let { surfaceTexture ->
            mCameraInterface.apply {
                // The Camera1 setup passes the SurfaceTexture and the TextureView, with no
                // PreviewView.
                init(
                    activity, surfaceTexture, this@RecordFragment,
                    requireView().findViewById(R.id.textureView), null, mCameraConfig
                )
                // 打开摄像头
                val size: Size? = openCamera()
                //添加适配，不然拍摄的时候会拉伸
                size?.apply {
                    resizeTexture(this)
                }
                startPreview()
            }
        }

    }

    private fun establishCameraX(activity: FragmentActivity) {
        // onResume calls this again, for example after a pause, and re-initialising during a
        // recording is skipped so the recording is not interrupted.
        if (mCameraInterface.isRecording()) {
            // 录制中不重新初始化相机
            Log.e("rec", "establishCameraX:1111 ")
            return
        } else {
            requireView().findViewById<PreviewView>(R.id.view_finder)
                .apply {
                    // The CameraX setup passes the PreviewView and no SurfaceTexture or
                    // TextureView.
                    mCameraInterface.init(
                        activity, null, this@RecordFragment, null, this, mCameraConfig
                    )
                    val size = mCameraInterface.openCamera()
                    //添加适配，不然拍摄的时候会拉伸
                    size?.apply {
                        resizeTexture(this)
                    }
                    mCameraInterface.startPreview()
                }
        }
    }

    private fun resizeTexture(size: Size) {
        // Only the Camera1 layout has a FitTextureView, so on the Camera2 path the size is
        // ignored.
        if (!hasCamera2) {
            val textureView = requireView().findViewById<FitTextureView>(R.id.textureView)
            textureView.setAspectRatio(size.width, size.height)
        }
    }

    /**
     * This and the overrides below forward directly to mCameraInterface, so they work only after
     * onCreateView has set it, and their behaviour comes from whichever implementation was chosen
     * there.
     */
    override fun destroy() {
        mCameraInterface.destroy()
    }

    override fun getMode(): CameraView.CaptureMode {
        return mCameraInterface.getMode()
    }

    override fun setMode(mode: CameraView.CaptureMode) {
        mCameraInterface.setMode(mode)
    }

    override fun isRecording(): Boolean {
        return mCameraInterface.isRecording()
    }

    override fun recordingLiveData(): LiveData<Boolean> {
        return mCameraInterface.recordingLiveData()
    }

    override fun takePicture(callback: OnCameraResultCallback) {
        mCameraInterface.takePicture(callback)
    }

    override fun switchFlashMode(): Int {
        return mCameraInterface.switchFlashMode()
    }

    override fun switchCamera(): Int {
        return mCameraInterface.switchCamera()
    }

    override fun startRecording(callback: OnCameraResultCallback) {
        mCameraInterface.startRecording(callback)
    }

    override fun stopVideoRecord(isSave: Boolean) {
        mCameraInterface.stopVideoRecord(isSave)
    }

    override fun handlerFocus(x: Float, y: Float) {
        mCameraInterface.handlerFocus(x, y)
    }

    override fun getBitmap(): Bitmap? {
        return mCameraInterface.getBitmap()
    }

    override fun setCustomOrientation() {
        mCameraInterface.setCustomOrientation()
    }

}

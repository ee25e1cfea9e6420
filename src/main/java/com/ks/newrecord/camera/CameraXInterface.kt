/*
 * Runs the capture screen on CameraX: init stores the views and config, builds the Preview,
 * ImageCapture and VideoCapture use cases once, then waits for the camera provider and binds all
 * three to the chosen lens. Photos and videos go to files under saveDir. mRecording,
 * mVideoCallback and mSaveVideo are shared by startRecording, stopVideoRecord and onRecordEvent,
 * so the last stopVideoRecord before the Finalize event decides whether the file is kept. The
 * lateinit use cases exist only after init, so init must come before most other calls.
 */
package com.ks.newrecord.camera

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.media.MediaActionSound
import android.net.Uri
import android.util.Log
import android.view.TextureView
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.FallbackStrategy
import androidx.camera.video.FileOutputOptions
import androidx.camera.video.Quality
import androidx.camera.video.QualitySelector
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.camera.video.VideoRecordEvent
import androidx.camera.view.CameraView
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.ks.frame.camera.utils.CameraUtils2
import com.ks.frame.camera.utils.MediaFileUtils
import com.ks.frame.camera.utils.Size
import com.ks.newrecord.callback.OnCameraResultCallback
import com.ks.newrecord.config.CameraCustomConfig
import java.io.File
import java.util.concurrent.Executor

/**
 * The CameraX back end, for devices whose cameras support Camera2: a preview on the PreviewView, a photo capture
 * and a video capture bound to the page's lifecycle. CameraX runs the camera on its own threads; every result
 * comes on the main thread, as Camera1Interface posts its results there.
 */
class CameraXInterface : BaseCaptureInterface() {

    private lateinit var mMainExecutor: Executor
    private var mLifecycleOwner: LifecycleOwner? = null
    private var mPreviewView: PreviewView? = null
    private var mCameraProvider: ProcessCameraProvider? = null
    private var mCamera: Camera? = null
    /**
     * These three are built only in customConfigInit; reading one before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mPreview: Preview
    private lateinit var mImageCapture: ImageCapture
    private lateinit var mVideoCapture: VideoCapture<Recorder>
    private var mLensFacing = CameraSelector.LENS_FACING_BACK
    /**
     * Non-null from start until the Finalize event; this is what makes startRecording ignore a
     * second start.
     */
    private var mRecording: Recording? = null
    /**
     * Callback of the running recording, cleared before use in onRecordEvent so each recording
     * reports once.
     */
    private var mVideoCallback: OnCameraResultCallback? = null
    /**
     * Reset to true on each start and set false only by stopVideoRecord(false); read at Finalize.
     */
    private var mSaveVideo = true

    /**
     * Asks for the process's camera provider; once it is there (at once after the first time) the use cases are
     * bound. Called on each resume: use cases already bound stay as they are.
     */
    override fun init(
        context: Context,
        surface: SurfaceTexture?,
        viewLifecycleOwner: LifecycleOwner,
        textureView: TextureView?,
        previewView: PreviewView?,
        customConfig: CameraCustomConfig,
    ) {
        mContext = context
        mMainExecutor = ContextCompat.getMainExecutor(context)
        mLifecycleOwner = viewLifecycleOwner
        mPreviewView = previewView
        // The config is replaced on each init, so saveDir and the file size limit follow the
        // latest config, while the lens, flash and qualities keep the first one.
        mCameraConfigProvider = customConfig
        customConfigInit()

        val providerFuture = ProcessCameraProvider.getInstance(context)
        providerFuture.addListener({
            try {
                // A failed provider start throws here and is logged, leaving mCameraProvider null
                // so openCamera binds nothing.
                mCameraProvider = providerFuture.get()
                openCamera()
            } catch (e: Exception) {
                Log.e(TAG, "Can't get the camera provider: " + e.message)
            }
        }, mMainExecutor)
    }

    /**
     * Runs only once per instance, as in Camera1Interface: the lens (7 is the back camera), the flash mode and
     * the use cases with the config's photo and video quality.
     */
    private fun customConfigInit() {
        if (isInit) {
            return
        }
        isInit = true
        mFlashMode = mCameraConfigProvider.flashMode
        // Any value other than 7 selects the front lens.
        mLensFacing = if (mCameraConfigProvider.cameraFace == 7) {
            CameraSelector.LENS_FACING_BACK
        } else {
            CameraSelector.LENS_FACING_FRONT
        }
        mPreview = Preview.Builder().build()
        // JPEG quality as Camera1Interface sets it: 11 gives 50, 12 gives 75, 13 and 14 give 100.
        val imageCaptureBuilder = ImageCapture.Builder()
        // Other values, such as 15, leave the JPEG quality unset so ImageCapture's own default
        // applies.
        when (mCameraConfigProvider.mediaQuality) {
            11 -> imageCaptureBuilder.setJpegQuality(50)
            12 -> imageCaptureBuilder.setJpegQuality(75)
            13, 14 -> imageCaptureBuilder.setJpegQuality(100)
        }
        mImageCapture = imageCaptureBuilder.build()
        // Worked case: mediaQuality 12 gives photos at JPEG 75 but SD video, and 14 gives JPEG 100
        // with FHD video.
        val quality = when (mCameraConfigProvider.mediaQuality) {
            15 -> Quality.UHD
            14 -> Quality.FHD
            13 -> Quality.HD
            else -> Quality.SD
        }
        mVideoCapture = VideoCapture.withOutput(
            Recorder.Builder()
                .setQualitySelector(QualitySelector.from(quality, FallbackStrategy.lowerQualityOrHigherThan(quality)))
                .build()
        )
    }

    /**
     * Binds the preview, the photo and the video capture on the chosen lens, once the provider is there. The
     * PreviewView scales the preview itself, so no size is returned.
     */
    override fun openCamera(): Size? {
        // Before the provider arrives this returns null without binding; the provider listener in
        // init calls it again.
        val provider = mCameraProvider ?: return null
        // The three use cases are always bound together, so the preview stands for all of them.
        if (!provider.isBound(mPreview)) {
            bindCamera(provider)
        }
        return null
    }

    private fun bindCamera(provider: ProcessCameraProvider) {
        val owner = mLifecycleOwner ?: return
        try {
            // Unbinding first lets switchCamera rebind the same use cases to the other lens.
            provider.unbind(mPreview, mImageCapture, mVideoCapture)
            // bindToLifecycle throws when no camera has the lens or the use cases can't run
            // together; mCamera then stays null, so focus and torch calls do nothing.
            mCamera = provider.bindToLifecycle(
                owner, CameraSelector.Builder().requireLensFacing(mLensFacing).build(),
                mPreview, mImageCapture, mVideoCapture
            )
            // The torch belongs to the bound camera, so the flash state is applied again after
            // every bind.
            setFlashMode(mFlashMode)
        } catch (e: Exception) {
            mCamera = null
            Log.e(TAG, "Can't open camera: " + e.message, e)
        }
    }

    override fun startPreview() {
        // Frames reach the view only after this sets the surface provider; without a PreviewView
        // nothing happens.
        mPreviewView?.let {
            mPreview.setSurfaceProvider(it.surfaceProvider)
        }
    }

    override fun setCustomOrientation() {
        // A view not attached to a display has no rotation; then the targets keep their previous
        // rotation.
        val rotation = mPreviewView?.display?.rotation ?: return
        mPreview.targetRotation = rotation
        mImageCapture.targetRotation = rotation
        mVideoCapture.targetRotation = rotation
    }

    override fun setMode(mode: CameraView.CaptureMode) {
        mMode = mode
    }

    /**
     * Pressing the shutter while recording stops the recording and keeps the file instead of taking a photo, as
     * in Camera1Interface. A capture that fails reports ImageCapture's error code to onGlobalError.
     */
    override fun takePicture(callback: OnCameraResultCallback) {
        MediaActionSound().play(MediaActionSound.SHUTTER_CLICK)
        if (isRecording()) {
            stopVideoRecord()
            return
        }
        mMode = CameraView.CaptureMode.IMAGE
        val photoFile: File? = CameraUtils2.getOutputMediaFile(
            mContext, 101, saveDir(), (System.currentTimeMillis() / 1000).toString()
        )
        if (photoFile == null) {
            Log.d(TAG, "Error creating media file, check storage permissions.")
            return
        }
        mImageCapture.takePicture(
            ImageCapture.OutputFileOptions.Builder(photoFile).build(), mMainExecutor,
            object : ImageCapture.OnImageSavedCallback {
                override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                    // Runs after ImageCapture has written the file: the bytes are read back from
                    // it, and the Uri names the same file.
                    callback.onPhotoTakenResult(photoFile.readBytes(), Uri.fromFile(photoFile))
                }

                override fun onError(exception: ImageCaptureException) {
                    Log.e(TAG, "Can't take the photo: " + exception.message)
                    callback.onGlobalError(exception.imageCaptureError)
                }
            })
    }

    private fun saveDir(): String {
        val customSaveDir = mCameraConfigProvider.customSaveDir
        return if (customSaveDir.isNullOrEmpty()) MediaFileUtils.getVideoSavePath(mContext) else customSaveDir
    }

    /**
     * Ignored while a recording is running. Sound is recorded when the app holds the microphone permission; the
     * config's file size limit ends the recording and keeps the file, as in Camera1Interface.
     */
    override fun startRecording(callback: OnCameraResultCallback) {
        if (mRecording != null) {
            return
        }
        mMode = CameraView.CaptureMode.VIDEO
        val videoFile: File = CameraUtils2.getOutputMediaFile(
            mContext, 100, saveDir(), (System.currentTimeMillis() / 1000).toString()
        ) ?: return
        mVideoFile = videoFile
        mVideoCallback = callback
        mSaveVideo = true
        val optionsBuilder = FileOutputOptions.Builder(videoFile)
        // A limit of 0 or less records with no size limit; a positive one is in bytes.
        if (mCameraConfigProvider.videoFileSize > 0) {
            optionsBuilder.setFileSizeLimit(mCameraConfigProvider.videoFileSize)
        }
        try {
            var pendingRecording = mVideoCapture.output.prepareRecording(mContext, optionsBuilder.build())
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED
            ) {
                pendingRecording = pendingRecording.withAudioEnabled()
            }
            // Events are delivered through the main executor; when started on the main thread,
            // mRecording is set before the Start event is handled.
            mRecording = pendingRecording.start(mMainExecutor) { onRecordEvent(it) }
        } catch (e: Exception) {
            Log.e(TAG, "Can't start recording: " + e.message)
            mVideoCallback = null
            callback.onVideoRecordError()
        }
    }

    /**
     * The recording's start begins the countdown; its end reports the file (or null, with the file deleted, when
     * the recording is discarded) and the recorded time, once per recording.
     */
    private fun onRecordEvent(event: VideoRecordEvent) {
        if (event is VideoRecordEvent.Start) {
            mIsVideoRecording.value = true
            mVideoCallback?.onVideoRecordBegin()
            startCountDownTimer()
        } else if (event is VideoRecordEvent.Finalize) {
            clearCountdownTimer()
            mIsVideoRecording.value = false
            // Cleared before the callbacks run, so a callback may start the next recording.
            mRecording = null
            val callback = mVideoCallback
            mVideoCallback = null
            val path = mVideoFile?.absolutePath
            // Reaching the size limit ends the recording with a finished file, so it is reported
            // like a normal stop; any other error reports onVideoRecordError and leaves the file
            // in place.
            if (event.hasError() && event.error != VideoRecordEvent.Finalize.ERROR_FILE_SIZE_LIMIT_REACHED) {
                Log.e(TAG, "Recording failed: " + event.error)
                callback?.onVideoRecordError()
            } else if (mSaveVideo) {
                callback?.onVideoRecordResult(path, mRecordingTimeRemain)
            } else {
                callback?.onVideoRecordResult(null, mRecordingTimeRemain)
                path?.let { File(it).delete() }
            }
        }
    }

    override fun timeRuning(progress: Int, max: Int) {
        mVideoCallback?.onVideoProgress(progress.toLong(), max.toLong())
    }

    override fun timeOver() {
        stopVideoRecord()
    }

    override fun stopVideoRecord(isSave: Boolean) {
        clearCountdownTimer()
        val recording = mRecording ?: return
        // Set before stop so the Finalize event sees it; a later call before Finalize overrides
        // it, e.g. a pause right after the shutter turns a kept file into a discarded one.
        mSaveVideo = isSave
        recording.stop()
    }

    /**
     * Changes the lens when the device has the other one, stopping a recording as Camera1Interface does.
     * Returns 0 for the front camera and 1 for the back camera.
     */
    override fun switchCamera(): Int {
        val other = if (mLensFacing == CameraSelector.LENS_FACING_BACK) {
            CameraSelector.LENS_FACING_FRONT
        } else {
            CameraSelector.LENS_FACING_BACK
        }
        val provider = mCameraProvider
        // Without the other lens nothing changes, and the current lens is returned.
        if (provider != null && provider.hasCamera(CameraSelector.Builder().requireLensFacing(other).build())) {
            stopVideoRecord()
            mLensFacing = other
            bindCamera(provider)
        }
        return if (mLensFacing == CameraSelector.LENS_FACING_FRONT) 0 else 1
    }

    /**
     * The flash toggles between 1 (torch) and 2 (off), as in Camera1Interface.
     */
    override fun switchFlashMode(): Int {
        // Any value other than 1 goes to 1: 0 gives 1, 1 gives 2, 2 gives 1.
        mFlashMode = if (mFlashMode == 1) 2 else 1
        setFlashMode(mFlashMode)
        return mFlashMode
    }

    /**
     * 1 turns the torch on, 2 turns the flash off, and every other value lets the photo take the flash when dark.
     */
    private fun setFlashMode(flashMode: Int) {
        // Both 1 and 2 turn the photo flash off: with 1 the torch lights the scene instead.
        mImageCapture.flashMode = if (flashMode == 2 || flashMode == 1) {
            ImageCapture.FLASH_MODE_OFF
        } else {
            ImageCapture.FLASH_MODE_AUTO
        }
        mCamera?.let {
            if (it.cameraInfo.hasFlashUnit()) {
                it.cameraControl.enableTorch(flashMode == 1)
            }
        }
    }

    /**
     * Focuses and meters on the tapped point of the preview.
     */
    override fun handlerFocus(x: Float, y: Float) {
        val camera = mCamera ?: return
        val previewView = mPreviewView ?: return
        // x and y are view pixels; the factory maps them to camera coordinates, taking the
        // preview's scaling into account.
        val point = previewView.meteringPointFactory.createPoint(x, y)
        camera.cameraControl.startFocusAndMetering(FocusMeteringAction.Builder(point).build())
    }

    override fun getBitmap(): Bitmap? {
        return mPreviewView?.bitmap
    }

    /**
     * Stopping here discards the recording and deletes the partial file.
     */
    override fun oprationOnUIPause() {
        stopVideoRecord(false)
    }

    override fun destroy() {
        oprationOnUIPause()
        // Without init the lateinit use cases were never built, and reading them would throw.
        if (isInit) {
            mCameraProvider?.unbind(mPreview, mImageCapture, mVideoCapture)
        }
        // The provider is kept, so a later init on this instance binds the same use cases again
        // without rebuilding them.
        mCamera = null
        mPreviewView = null
        mLifecycleOwner = null
    }
}

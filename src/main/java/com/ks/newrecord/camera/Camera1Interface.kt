/*
 * Drives the legacy android.hardware.Camera API for preview, still photos and MediaRecorder video,
 * as the Camera1 variant of BaseCaptureInterface. init records the back and front camera ids and
 * sensor orientations. openCamera opens the selected camera and derives the video, photo and
 * preview sizes from a CamcorderProfile. startPreview applies focus, flash, display rotation and
 * those sizes before showing frames on the SurfaceTexture. Recording and picture capture run on
 * mBackgroundHandler, and results return through mUiiHandler to an OnCameraResultCallback, so the
 * calls must go init, then openCamera, then startPreview or capture. Recording ends when the
 * caller stops it, when the countdown timer expires, or when MediaRecorder reports a size or
 * duration limit.
 */
package com.ks.newrecord.camera

import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.Point
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.media.CamcorderProfile
import android.media.ExifInterface
import android.media.MediaActionSound
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.Surface
import android.view.TextureView
import android.view.WindowManager

import androidx.camera.view.CameraView
import androidx.camera.view.PreviewView
import androidx.lifecycle.LifecycleOwner

import com.ks.frame.camera.utils.CameraUtils
import com.ks.frame.camera.utils.CameraUtils2
import com.ks.frame.camera.utils.MediaDeviceUtils
import com.ks.frame.camera.utils.MediaFileUtils
import com.ks.frame.camera.utils.Size
import com.ks.kaishustory.repeatutils.LogUtil
import com.ks.newrecord.callback.OnCameraResultCallback
import com.ks.newrecord.config.CameraCustomConfig

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.Collections
import java.util.Comparator

import kotlin.math.abs

/**
 * Implements MediaRecorder.OnInfoListener so that prepareVideoRecorder can register this object on
 * the recorder, and onInfo can stop recording when a configured limit is hit.
 */
class Camera1Interface : BaseCaptureInterface(), MediaRecorder.OnInfoListener {
    /**
     * Created anew for each recording by prepareVideoRecorder and set back to null by
     * releaseVideoRecorder, so a non-null value means a recorder is prepared or running.
     */
    var mMediaRecorder: MediaRecorder? = null
    /**
     * Replaced by openCamera2 and cleared by destroyCamera; most methods check it for null and
     * silently do nothing without a camera.
     */
    private var mCamera: Camera? = null
    /**
     * Receives the camera preview in startPreview, and is wrapped in a Surface for the recorder's
     * preview display.
     */
    private var mSurface: SurfaceTexture? = null
    private var mTextureView: TextureView? = null
    /**
     * Assigned only in prepareCameraOutputs; reading it before that throws, which
     * prepareVideoRecorder's Throwable catch turns into a false return.
     */
    private lateinit var mCamcorderProfile: CamcorderProfile
    /**
     * Set when recording actually starts and cleared after stopVideoRecord has posted the final
     * result, so each recording reports its outcome at most once through this field.
     */
    var mVideoCallback: OnCameraResultCallback? = null

    /**
     * The file name is the current time in whole seconds, so two recordings started within the
     * same second are given the same name.
     */
    override fun startRecording(callback: OnCameraResultCallback) {
        val videoSavePath = MediaFileUtils.getVideoSavePath(mContext)
        val customSaveDir = mCameraConfigProvider.customSaveDir
        // A non-null, non-empty customSaveDir from the config takes priority; otherwise the
        // default path from MediaFileUtils is used.
        startRecordingVideo(
            if (customSaveDir.isNullOrEmpty()) videoSavePath else customSaveDir,
            (System.currentTimeMillis() / 1000).toString(), callback
        )
    }

    /**
     * mMode is switched to VIDEO before the output file is resolved; if CameraUtils2 returns no
     * file, nothing starts and the callback receives no event.
     */
    private fun startRecordingVideo(directoryPath: String, fileName: String, callback: OnCameraResultCallback?) {
        mMode = CameraView.CaptureMode.VIDEO

        val videoFile: File? = CameraUtils2.getOutputMediaFile(
            mContext,
            100,
            directoryPath,
            fileName
        )
        if (videoFile != null) {
            startVideoRecord(videoFile, callback)
        }
    }

    /**
     * Clears the countdown timer in every case, but stops only if isRecording() and a background
     * handler exist. The stop and release run on the background thread, and the result is then
     * delivered on the UI thread.
     */
    override fun stopVideoRecord(isSave: Boolean) {
        clearCountdownTimer()
        if (isRecording()) {
            if (mBackgroundHandler != null) {
                mBackgroundHandler!!.post(object : Runnable {
                    override fun run() {
                        try {
                            if (mMediaRecorder != null) {
                                // The recording flag is posted as false before stop() so that
                                // observers see the end even if stop() throws.
                                mIsVideoRecording.postValue(false)
                                // The info listener is detached first, so a size or duration event
                                // cannot start a second stopVideoRecord while this one is stopping
                                // the recorder.
                                mMediaRecorder!!.setOnInfoListener(null)
                                mMediaRecorder!!.stop()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } finally {
                            // Runs even when stop() failed; releaseVideoRecorder calls stop()
                            // again, swallows that second exception, then resets, releases and
                            // relocks the camera.
                            releaseVideoRecorder()
                            // The path is read here on the background thread, before the UI post,
                            // so the UI runnable uses the file of the recording being stopped.
                            val path = mVideoFile?.absolutePath
                            Log.e("ylc", "stopVideoRecord: " + path)
                            if (mUiiHandler != null) {
                                mUiiHandler!!.post(object : Runnable {
                                    override fun run() {
                                        // With isSave true the caller gets the file path; with
                                        // false it gets null and the file is deleted, along with
                                        // the remaining recording time in both cases.
                                        if (isSave) {
                                            if (mVideoCallback != null) {
                                                mVideoCallback!!.onVideoRecordResult(path,mRecordingTimeRemain)
                                            }
                                        } else {
                                            if (mVideoCallback != null) {
                                                mVideoCallback!!.onVideoRecordResult(null,mRecordingTimeRemain)
                                            }
                                            try {
                                                // If no video file was set, path is null and the
                                                // File constructor throws, which the catch below
                                                // absorbs.
                                                File(path).delete()
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                            }
                                        }
                                        // Cleared so that a later stop, timer tick or info event
                                        // cannot report to this recording's callback again.
                                        mVideoCallback = null
                                    }
                                })
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * A second start while recording is ignored. mVideoFile is set on the calling thread so that
     * stopVideoRecord can find the file even before the recorder is prepared.
     */
    private fun startVideoRecord(videoFile: File, callback: OnCameraResultCallback?) {
        if (isRecording()) {
            return
        }
        mVideoFile = videoFile
        if (mBackgroundHandler != null) {
            mBackgroundHandler!!.post(object : Runnable {
                override fun run() {
                    // When preparation fails, prepareVideoRecorder has already released the
                    // recorder, and this runnable simply ends without calling the callback.
                    if (prepareVideoRecorder(videoFile)) {

                        // Camera is available and unlocked, MediaRecorder is prepared,
                        // now you can start recording
                        try {
                            // The callback is stored before start() so that onInfo and the timer
                            // callbacks, which read the field, can reach it as soon as recording
                            // runs.
                            mVideoCallback = callback
                            mMediaRecorder?.start()
                            mIsVideoRecording.postValue(true)
                            if (mUiiHandler != null) {
                                mUiiHandler!!.post(object : Runnable {
                                    override fun run() {
                                        if (mVideoCallback != null) {
                                            mVideoCallback!!.onVideoRecordBegin()
                                        }
                                        // The countdown is started on the UI thread after
                                        // onVideoRecordBegin; its timeRuning and timeOver
                                        // callbacks below drive progress and the automatic stop.
                                        startCountDownTimer()
                                    }
                                })
                            }
                        } catch (e: Exception) {
                            // A failed start() clears the timer and reports onVideoRecordError on
                            // the UI thread through the callback stored just above.
                            e.printStackTrace()
                            clearCountdownTimer()
                            if (mUiiHandler != null) {
                                mUiiHandler!!.post(object : Runnable {
                                    override fun run() {
                                        if (mVideoCallback != null) {
                                            mVideoCallback!!.onVideoRecordError()
                                        }
                                    }
                                })
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * Called when the countdown ends; it stops the recording through the base overload of
     * stopVideoRecord.
     */
    override fun timeOver() {
        super.timeOver()
        Log.e("ylc", "endCountDownTimer: ")
        stopVideoRecord()
    }

    /**
     * Forwards the timer tick to the callback as longs; for example, progress 30 of max 60 logs
     * 0.5 and reports (30, 60).
     */
    override fun timeRuning(progress: Int, max: Int) {
        super.timeRuning(progress, max)
        Log.e("ylc", "timeRun: " + progress.toFloat() / max)
        if (mVideoCallback != null) {
            mVideoCallback!!.onVideoProgress(progress.toLong(), max.toLong())
        }
    }

    /**
     * Builds a new MediaRecorder on the camera in the order the framework requires: sources,
     * output format, encoder settings, output file, orientation, preview display, prepare. It
     * returns true only if prepare() succeeded, and releases the recorder on any exception.
     */
    private fun prepareVideoRecorder(videoFile: File): Boolean {
        if (mCamera == null) {
            return false
        }
        mMediaRecorder = MediaRecorder()
        try {
            // Step 1: Unlock and set camera to MediaRecorder
            if (mCamera != null) {
                mCamera!!.lock()
            }
            if (mCamera != null) {
                // Unlocking hands the camera over to MediaRecorder; releaseVideoRecorder locks it
                // back for this process afterwards.
                mCamera!!.unlock()
            }
            if (mMediaRecorder != null) {
                mMediaRecorder!!.setCamera(mCamera)
                // Sources must be set before setOutputFormat, and the format before any encoder or
                // size call, or MediaRecorder throws IllegalStateException.
                mMediaRecorder!!.setAudioSource(MediaRecorder.AudioSource.DEFAULT)
                mMediaRecorder!!.setVideoSource(MediaRecorder.VideoSource.DEFAULT)

                // Step 3: Set CamcorderProfile
                mMediaRecorder!!.setOutputFormat(mCamcorderProfile.fileFormat)
                mMediaRecorder!!.setVideoFrameRate(mCamcorderProfile.videoFrameRate)
                // The frame size comes from mVideoSize chosen in prepareCameraOutputs, not from
                // the profile; a null mVideoSize throws here and is caught below.
                mMediaRecorder!!.setVideoSize(mVideoSize!!.width, mVideoSize!!.height)
                // Bit rate is width times height times two, so 1280×720 gives 1,843,200 bits per
                // second.
                mMediaRecorder!!.setVideoEncodingBitRate(mVideoSize!!.width * mVideoSize!!.height * 2)
                mMediaRecorder!!.setVideoEncoder(mCamcorderProfile.videoCodec)

                mMediaRecorder!!.setAudioEncodingBitRate(mCamcorderProfile.audioBitRate)
                mMediaRecorder!!.setAudioChannels(mCamcorderProfile.audioChannels)
                mMediaRecorder!!.setAudioSamplingRate(mCamcorderProfile.audioSampleRate)
                mMediaRecorder!!.setAudioEncoder(mCamcorderProfile.audioCodec)

                // Step 4: Set output file
                mMediaRecorder!!.setOutputFile(videoFile.absolutePath)
                // Each limit is applied only when positive, and the listener is registered so that
                // onInfo can stop recording when the limit is reached.
                if (mCameraConfigProvider.videoFileSize > 0) {
                    mMediaRecorder!!.setMaxFileSize(mCameraConfigProvider.videoFileSize)
                    mMediaRecorder!!.setOnInfoListener(this)
                }
                if (mCameraConfigProvider.videoDuration > 0) {
                    mMediaRecorder!!.setMaxDuration(mCameraConfigProvider.videoDuration)
                    mMediaRecorder!!.setOnInfoListener(this)
                }

                // Step 5: Set the preview output
                val rotation = -1
                // With -1 no case in getVideoOrientation matches, so the hint is just the current
                // camera's sensor orientation; for example, a back sensor at 90 gives
                // (90+360-0)%360 = 90.
                mMediaRecorder!!.setOrientationHint(getVideoOrientation(rotation))

                // The recorder receives a new Surface wrapping the preview SurfaceTexture.
                mMediaRecorder!!.setPreviewDisplay(Surface(mSurface))

                mMediaRecorder!!.prepare()
            }
            return true
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            Log.e("ylc", "IllegalStateException preparing MediaRecorder: " + e.message)
        } catch (e: IOException) {
            e.printStackTrace()
            Log.e("ylc", "IOException preparing MediaRecorder: " + e.message)
        } catch (e: Throwable) {
            e.printStackTrace()
            Log.e("ylc", "Error during preparing MediaRecorder: " + e.message)
        }

        // Reached only after one of the exceptions above, so the partly configured recorder is
        // released and the camera relocked.
        releaseVideoRecorder()

        return false
    }

    /**
     * Maps 0→90, 90→0, 180→270 and 270→180, with any other value giving 0. The front camera adds
     * that to its sensor orientation and the back camera subtracts it. Example: front sensor 270
     * and input 0 give (270+360+90)%360 = 0; back sensor 90 and input 0 give (90+360-90)%360 = 0.
     */
    private fun getVideoOrientation(sensorPosition: Int): Int {
        var degrees = 0
        when (sensorPosition) {
            0 -> degrees = 90
            90 -> degrees = 0
            180 -> degrees = 270
            270 -> degrees = 180
        }
        return if (mCameraId == mFaceFrontCameraId) {
            (mFaceFrontCameraOrientation + 360 + degrees) % 360
        } else {
            (mFaceBackCameraOrientation + 360 - degrees) % 360
        }
    }

    /**
     * Can be called repeatedly: with no recorder it only relocks the camera. It is used after
     * stopping, after a failed prepare and from destroy.
     */
    fun releaseVideoRecorder() {
        try {
            if (mMediaRecorder != null) {
                // stop() throws when nothing was recorded or it was already stopped; that is
                // swallowed here so reset, release and the camera lock below still run.
                try {
                    // stop() throws when nothing was recorded or the recorder was already stopped;
                    // that is swallowed so reset and release still run.
                    mMediaRecorder!!.stop() // stop the recording
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                mMediaRecorder!!.reset() // clear recorder configuration
                mMediaRecorder!!.release() // release the recorder object
            }
            if (mCamera != null) {
                // Relocking returns the camera to this process after MediaRecorder used it, so
                // preview and parameter calls work again.
                mCamera!!.lock()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Cleared in finally so that the next prepareVideoRecorder always builds a fresh
            // recorder, even after release threw.
            mMediaRecorder = null
        }
    }

    /**
     * Stores the context, surfaces and config, then scans every camera for its facing and sensor
     * orientation. With several cameras of one facing, the highest index wins; a facing with no
     * camera keeps whatever id it had before.
     */
    override fun init(
        context: Context,
        surface: SurfaceTexture?,
        viewLifecycleOwner: LifecycleOwner,
        textureView: TextureView?,
        previewView: PreviewView?,
        customConfig: CameraCustomConfig,
    ) {
        super.init(context, surface, viewLifecycleOwner, textureView, previewView, customConfig)

        mContext = context

        mSurface = surface
        mTextureView = textureView
        mCameraConfigProvider = customConfig
        mNumberOfCameras = Camera.getNumberOfCameras()
        for (cameraInfoIndex in 0 until mNumberOfCameras) {
            val cameraInfo = Camera.CameraInfo()
            Camera.getCameraInfo(cameraInfoIndex, cameraInfo)
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                mFaceBackCameraId = cameraInfoIndex
                mFaceBackCameraOrientation = cameraInfo.orientation
            } else if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                mFaceFrontCameraId = cameraInfoIndex
                mFaceFrontCameraOrientation = cameraInfo.orientation
            }
        }

        // Config-derived state is applied only on the first init, because customConfigInit returns
        // once isInit is set.
        customConfigInit()
    }

    /**
     * On later init calls mCameraConfigProvider is still replaced by init, but flash mode, camera
     * id and custom size keep their first values.
     */
    private fun customConfigInit() {
        if (isInit) {
            return
        }
        isInit = true
        mFlashMode = mCameraConfigProvider.flashMode
        mCameraId =
            if (mCameraConfigProvider.cameraFace == 7) mFaceBackCameraId else mFaceFrontCameraId
        mCustomSize = mCameraConfigProvider.size
    }

    /**
     * Reads the display rotation, then opens the camera and computes sizes. A failure is only
     * logged, and the returned mVideoSize may then be null or left over from an earlier open.
     */
    override fun openCamera(): Size? {
        try {
            val windowManager = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = windowManager.defaultDisplay

            mRotation = display.rotation
            openCamera2()
        } catch (cae: Exception) {
            Log.d("ylc", "Can't open camera: " + cae.message)
        }
        return mVideoSize
    }

    private fun openCamera2() {
        if (mCamera != null) {
            // Any previously opened camera is released first, because Camera.open fails while this
            // process still holds the device.
            mCamera!!.release()
        }
        mCamera = Camera.open(mCameraId) // attempt to get a Camera instance

        if (mCamera != null) {
            // Sizes are computed before the flash is applied; both use the camera that was just
            // opened.
            prepareCameraOutputs(mCamera!!, mRotation)
            setFlashMode(mFlashMode)
        }
    }

    private fun setAutoFocus(camera: Camera?) {
        try {
            if (camera!!.parameters.supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                val params = camera.parameters
                params.focusMode = Camera.Parameters.FOCUS_MODE_AUTO
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setCustomOrientation() {
        if (mCamera != null) {
            val info = Camera.CameraInfo()
            val rotation = info.orientation

            val windowManager = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = windowManager.defaultDisplay

            var degrees = 0
            when (display.rotation) {
                Surface.ROTATION_0 -> degrees = 0
                Surface.ROTATION_90 -> degrees = 90
                Surface.ROTATION_180 -> degrees = 180
                Surface.ROTATION_270 -> degrees = 270
                else -> {}
            }

            val result: Int = (rotation - degrees + 360) % 360
            // Only the display rotation decides the orientation here: ROTATION_90 gives 0 and
            // every other rotation gives 180.
            if (display.rotation == Surface.ROTATION_90) {
                mCamera!!.setDisplayOrientation(0)
                Log.e("ylc", "camera1设置浏览方向￥￥￥: 0   " + rotation)
            } else {
                mCamera!!.setDisplayOrientation(180)
                Log.e("ylc", "camera1设置浏览方向￥￥￥: 180    " + rotation)
            }
        }
    }

    /**
     * Configures the open camera in a fixed order: focus, flash, photo or video focus mode,
     * display orientation, preview texture, sizes, then startPreview. An IOException from
     * setPreviewTexture and any other failure are logged, not rethrown.
     */
    override fun startPreview() {
        try {
            val camera: Camera? = mCamera
            if (camera != null) {
                val cameraInfo: Camera.CameraInfo = Camera.CameraInfo()
                Camera.getCameraInfo(mCameraId, cameraInfo)
                val rotation = cameraInfo.orientation

                setAutoFocus(camera)
                setFlashMode(mCameraConfigProvider.flashMode)
                // mediaAction 101 or 102 turns on continuous picture focus, 100 turns on
                // continuous video focus, and other values leave the focus mode alone.
                if (mCameraConfigProvider.mediaAction == 101
                    || mCameraConfigProvider.mediaAction == 102
                ) {
                    turnPhotoCameraFeaturesOn(camera, camera.getParameters())
                } else if (mCameraConfigProvider.mediaAction == 100) {
                    turnVideoCameraFeaturesOn(camera, camera.getParameters())
                }

                val windowManager =
                    mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val display = windowManager.defaultDisplay

                var degrees = 0
                when (display.rotation) {
                    Surface.ROTATION_0 -> degrees = 0
                    Surface.ROTATION_90 -> degrees = 90
                    Surface.ROTATION_180 -> degrees = 180
                    Surface.ROTATION_270 -> degrees = 270
                    else -> {}
                }

                // Front camera: (sensor + display) % 360, then mirrored; for example, sensor 270
                // with display 0 gives 270 and then 90. Back camera: sensor 90 with display 90
                // gives (90-90+360)%360 = 0.
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    degrees = (rotation + degrees) % 360
                    degrees = (360 - degrees) % 360  // compensate the mirror
                } else {  // back-facing
                    degrees = (rotation - degrees + 360) % 360
                }
                camera.setDisplayOrientation(degrees)
                camera.setPreviewTexture(mSurface)

                // Sizes are applied after the texture is attached and before startPreview, because
                // the preview size cannot be changed while the preview is running.
                setSizeParam()
                camera.startPreview()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            Log.d("ylc", "Error setting camera preview: " + e.message)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d("ylc", "Error starting camera preview: " + e.message)
        }
    }

    /**
     * Reads the camera parameters once, enables video stabilization when supported and mediaAction
     * is 100 or 102, sets the preview and picture sizes from prepareCameraOutputs, and writes
     * everything back. A null size throws here, and startPreview catches it.
     */
    private fun setSizeParam() {
        val parameters = if (mCamera != null) mCamera!!.getParameters() else null
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2 && mCameraConfigProvider.mediaAction != 100) {
            mCameraConfigProvider.mediaAction
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (parameters != null) {
                if (parameters.isVideoStabilizationSupported) {
                    if (mCameraConfigProvider.mediaAction == 100 || mCameraConfigProvider.mediaAction == 102) {
                        parameters.videoStabilization = true
                    }
                }
            }
        }
        if (parameters != null) {
            parameters.setPreviewSize(mPreviewSize!!.width, mPreviewSize!!.height)
        }
        if (parameters != null) {
            parameters.setPictureSize(mPhotoSize!!.width, mPhotoSize!!.height)
        }
        if (mCamera != null) {
            mCamera!!.parameters = parameters
        }
    }

    /**
     * Turns a tap at (x, y) into a focus area (factor 1) and a larger metering area (factor 1.5)
     * within the current preview size. It runs one AUTO focus pass and then restores the previous
     * focus mode in the callback; any exception is only printed.
     */
    override fun handlerFocus(x: Float, y: Float) {
        try {
            val camera: Camera? = mCamera
            if (camera != null) {
                val parameters = camera.getParameters()
                if (parameters != null) {
                    val previewSize = parameters.getPreviewSize()
                    val focusRect = calculateTapArea(x, y, 1f, previewSize)
                    val meteringRect = calculateTapArea(x, y, 1.5f, previewSize)

                    // Any running autofocus is cancelled before the new areas are applied, so the
                    // new pass starts from the tapped region.
                    camera.cancelAutoFocus()
                    if (parameters.maxNumFocusAreas > 0) {
                        val focusAreas: MutableList<Camera.Area> = ArrayList()
                        // 1000 is the highest weight Camera.Area accepts; with a single area, the
                        // weight only has to lie in range.
                        focusAreas.add(Camera.Area(focusRect, 1000))

                        parameters.setFocusAreas(focusAreas)
                    } else {
                        LogUtil.i("focus areas not supported")
                    }
                    if (parameters.maxNumMeteringAreas > 0) {
                        val meteringAreas: MutableList<Camera.Area> = ArrayList()
                        meteringAreas.add(Camera.Area(meteringRect, 1000))
                        parameters.setMeteringAreas(meteringAreas)
                    } else {
                        LogUtil.i("metering areas not supported")
                    }
                    val currentFocusMode = parameters.getFocusMode()
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO)
                    camera.setParameters(parameters)
                    camera.autoFocus(object : Camera.AutoFocusCallback {
                        override fun onAutoFocus(success: Boolean, camera: Camera) {
                            val params = camera.parameters
                            if (params != null) {
                                params.setFocusMode(currentFocusMode)
                                camera.setParameters(params)
                            }
                        }
                    })
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stops any recording before stopping the preview and releasing, because the recorder uses
     * this camera; mCamera is nulled so later calls see no camera.
     */
    private fun destroyCamera() {
        val camera: Camera? = mCamera
        if (camera != null) {
            stopVideoRecord()
            camera.stopPreview()

            camera.release()
            mCamera = null
        }
    }

    /**
     * A pause discards any recording in progress: isSave false reports null and deletes the file.
     */
    override fun oprationOnUIPause() {
        if (mCamera != null) {
            stopVideoRecord(false)
        }
    }

    /**
     * Stops the background thread, discards recording, releases the recorder directly on this
     * thread, then stops and releases the camera.
     */
    override fun destroy() {
        stopBackgroundThread()
        oprationOnUIPause()

        releaseVideoRecorder()
        destroyCamera()
    }

    /**
     * Plays the shutter sound on newer API levels even when recording. If a recording is running,
     * the call stops it instead of taking a photo; otherwise it switches mMode to IMAGE and names
     * the file by the current second.
     */
    override fun takePicture(callback: OnCameraResultCallback) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            val sound = MediaActionSound()
            sound.play(MediaActionSound.SHUTTER_CLICK)
        }

        if (!isRecording()) {
            mMode = CameraView.CaptureMode.IMAGE
            val videoSavePath = MediaFileUtils.getVideoSavePath(mContext)
            val customSaveDir = mCameraConfigProvider.customSaveDir
            val file: File = CameraUtils2.getOutputMediaFile(
                mContext, 101, if (customSaveDir.isNullOrEmpty()) videoSavePath else customSaveDir,
                (System.currentTimeMillis() / 1000).toString()
            )
            takePicture(file, callback)
        } else {
            stopVideoRecord()
        }
    }

    /**
     * Capture runs on the background handler. JPEG format, quality and picture size are set just
     * before takePicture, and only the JPEG callback is supplied, which hands the bytes to the
     * private onPictureTaken.
     */
    private fun takePicture(photoFile: File?, callback: OnCameraResultCallback?) {
        val camera = mCamera
        if (camera != null) {
            if (mBackgroundHandler != null) {
                mBackgroundHandler!!.post(object : Runnable {
                    override fun run() {
                        setCameraPhotoQuality(camera)
                        camera.takePicture(
                            null, null,
                            object : Camera.PictureCallback {
                                override fun onPictureTaken(bytes: ByteArray, camera: Camera) {
                                    this@Camera1Interface.onPictureTaken(bytes, photoFile, callback)
                                }
                            }
                        )
                    }
                })
            }
        }
    }

    /**
     * Writes the JPEG bytes to photoFile, then stamps the EXIF orientation, posts the result on
     * the UI thread and restarts the preview, which the framework stops after takePicture. A
     * failed write still goes on to the EXIF step, while an EXIF failure skips both the callback
     * and the preview restart.
     */
    private fun onPictureTaken(bytes: ByteArray, photoFile: File?, callback: OnCameraResultCallback?) {
        if (photoFile == null) {
            Log.d("ylc", "Error creating media file, check storage permissions.")
            return
        }

        try {
            val fos = FileOutputStream(photoFile)
            fos.write(bytes)
            fos.close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            Log.e("ylc", "File not found: " + e.message)
        } catch (e: IOException) {
            e.printStackTrace()
            Log.e("ylc", "Error accessing file: " + e.message)
        } catch (e: Throwable) {
            e.printStackTrace()
            Log.e("ylc", "Error saving file: " + e.message)
        }
        try {
            val ei = ExifInterface(photoFile.absolutePath)
            // The orientation comes from the configured degrees and the current camera's sensor
            // orientation; the -1 argument is not read.
            ei.setAttribute(ExifInterface.TAG_ORIENTATION, "" + getPhotoOrientation(-1))
            ei.saveAttributes()

            if (mUiiHandler != null) {
                mUiiHandler!!.post(object : Runnable {
                    override fun run() {
                        if (callback != null) {
                            callback.onPhotoTakenResult(bytes, Uri.fromFile(photoFile))
                        }
                    }
                })
            }

            if (mCamera != null) {
                mCamera!!.startPreview()
            }
        } catch (e: Throwable) {
            LogUtil.e("ylc", "Can't save exif info: " + e.message)
        }
    }

    override fun getBitmap(): Bitmap? {
        return mTextureView?.getBitmap()
    }

    /**
     * Front camera adds the configured degrees to its sensor orientation, back camera subtracts
     * them, and the sum is taken mod 360. For example, back sensor 90 with degrees 0 gives 90,
     * which maps to ORIENTATION_ROTATE_90. Any result that is not a right angle becomes -1.
     */
    private fun getPhotoOrientation(sensorPosition: Int): Int {
        var rotation: Int
        rotation = if (mCameraId == mFaceFrontCameraId) {
            (mFaceFrontCameraOrientation +
                    360 +
                    mCameraConfigProvider.degrees) % 360
        } else {
            (mFaceBackCameraOrientation + 360 - mCameraConfigProvider.degrees) % 360
        }

        var orientation: Int
        when (rotation) {
            0 -> orientation = ExifInterface.ORIENTATION_NORMAL
            90 -> orientation = ExifInterface.ORIENTATION_ROTATE_90
            180 -> orientation = ExifInterface.ORIENTATION_ROTATE_180
            270 -> orientation = ExifInterface.ORIENTATION_ROTATE_270
            else -> orientation = -1
        }

        return orientation
    }

    /**
     * Continuous picture focus is set only when the camera lists it, and the parameters are
     * written back either way.
     */
    private fun turnPhotoCameraFeaturesOn(camera: Camera, parameters: Camera.Parameters) {
        if (parameters.supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
        }

        camera.setParameters(parameters)
    }

    /**
     * Same pattern as the photo variant, but using continuous video focus.
     */
    private fun turnVideoCameraFeaturesOn(camera: Camera, parameters: Camera.Parameters) {
        // set parameters for video capture
        if (parameters.supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
        }

        camera.setParameters(parameters)
    }

    /**
     * Toggles between 1 and 2, and any other current value becomes 1; for example, 0 becomes 1 and
     * 1 becomes 2. The new mode is applied to an open camera and returned.
     */
    override fun switchFlashMode(): Int {
        super.switchFlashMode()
        mFlashMode = if (mFlashMode == 1) 2
        else 1

        if (mCamera != null) {
            setFlashMode(mFlashMode)
        }
        return mFlashMode
    }

    /**
     * Mode 1 is torch, 2 is off, and anything else is auto. A camera without flash support can
     * throw on setParameters, which is only printed.
     */
    private fun setFlashMode(flashMode: Int) {
        try {
            val camera = mCamera
            if (camera != null) {
                val parameters = camera.getParameters()
                if (flashMode == 1) {
                    parameters.flashMode = Camera.Parameters.FLASH_MODE_TORCH
                } else if (flashMode == 2) {
                    parameters.flashMode = Camera.Parameters.FLASH_MODE_OFF
                } else {
                    parameters.flashMode = Camera.Parameters.FLASH_MODE_AUTO
                }
                camera.setParameters(parameters)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Picks a CamcorderProfile (mediaQuality 10 chooses by file size and minimum duration, any
     * other value by quality and camera), then chooses video, photo and preview sizes from the
     * camera's supported lists. Each is the supported size whose ratio is closest to the profile's
     * frame size; failures are only logged and leave earlier sizes in place.
     */
    private fun prepareCameraOutputs(camera: Camera, rotation: Int) {
        try {
            if (mCameraConfigProvider.mediaQuality == 10) {
                mCamcorderProfile = CameraUtils2.getCamcorderProfile(
                    mCameraId,
                    mCameraConfigProvider.videoFileSize, mCameraConfigProvider.minimumVideoDuration
                )
            } else {
                mCamcorderProfile = CameraUtils2.getCamcorderProfile(
                    mCameraConfigProvider.mediaQuality,
                    mCameraId
                )
            }
            if (mCustomSize != null) {
                // The custom size is stored with width and height swapped, so a custom 1080×1920
                // makes the profile frame 1920×1080.
                mCamcorderProfile.videoFrameWidth = mCustomSize!!.height
                mCamcorderProfile.videoFrameHeight = mCustomSize!!.width
            }

            val previewCameraSizes = Size.fromList(
                camera.getParameters().getSupportedPreviewSizes()
            )
            val photoCameraSizes = Size.fromList(
                camera.getParameters().getSupportedPictureSizes()
            )
            // getSupportedVideoSizes can return null when the camera has no separate video sizes,
            // so the code below falls back to the preview sizes.
            val videoCameraSizes = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                Size.fromList(
                    camera.getParameters().getSupportedVideoSizes()
                )
            } else {
                previewCameraSizes
            }
            val videoSizes: Array<Size>?
            if (videoCameraSizes != null && !videoCameraSizes.isEmpty()) {
                videoSizes = videoCameraSizes.toTypedArray() // for video
            } else if (previewCameraSizes != null) {
                videoSizes = previewCameraSizes.toTypedArray()
            } else {
                videoSizes = null
            }
            mVideoSize = CameraUtils.getSizeWithClosestRatio(
                videoSizes, mCamcorderProfile.videoFrameWidth, mCamcorderProfile.videoFrameHeight
            )
            findBestPreviewResolution(
                camera.getParameters(),
                Point(MediaDeviceUtils.getScreenWidth(mContext), MediaDeviceUtils.getScreenHeight(mContext)),
                rotation, 90
            )
            val pictureSizes: Array<Size>?
            if (photoCameraSizes != null && !photoCameraSizes.isEmpty()) {
                pictureSizes = photoCameraSizes.toTypedArray() // for photo
            } else if (previewCameraSizes != null) {
                pictureSizes = previewCameraSizes.toTypedArray()
            } else {
                pictureSizes = null
            }
            mPhotoSize = CameraUtils.getSizeWithClosestRatio(
                pictureSizes, mCamcorderProfile.videoFrameWidth,
                mCamcorderProfile.videoFrameHeight
            )

            var previewSizes: Array<Size>? = null
            if (previewCameraSizes != null) {
                previewSizes = previewCameraSizes.toTypedArray()
            }
            mPreviewSize = CameraUtils.getSizeWithClosestRatio(
                previewSizes, mCamcorderProfile.videoFrameWidth,
                mCamcorderProfile.videoFrameHeight
            )
            Log.e(
                "ylc",
                "c1: prepareCameraOutputs: mPreviewSize = " + mPreviewSize + "   mVideoSize=" + mVideoSize + "      mPhotoSize = " + mPhotoSize
            )
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("ylc", "Error while setup camera sizes.")
        }
    }

    /**
     * Flips between the front and back ids; an id matching neither is left unchanged, though the
     * camera is still reopened and the preview restarted.
     */
    override fun switchCamera(): Int {
        if (mCameraId == mFaceFrontCameraId) {
            mCameraId = mFaceBackCameraId
        } else if (mCameraId == mFaceBackCameraId) {
            mCameraId = mFaceFrontCameraId
        }

        destroyCamera()

        openCamera()
        startPreview()

        // 0 for the front camera, 1 for the back camera
        return if (mCameraId == mFaceFrontCameraId) 0 else 1
    }

    /**
     * @param cameraParameters
     * @param screenResolution
     * @return Best available preview size
     */
    private fun findBestPreviewResolution(
        cameraParameters: Camera.Parameters, screenResolution: Point,
        screenOrientation: Int, cameraOrientation: Int,
    ): Point {
        // Sorts supported sizes by pixel count, largest first, and drops sizes under 480×320 or
        // whose ratio differs from the screen's by more than 0.15. It returns an exact screen
        // match if there is one, otherwise the largest survivor, otherwise the camera's current
        // preview size.
        var defaultSize = cameraParameters.previewSize

        val rawSupportedSizes = cameraParameters.supportedPreviewSizes
        if (rawSupportedSizes == null) {
            return Point(defaultSize.width, defaultSize.height)
        }

        // Sort by size, descending
        val supportedPreviewSizes: MutableList<Camera.Size?> = ArrayList(rawSupportedSizes)
        Collections.sort(
            supportedPreviewSizes,
            object : Comparator<Camera.Size?> {
                override fun compare(a: Camera.Size?, b: Camera.Size?): Int {
                    val aPixels = a!!.height * a.width
                    val bPixels = b!!.height * b.width
                    if (bPixels < aPixels) {
                        return -1
                    }
                    if (bPixels > aPixels) {
                        return 1
                    }
                    return 0
                }
            })


        var orientationMatters = false
        // Sizes are compared with width and height swapped when the screen and camera orientations
        // differ by 90°; here screenOrientation 0 against cameraOrientation 90 sets this true.
        if (screenOrientation % 180 != cameraOrientation % 180) {
            orientationMatters = true
        }

        val screenAspectRatio = screenResolution.x.toDouble() / screenResolution.y.toDouble()
        val it: MutableIterator<Camera.Size?> = supportedPreviewSizes.iterator()
        while (it.hasNext()) {
            val supportedPreviewSize = it.next()
            val realWidth = supportedPreviewSize!!.width
            val realHeight = supportedPreviewSize.height
            // 480*320 is 153,600 pixels; smaller sizes are removed.
            if (realWidth * realHeight < 480 * 320) { // Resolution is sufficiently low
                it.remove()
                continue
            }

            val maybeFlippedWidth = if (orientationMatters) realHeight else realWidth
            val maybeFlippedHeight = if (orientationMatters) realWidth else realHeight
            val aspectRatio = maybeFlippedWidth.toDouble() / maybeFlippedHeight.toDouble()
            val distortion = abs(aspectRatio - screenAspectRatio)
            if (distortion > 0.15) {
                it.remove()
                continue
            }

            // Example: a 1080×1920 screen has ratio 0.5625, and a 1920×1080 size flipped to
            // 1080×1920 has distortion 0 and matches exactly, so 1920×1080 is returned.
            if (maybeFlippedWidth == screenResolution.x && maybeFlippedHeight == screenResolution.y) {
                return Point(realWidth, realHeight)
            }
        }


        // If no exact match, use largest preview size.
        if (!supportedPreviewSizes.isEmpty()) {
            val largestPreview = supportedPreviewSizes[0]
            return Point(largestPreview!!.width, largestPreview.height)
        }

        return Point(defaultSize.width, defaultSize.height)
    }

    /**
     * Sets JPEG format, quality 50, 75 or 100 for mediaQuality 11, 12, or 13 and 14, keeping the
     * camera's current quality for any other value, and sets mPhotoSize as the picture size; a
     * null mPhotoSize throws here.
     */
    fun setCameraPhotoQuality(camera: Camera) {
        val parameters = camera.parameters
        parameters.pictureFormat = ImageFormat.JPEG

        if (mCameraConfigProvider.mediaQuality == 11) {
            parameters.setJpegQuality(50)
        } else if (mCameraConfigProvider.mediaQuality == 12) {
            parameters.setJpegQuality(75)
        } else if (mCameraConfigProvider.mediaQuality == 13) {
            parameters.setJpegQuality(100)
        } else if (mCameraConfigProvider.mediaQuality == 14) {
            parameters.setJpegQuality(100)
        }

        parameters.setPictureSize(mPhotoSize!!.width, mPhotoSize!!.height)
        camera.parameters = parameters
    }

    /**
     * Both limit events set in prepareVideoRecorder lead to the same stopVideoRecord call; other
     * info codes are ignored.
     */
    override fun onInfo(mr: MediaRecorder?, what: Int, extra: Int) {
        if (MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED == what) {
            onMaxDurationReached()
        } else if (MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED == what) {
            onMaxFileSizeReached()
        }
    }

    private fun onMaxDurationReached() {
        stopVideoRecord()
    }

    private fun onMaxFileSizeReached() {
        stopVideoRecord()
    }
}

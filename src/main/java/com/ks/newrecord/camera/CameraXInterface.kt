package com.ks.newrecord.camera

import com.ks.newrecord.callback.OnCameraResultCallback

/**
 * The CameraX back end (for devices with Camera2), as a plain stand-in: the CameraX release this code is written
 * against (camera-view with CameraView) is not served, so there is no CameraX here. It previews nothing and reports
 * every capture as failed; devices without Camera2 (and Robolectric) take Camera1Interface.
 */
class CameraXInterface : BaseCaptureInterface() {

    override fun takePicture(callback: OnCameraResultCallback) {
        callback.onGlobalError(-1)
    }

    override fun startRecording(callback: OnCameraResultCallback) {
        callback.onVideoRecordError()
    }
}

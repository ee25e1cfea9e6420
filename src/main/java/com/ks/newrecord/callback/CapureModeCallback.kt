/*
 * Receives the capture mode, image or video, when it is reported.
 */
package com.ks.newrecord.callback

import androidx.camera.view.CameraView

interface CapureModeCallback {
    fun onMode(mode: CameraView.CaptureMode)
}

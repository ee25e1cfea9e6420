/*
 * Chooses the backend: Camera1Interface when Camera2 is not supported, otherwise CameraXInterface;
 * each call creates a new instance.
 */
package com.ks.newrecord.camera

import com.ks.newrecord.callback.CameraOprationInterface

object CameraFractory {
    fun createCameraBySdk(isSupportCamera2: Boolean): CameraOprationInterface {
        val cameraInterface = if (!isSupportCamera2) {
            Camera1Interface()
        } else {
            CameraXInterface()
        }
        return cameraInterface
    }
}

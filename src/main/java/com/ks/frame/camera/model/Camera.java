/*
 * Holds the int codes for the front (0) and rear (1) cameras, plus a source-only marker
 * annotation.
 */
package com.ks.frame.camera.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Camera {
    @Retention(RetentionPolicy.SOURCE)
    public @interface CameraType {

    }

    public static final int CAMERA_TYPE_FRONT = 0;

    public static final int CAMERA_TYPE_REAR = 1;
}

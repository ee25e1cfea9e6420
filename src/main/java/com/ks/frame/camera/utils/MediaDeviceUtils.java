/*
 * Reads the display's width and height in pixels from the context's resources, which follow the
 * current orientation.
 */
package com.ks.frame.camera.utils;

import android.content.Context;

public class MediaDeviceUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}

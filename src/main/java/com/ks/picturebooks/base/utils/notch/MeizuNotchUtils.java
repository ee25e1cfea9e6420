/*
 * Detects a notch on Meizu devices and reads its size in pixels from system resources.
 */
package com.ks.picturebooks.base.utils.notch;

import android.content.Context;

/**
 * 魅族刘海屏：Flyme 的 FlymeFeature.IS_FRINGE_DEVICE，尺寸取系统资源 fringe_width/fringe_height
 */
public class MeizuNotchUtils {

    public static boolean hasNotch(Context context) {
        try {
            // Reads a static boolean by reflection. On devices without this class or field the
            // exception is caught and the result is false.
            return Class.forName("flyme.config.FlymeFeature").getDeclaredField("IS_FRINGE_DEVICE").getBoolean(null);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns 0 when the system has no such resource.
     */
    public static int getNotHeight(Context context) {
        return NotchResources.systemDimen(context, "fringe_height");
    }

    public static int getNotWidth(Context context) {
        return NotchResources.systemDimen(context, "fringe_width");
    }
}

/*
 * Detects a notch on vivo devices by calling a vendor system class through reflection.
 */
package com.ks.picturebooks.base.utils.notch;

import android.content.Context;

/**
 * vivo 刘海屏：系统类 FtFeature 的特性 0x20
 */
public class VivoNotchUtils {
    private static final int NOTCH_IN_SCREEN = 0x00000020;

    public static boolean hasNotch(Context context) {
        try {
            Class<?> feature = context.getClassLoader().loadClass("android.util.FtFeature");
            // Calls the static method with a null receiver and unboxes the result. A missing class
            // or method, or any other failure, gives false.
            return (Boolean) feature.getMethod("isFeatureSupport", int.class).invoke(null, NOTCH_IN_SCREEN);
        } catch (Exception e) {
            return false;
        }
    }
}

/*
 * Detects a notch on Xiaomi devices from a system property and reads its size in pixels from
 * system resources.
 */
package com.ks.picturebooks.base.utils.notch;

import android.content.Context;

/**
 * 小米刘海屏：系统属性 ro.miui.notch 为 1，尺寸取系统资源 notch_width/notch_height
 */
public class XiaomiNotchUtils {

    public static boolean hasNotch(Context context) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            // SystemProperties is reached by reflection. When ro.miui.notch is unset, getInt
            // returns the default 0, so the result is false. Reflection failures also give false.
            return (Integer) properties.getMethod("getInt", String.class, int.class).invoke(null, "ro.miui.notch", 0) == 1;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns 0 when the resource is absent.
     */
    public static int getNotHeight(Context context) {
        return NotchResources.systemDimen(context, "notch_height");
    }

    public static int getNotWidth(Context context) {
        return NotchResources.systemDimen(context, "notch_width");
    }
}

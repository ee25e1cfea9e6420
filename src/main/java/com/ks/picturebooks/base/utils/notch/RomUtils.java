/*
 * Tells device makers apart, so that each maker's notch check can be used.
 */
package com.ks.picturebooks.base.utils.notch;

import android.os.Build;

/**
 * 按厂商区分机型（刘海屏的判断方式各家不同）
 */
public class RomUtils {

    private static boolean is(String... names) {
        for (String name : names) {
            // Matches a name against both manufacturer and brand, ignoring case. For example, a
            // device whose BRAND is "redmi" counts as Xiaomi even when its manufacturer string
            // differs.
            if (name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND)) return true;
        }
        return false;
    }

    public static boolean isHuawei() {
        return is("HUAWEI", "HONOR");
    }

    public static boolean isXiaomi() {
        return is("Xiaomi", "Redmi");
    }

    public static boolean isOppo() {
        return is("OPPO");
    }

    public static boolean isVivo() {
        return is("vivo");
    }

    public static boolean isMeizu() {
        return is("Meizu");
    }
}

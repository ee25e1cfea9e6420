/*
 * Detects a notch on OPPO devices by asking the package manager for a system feature flag.
 */
package com.ks.picturebooks.base.utils.notch;

import android.content.Context;

/**
 * OPPO 刘海屏：系统特性 com.oppo.feature.screen.heteromorphism
 */
public class OppoNotchUtils {

    public static boolean hasNotch(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }
}

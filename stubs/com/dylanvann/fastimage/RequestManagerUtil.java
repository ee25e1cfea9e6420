/*
 * Stand-in for the app's fork of react-native-fast-image's RequestManagerUtil (not served): drops the images the
 * fast-image views loaded for a context. No fast-image view exists without React Native's engine: none to drop.
 */
package com.dylanvann.fastimage;

import android.content.Context;

public class RequestManagerUtil {
    public static void remove(Context context) {
    }
}

/* Stand-in for React Native's PixelUtil (react-native 0.63, not served): the display's density. */
package com.facebook.react.uimanager;

import android.content.res.Resources;

public class PixelUtil {
    public static float getDisplayMetricDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }
}

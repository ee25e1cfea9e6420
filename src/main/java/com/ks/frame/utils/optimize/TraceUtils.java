/*
 * Wraps Android systrace section markers so callers can time regions on any SDK; below API 18 both
 * calls do nothing, and on newer devices each beginSection must be matched by an endSection.
 */
package com.ks.frame.utils.optimize;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Trace;

public class TraceUtils {
    public static final int SDK_INT = android.os.Build.VERSION.SDK_INT;

    private TraceUtils() {
    }

    public static void beginSection(String sectionName) {
        if (SDK_INT >= 18) {
            beginSectionV18(sectionName);
        }
    }

    public static void endSection() {
        if (SDK_INT >= 18) {
            endSectionV18();
        }
    }

    @TargetApi(18)
    private static void beginSectionV18(String sectionName) {
        Trace.beginSection(sectionName);
    }

    @TargetApi(18)
    private static void endSectionV18() {
        Trace.endSection();
    }
}

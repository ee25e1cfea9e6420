/*
 * Writes log messages under a fixed tag for the tracker component, gated by a static flag that
 * stays off until openLog(true) is called.
 */
package com.ks.component.tracker.utils;

import android.util.Log;

public class LogUtil {


    private static final String tag = "KsTracker: ";
    private static boolean isOpened = false;

    public static void openLog(boolean open) {
        isOpened = open;
    }

    public static void i(String text) {
        if (isOpened) {
            Log.i(tag, text);
        }
    }

    public static void e(String text) {
        if (isOpened) {
            Log.e(tag, text);
        }
    }

    public static void d(String text) {
        if (isOpened) {
            Log.d(tag, text);
        }
    }

    public static void v(String text) {
        if (isOpened) {
            Log.v(tag, text);
        }
    }

    public static void w(String text) {
        if (isOpened) {
            Log.w(tag, text);
        }
    }

    /**
     * Bypasses the log flag and prints any non-null exception.
     */
    public static void printStackTrace(Exception e) {
        if (e != null) {
            e.printStackTrace();
        }
    }
}

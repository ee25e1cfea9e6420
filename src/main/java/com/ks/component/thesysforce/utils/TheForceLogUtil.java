/*
 * Writes log messages under a fixed tag for the force-system component, but only after
 * openLog(true). Logging is off by default, and the flag is one static value shared by all
 * callers.
 */
package com.ks.component.thesysforce.utils;

import android.util.Log;

public class TheForceLogUtil {


    private static final String tag = "TheForceSystem: ";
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
     * Unlike the other methods, this ignores the log flag and prints any non-null exception.
     */
    public static void printStackTrace(Exception e) {
        if(e != null){
            e.printStackTrace();
        }
    }
}

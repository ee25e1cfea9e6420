/*
 * Stand-in for SoLoader (com.facebook.soloader): it exists here only to load React Native's native libraries, which
 * this build has not; the real aar unpacks the installed APK, which a JVM run has not. Nothing to set up.
 */
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
    public static void init(Context context, boolean nativeExopackage) {
    }
}

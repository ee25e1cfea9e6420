/*
 * Stand-in for the app's fork of react-native-code-push (not served; its updates come from the AppCenter server).
 * No update is ever downloaded, so each module's bundle is the one packaged in the assets, under the name
 * RNCenter.getBundleIsExist looks for ("ks-rn-x" -> "ks_rn_x.bundle").
 */
package com.microsoft.codepush.react;

import android.content.Context;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.WritableMap;

public class CodePush implements ReactPackage {
    public CodePush(Context context, WritableMap bundleTimes) {
    }

    /** Sets up update checks for a module: without the update server there are none. */
    public static void initializeModule(String moduleName) {
    }

    public static String getJSBundleFile(String moduleName) {
        return "assets://" + moduleName.replace("-", "_") + ".bundle";
    }
}

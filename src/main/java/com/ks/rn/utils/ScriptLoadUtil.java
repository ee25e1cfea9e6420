/*
 * Finds the current CatalystInstance for a ReactNativeHost and loads extra JavaScript bundles into
 * it, each bundle string at most once per process. getCatalystInstance logs and returns null until
 * both the instance manager and the React context exist; loadScript skips a null instance.
 */
package com.ks.rn.utils;

import android.content.Context;
import android.util.Log;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.ReactContext;

import java.util.HashSet;
import java.util.Set;

public class ScriptLoadUtil {
    protected static final String TAG = "react-native-tag";
    /**
     * Holds the bundle strings already loaded. An exact duplicate is ignored, but a different
     * spelling of the same path loads again.
     */
    private static Set<String> sLoadedScript = new HashSet<>();

    public static CatalystInstance getCatalystInstance(ReactNativeHost host) {
        ReactInstanceManager instanceManager = host.getReactInstanceManager();
        if (instanceManager == null) {
            Log.e(TAG, "ReactInstanceManager is null!!");
            return null;
        }
        ReactContext context = instanceManager.getCurrentReactContext();
        if (context == null) {
            Log.e(TAG, "ReactContext is null!!");
            return null;
        }
        return context.getCatalystInstance();
    }

    public static void loadScript(Context context, CatalystInstance instance, String bundle) {
        if (!sLoadedScript.contains(bundle) && instance != null) {
            if (bundle.startsWith("assets://")) {
                ((CatalystInstanceImpl) instance).loadScriptFromAssets(context.getAssets(), bundle, true);
            } else {
                ((CatalystInstanceImpl) instance).loadScriptFromFile(bundle, "", true);
            }
            // The bundle is recorded only after the load call returns, so a load that throws can
            // be tried again.
            sLoadedScript.add(bundle);
        }
    }
}

/*
 * Release ReactNativeHost whose startup bundle comes from CodePush. Resolving the bundle path
 * registers one CodePush module per bundle key, plus the dev module in debug mode, and serves the
 * common bundle. Packages come from RNCenter.
 */
package com.ks.rn;

import android.app.Application;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.WritableMap;
import com.microsoft.codepush.react.CodePush;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

public class RNHost extends ReactNativeHost {
    private final boolean mIsDev;

    public RNHost(Application application, boolean isDev) {
        super(application);
        mIsDev = isDev;
    }

    @Nullable
    @Override
    protected String getJSBundleFile() {
        String path = null;
        if (mIsDev) {
            // In debug mode the fallback module is registered too, so RNFragment and RNFrameLayout
            // can resolve its bundle.
            CodePush.initializeModule("ks-rn-book-dev");
        }
        WritableMap bundleTimeMap = BundleTimeUtil.getBundleTime();
        Set<Map.Entry<String, Object>> entries = bundleTimeMap.toHashMap().entrySet();
        for (Map.Entry<String, Object> entry : entries) {
            // Example: key vip becomes ks-rn-book-vip.
            String name = "ks-rn-book-" + entry.getKey();
            CodePush.initializeModule(name);
            if (entry.getKey().equals("common")) {
                path = name;
            }
        }
        // Only the common bundle is the host's startup script; fragments and views load the other
        // modules into the instance later. The result is null only when the map has no common key.
        return path == null ? null : CodePush.getJSBundleFile(path);
    }

    @Override
    protected List<ReactPackage> getPackages() {
        return RNCenter.getReactPackages();
    }

    @Override
    public boolean getUseDeveloperSupport() {
        // Always false, even in debug mode; developer support runs through RNCenter's separate
        // debug manager.
        return false;
    }

}

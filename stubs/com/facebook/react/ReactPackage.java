/*
 * Stand-in for React Native's ReactPackage (react-native 0.63, not served): a package hands the bridge its native
 * modules and view managers; by default none (the stand-ins of the stock and community packages).
 */
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

public interface ReactPackage {
    /**
     * These are default empty lists here, while in React Native both methods are abstract.
     */
    default List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }

    default List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }
}

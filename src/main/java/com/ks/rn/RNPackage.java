/*
 * A React Native package that supplies one native module, a new RNModule bound to the given React
 * context, each time React Native asks for modules.
 */
package com.ks.rn;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers RNModule ("KSRNModule") with React Native.
 */
public class RNPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new RNModule(reactContext));
        return modules;
    }
}

/*
 * Stand-in for React Native's CatalystInstanceImpl (react-native 0.63, not served; the real one runs the JS engine
 * through JNI). No JavaScript runs here: scripts are recorded as loaded, calls to JS modules are recorded in
 * order (getJSCalls), and invokeNativeMethod is the bridge's call from JS into a module's @ReactMethod.
 */
package com.facebook.react.bridge;

import android.content.res.AssetManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class CatalystInstanceImpl implements CatalystInstance {
    private final List<NativeModule> modules;
    private final List<String> loadedScripts = new ArrayList<>();
    private final List<Object[]> jsCalls = new ArrayList<>();

    /**
     * React Native's constructor is private and reached through its Builder; here the modules and
     * an optional first bundle are passed in directly.
     */
    public CatalystInstanceImpl(List<NativeModule> modules, String bundle) {
        this.modules = modules;
        if (bundle != null) loadedScripts.add(bundle);
    }

    public void loadScriptFromAssets(AssetManager assetManager, String assetURL, boolean loadSynchronously) {
        loadedScripts.add(assetURL);
    }

    public void loadScriptFromFile(String fileName, String sourceURL, boolean loadSynchronously) {
        loadedScripts.add(fileName);
    }

    public List<String> getLoadedScripts() {
        return loadedScripts;
    }

    /** Each call made to a JS module: the method name, then its arguments. */
    public List<Object[]> getJSCalls() {
        return jsCalls;
    }

    /**
     * Calls module {@code moduleName}'s @ReactMethod {@code methodName} with {@code args}; a method taking a Promise
     * last gets a new PromiseImpl, which is returned, else the method's own result.
     */
    public Object invokeNativeMethod(String moduleName, String methodName, Object... args) throws Exception {
        // Arguments reach the method exactly as given, without the conversion from JS values that
        // React Native's bridge does.
        for (NativeModule module : modules) {
            if (!module.getName().equals(moduleName)) continue;
            for (Method method : module.getClass().getMethods()) {
                if (!method.getName().equals(methodName) || method.getAnnotation(ReactMethod.class) == null) continue;
                Class<?>[] types = method.getParameterTypes();
                if (types.length == args.length + 1 && types[args.length] == Promise.class) {
                    PromiseImpl promise = new PromiseImpl();
                    Object[] withPromise = java.util.Arrays.copyOf(args, types.length);
                    withPromise[args.length] = promise;
                    method.invoke(module, withPromise);
                    return promise;
                }
                return method.invoke(module, args);
            }
        }
        throw new NoSuchMethodException(moduleName + "." + methodName);
    }
}

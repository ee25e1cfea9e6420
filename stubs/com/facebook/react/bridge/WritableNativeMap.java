/*
 * Stand-in for React Native's WritableNativeMap (react-native 0.63, not served; the real one is backed by the JNI
 * library libreactnativejni): a map kept in a HashMap. Only the members the app calls so far.
 */
package com.facebook.react.bridge;

import java.util.HashMap;

public class WritableNativeMap {
    private final HashMap<String, Object> values = new HashMap<>();

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public void putMap(String key, WritableNativeMap value) {
        values.put(key, value);
    }

    public HashMap<String, Object> toHashMap() {
        return new HashMap<>(values);
    }
}

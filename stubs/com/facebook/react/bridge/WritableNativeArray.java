/*
 * Stand-in for React Native's WritableNativeArray (react-native 0.63, not served; the real one is backed by JNI):
 * an array in an ArrayList. Only the members the app calls.
 */
package com.facebook.react.bridge;

import java.util.ArrayList;

/**
 * Lacks React Native's push methods, so an instance always stays empty.
 */
public class WritableNativeArray implements ReadableArray {
    private final ArrayList<Object> values = new ArrayList<>();

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public String getString(int index) {
        return (String) values.get(index);
    }

    @Override
    public ArrayList<Object> toArrayList() {
        return new ArrayList<>(values);
    }
}

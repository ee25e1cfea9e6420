/* Stand-in for React Native's ReadableType (react-native 0.63, not served). */
package com.facebook.react.bridge;

public enum ReadableType {
    Null, Boolean, Number, String, Map, Array
}

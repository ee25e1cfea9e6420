/* Stand-in for React Native's NativeModule (react-native 0.63, not served). */
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}

/* Stand-in for React Native's LifecycleState (react-native 0.63, not served). */
package com.facebook.react.common;

public enum LifecycleState {
    BEFORE_CREATE, BEFORE_RESUME, RESUMED
}

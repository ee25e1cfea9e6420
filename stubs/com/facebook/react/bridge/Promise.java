/* Stand-in for React Native's Promise (react-native 0.63, not served): the members the app calls. */
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);
}

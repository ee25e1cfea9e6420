/* Stand-in for React Native's CatalystInstance (react-native 0.63, not served): the running bridge. */
package com.facebook.react.bridge;

public interface CatalystInstance {
}

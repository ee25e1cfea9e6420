/* Stand-in for React Native's ReadableMapKeySetIterator (react-native 0.63, not served). */
package com.facebook.react.bridge;

public interface ReadableMapKeySetIterator {
    boolean hasNextKey();

    String nextKey();
}

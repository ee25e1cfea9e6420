/* Stand-in for React Native's ReadableArray (react-native 0.63, not served): the members the app calls. */
package com.facebook.react.bridge;

import java.util.ArrayList;

public interface ReadableArray {
    int size();

    String getString(int index);

    ArrayList<Object> toArrayList();
}

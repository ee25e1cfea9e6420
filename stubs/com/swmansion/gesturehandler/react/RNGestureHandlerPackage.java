/* Stand-in for react-native-gesture-handler's package (not served; needs React Native's engine): a package with no modules here. */
package com.swmansion.gesturehandler.react;

import com.facebook.react.ReactPackage;

public class RNGestureHandlerPackage implements ReactPackage {
}

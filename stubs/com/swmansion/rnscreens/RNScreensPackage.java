/* Stand-in for react-native-screens' package (not served; needs React Native's engine): a package with no modules here. */
package com.swmansion.rnscreens;

import com.facebook.react.ReactPackage;

public class RNScreensPackage implements ReactPackage {
}

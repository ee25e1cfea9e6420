/* Stand-in for react-native-reanimated's package (not served; needs React Native's engine): a package with no modules here. */
package com.swmansion.reanimated;

import com.facebook.react.ReactPackage;

public class ReanimatedPackage implements ReactPackage {
}

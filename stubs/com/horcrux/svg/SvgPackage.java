/* Stand-in for react-native-svg's package (not served; needs React Native's engine): a package with no modules here. */
package com.horcrux.svg;

import com.facebook.react.ReactPackage;

public class SvgPackage implements ReactPackage {
}

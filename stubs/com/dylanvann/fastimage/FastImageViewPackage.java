/* Stand-in for react-native-fast-image's package (not served; needs React Native's engine): a package with no modules here. */
package com.dylanvann.fastimage;

import com.facebook.react.ReactPackage;

public class FastImageViewPackage implements ReactPackage {
}

/* Stand-in for react-native-permissions' package (not served; needs React Native's engine): a package with no modules here. */
package com.reactnativecommunity.rnpermissions;

import com.facebook.react.ReactPackage;

public class RNPermissionsPackage implements ReactPackage {
}

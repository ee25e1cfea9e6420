/* Stand-in for @react-native-community/netinfo's package (not served; needs React Native's engine): a package with no modules here. */
package com.reactnativecommunity.netinfo;

import com.facebook.react.ReactPackage;

public class NetInfoPackage implements ReactPackage {
}

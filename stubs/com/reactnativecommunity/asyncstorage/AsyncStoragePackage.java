/* Stand-in for @react-native-community/async-storage's package (not served; needs React Native's engine): a package with no modules here. */
package com.reactnativecommunity.asyncstorage;

import com.facebook.react.ReactPackage;

public class AsyncStoragePackage implements ReactPackage {
}

/* Stand-in for react-native-safe-area-context's package (not served; needs React Native's engine): a package with no modules here. */
package com.th3rdwave.safeareacontext;

import com.facebook.react.ReactPackage;

public class SafeAreaContextPackage implements ReactPackage {
}

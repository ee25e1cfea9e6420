/* Stand-in for React Native's MainReactPackage (react-native 0.63, not served): its core modules need the engine. */
package com.facebook.react.shell;

import com.facebook.react.ReactPackage;

public class MainReactPackage implements ReactPackage {
}

/* Stand-in for the app's fork of react-native-webview's package (not served; needs React Native's engine). */
package com.reactnativecommunity.webview;

import com.facebook.react.ReactPackage;

public class RNCWebViewPackage implements ReactPackage {
    public RNCWebViewPackage(boolean enableDebugging) {
    }
}

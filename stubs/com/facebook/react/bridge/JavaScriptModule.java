/* Stand-in for React Native's JavaScriptModule (react-native 0.63, not served): a JS module's Java face. */
package com.facebook.react.bridge;

public interface JavaScriptModule {
}

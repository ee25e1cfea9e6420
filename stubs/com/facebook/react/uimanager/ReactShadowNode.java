/* Stand-in for React Native's ReactShadowNode (react-native 0.63, not served): named in ViewManager's type. */
package com.facebook.react.uimanager;

public interface ReactShadowNode<T extends ReactShadowNode> {
}

/* Stand-in for React Native's ViewManager (react-native 0.63, not served): the type packages hand views out as. */
package com.facebook.react.uimanager;

import android.view.View;

public abstract class ViewManager<T extends View, C extends ReactShadowNode> {
}

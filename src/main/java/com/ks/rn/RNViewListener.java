/*
 * Single-method callback that receives a ReactRootView.
 */
package com.ks.rn;

import com.facebook.react.ReactRootView;

public interface RNViewListener {
    void onRNViewCreated(ReactRootView view);
}

/*
 * Declares the callback that receives the soft keyboard's new height and an orientation.
 */
package com.ks.frame.utils.keyboard;

public interface KeyboardHeightObserver {

    /**
     * 软键盘高度变化时回调
     */
    void onKeyboardHeightChanged(int height, int orientation);
}

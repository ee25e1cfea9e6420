/*
 * Callbacks signalling when media handling starts and when it finishes with the resulting video
 * path.
 */
package com.ks.component.mediahandler.listener;

public interface OnKsMediaHandleListener {

    void onFinish(String videoPath);

    void onStart();
}

/*
 * Callbacks signalling when handling begins and when it ends, with a result code and message.
 */
package com.ks.component.mediahandler.listener;

public interface OnHandleListener {

    void onBegin();

    void onEnd(int code, String msg);
}

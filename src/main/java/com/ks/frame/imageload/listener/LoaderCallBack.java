/*
 * Outcome-only callback: neither method carries the image or the error.
 */
package com.ks.frame.imageload.listener;

/**
 * 图片加载结果
 */
public interface LoaderCallBack {
    void onSucc();

    void onFail();
}

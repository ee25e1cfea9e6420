/*
 * read is the running byte count, and total is the body's declared length.
 */
package com.ks.frame.imageload.listener;

/**
 * 网络图片下载进度，主线程回调；total 未知时为 -1
 */
public interface ProgressCallback {
    void onProgress(long read, long total);
}

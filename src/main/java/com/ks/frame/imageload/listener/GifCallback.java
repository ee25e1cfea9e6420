/*
 * Receives either the loaded IGif or the exception that stopped it.
 */
package com.ks.frame.imageload.listener;

import com.ks.frame.imageload.IGif;

/**
 * Gif 加载结果
 */
public interface GifCallback {
    void onGetGif(IGif gif);

    void onError(Exception e);
}

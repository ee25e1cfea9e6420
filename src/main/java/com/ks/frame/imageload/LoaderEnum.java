/*
 * Names the image loading libraries that a loader can be registered under in ImageLoaderConfig.
 */
package com.ks.frame.imageload;

/**
 * 图片加载框架
 */
public enum LoaderEnum {
    /**
     * Glide框架
     */
    GLIDE,
    /**
     * Fresco框架
     */
    FRESCO,
    /**
     * Picasso框架
     */
    PICASSO,
    @Deprecated
    IMAGELOAD,
    /**
     * KsLoad框架
     */
    KsLoad;
}

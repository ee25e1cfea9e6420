/*
 * Plain mutable holder with public fields; both constructors leave fitType at 0, so the default
 * mode applies unless it is set.
 */
package com.ks.frame.imageload.param;

/**
 * 图片尺寸（dp，加载时换成 px），以及 OSS 缩放方式
 */
public class ImageSize {
    public int width;
    public int height;
    /**
     * OSS 缩放方式：1 lfit、2 fill、3 pad、4 fixed，其他为 mfit（见 DefaultUrlConvert）
     */
    public int fitType;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * 宽高相同
     */
    public ImageSize(int size) {
        this(size, size);
    }
}

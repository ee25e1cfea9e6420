/*
 * Rewrites an image url from the network type, the webp flag and the target size.
 */
package com.ks.frame.imageload.config;

import com.ks.frame.imageload.param.ImageSize;

/**
 * 网络图片地址转换（格式、尺寸、质量）
 */
public interface IUrlConvert {
    String convertWebp(int netType, boolean webp, String url, ImageSize size);
}

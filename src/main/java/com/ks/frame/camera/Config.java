/*
 * Holds the default capture size, 720 by 1280 with the width first.
 */
package com.ks.frame.camera;

import com.ks.frame.camera.utils.Size;

public class Config {
    /** 默认拍摄尺寸（竖屏 720p） */
    public static final Size RECOMMEND_SIZE = new Size(720, 1280);
}

package com.ks.frame.image.transform;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/**
 * 裁成圆形（Glide 的 CircleCrop）
 */
public class CircleTransformation extends CircleCrop {
}

package com.ks.picturebook.module_video.data

// 直接 更改为1 免费，更改为0 为付费

/**
 * 是否免费
 */
const val FREE = 1

/**
 * 是否收费
 */
const val NO_FREE = 0

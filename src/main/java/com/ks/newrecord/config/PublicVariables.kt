/*
 * Shared constants: capture selection limits and a logging tag string.
 */
package com.ks.newrecord.config

object PublicVariables {
    /**
     * 拍照或拍视频组件最大可选数目
     */
    const val MAX_FILE_COUNT = 9
    /**
     * 录制可选视频数量
     */
    const val MAX_VIDEO_FILE_COUNT = 1
    const val TAG = "qtm"
}

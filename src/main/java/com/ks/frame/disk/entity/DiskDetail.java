/*
 * Holds the statistics gathered for one directory: size in bytes, use rate, size text, total file
 * count, per-category counts and modification time.
 */
package com.ks.frame.disk.entity;

import java.io.File;

/**
 * 磁盘管理器 的 磁盘信息
 */
public class DiskDetail {

    // path
    public String path;

    public File file;

    // 磁盘类型
    public int type;

    // 文件占用空间
    public long spaceUsage;

    // 空间使用率
    public float spaceUseRate;

    // 文件占用空间的文字描述
    public String spaceUsageStr;

    // 文件个数
    public long fileCounts;

    // 图片个数
    public int pictureCount;

    // 音频个数
    public int audioCount;

    // 视频个数
    public int videoCount;

    // apk
    public int apkCount;

    // 压缩包个数
    public int zipCount;

    // 文档的个数
    public int documentCount;

    // 其他文件的个数
    public int othersCount;

    // 磁盘最后修改时间
    public long modifyTime;

    /**
     * Zeroes every count and size and sets the size text to "0M". Path, file, type and modifyTime
     * keep their values, so the same object can be filled again for the same directory.
     */
    public void reset() {
        spaceUsage = 0;
        spaceUseRate = 0;
        spaceUsageStr = "0M";
        fileCounts = 0;
        pictureCount = 0;
        zipCount = 0;
        documentCount = 0;
        othersCount = 0;
        videoCount = 0;
        apkCount = 0;
        audioCount = 0;
    }

}

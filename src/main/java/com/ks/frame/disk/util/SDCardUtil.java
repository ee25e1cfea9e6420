/*
 * Reports the state of external storage and the space on internal and external storage, all in
 * bytes read through StatFs.
 */
package com.ks.frame.disk.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 存储状态与空间
 */
public class SDCardUtil {

    /**
     * 外部存储可读写
     */
    public static boolean detectAvailable() {
        // Only MEDIA_MOUNTED passes; read-only media count as unavailable.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 外部存储已挂载（含只读）
     */
    public static boolean detectEXTSDMounted() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    public static long getInnerFreeSpace(Context context) {
        return bytes(context.getFilesDir(), false);
    }

    public static long getExternalFreeSpace() {
        // Zero when external storage cannot be written.
        return detectAvailable() ? bytes(Environment.getExternalStorageDirectory(), false) : 0;
    }

    /**
     * 内部存储加上独立的外部存储（模拟的外部存储与内部同在 data 分区，不重复计）
     *
     * @param total true 为总空间，false 为可用空间
     */
    public static long queryWithStorageManager(Context context, boolean total) {
        long size = bytes(context.getFilesDir(), total);
        // When external storage is not writable, only the internal figure is returned.
        if (detectAvailable() && !Environment.isExternalStorageEmulated()) {
            size += bytes(Environment.getExternalStorageDirectory(), total);
        }
        return size;
    }

    /**
     * 可读写的外部存储根目录
     */
    public static String[] getAllSD() {
        // At most one path, or an empty array when storage is not writable.
        return detectAvailable() ? new String[]{Environment.getExternalStorageDirectory().getPath()} : new String[0];
    }

    private static long bytes(File dir, boolean total) {
        StatFs statFs = new StatFs(dir.getPath());
        // Available bytes are those the app may use, which can be fewer than the free bytes.
        return total ? statFs.getTotalBytes() : statFs.getAvailableBytes();
    }
}

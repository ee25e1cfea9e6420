/*
 * Chooses where captures are stored and checks whether a path exists.
 */
package com.ks.frame.camera.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class MediaFileUtils {

    /**
     * 拍摄的照片和视频默认存放目录：应用外部存储的 DCIM，没有外部存储时用内部存储
     */
    public static String getVideoSavePath(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DCIM);
        // getExternalFilesDir returns null when external storage is unavailable. The fallback
        // directory is not created here.
        if (dir == null) dir = new File(context.getFilesDir(), Environment.DIRECTORY_DCIM);
        return dir.getAbsolutePath();
    }

    public static boolean fileIsExists(String path) {
        // Null or empty paths count as missing.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }
}

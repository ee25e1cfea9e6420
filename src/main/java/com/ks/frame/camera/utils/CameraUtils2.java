/*
 * Helps set up recording. It names output files and chooses a CamcorderProfile, either from a
 * quality level or from a file-size budget. It also checks whether every camera on the device
 * supports Camera2 above the legacy level. The size-budget chooser steps through the quality
 * levels 11 to 15 declared here, using the level-based chooser.
 */
package com.ks.frame.camera.utils;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.CamcorderProfile;
import android.os.Build;

import java.io.File;

public class CameraUtils2 {
    /**
     * Media action codes accepted by getOutputMediaFile; any other value gives null.
     */
    private static final int MEDIA_ACTION_VIDEO = 100;
    private static final int MEDIA_ACTION_PHOTO = 101;
    /**
     * Quality levels run from 15 down to 11; the level-based getCamcorderProfile maps them to
     * profiles.
     */
    private static final int MEDIA_QUALITY_HIGHEST = 15;
    private static final int MEDIA_QUALITY_LOWEST = 11;

    /**
     * 拍摄文件：视频为 dir/name.mp4，照片为 dir/name.jpg；目录建不出来或类型不明时返回 null
     */
    public static File getOutputMediaFile(Context context, int mediaAction, String directoryPath, String fileName) {
        File dir = new File(directoryPath);
        // An existing directory is used as it is; a missing one that cannot be made gives null.
        if (!dir.exists() && !dir.mkdirs()) return null;
        if (mediaAction == MEDIA_ACTION_VIDEO) return new File(dir, fileName + ".mp4");
        if (mediaAction == MEDIA_ACTION_PHOTO) return new File(dir, fileName + ".jpg");
        return null;
    }

    /**
     * 自动画质：从高到低取第一个录满最短时长仍不超过文件大小上限的档位（上限 <= 0 时不限）
     */
    public static CamcorderProfile getCamcorderProfile(int cameraId, long maximumFileSize, int minimumDurationMs) {
        // Tries levels 15, 14, 13 and 12; level 11 is only reached after the loop.
        for (int quality = MEDIA_QUALITY_HIGHEST; quality > MEDIA_QUALITY_LOWEST; quality--) {
            CamcorderProfile profile = getCamcorderProfile(quality, cameraId);
            // Estimates the size of a minimum-length recording, with the cast making the
            // arithmetic long. For example, 10,000,000 + 128,000 bit/s is 1,266,000 bytes/s, so
            // 10,000 ms gives 12,660,000 bytes.
            long bytes = ((long) profile.videoBitRate + profile.audioBitRate) / 8 * minimumDurationMs / 1000;
            // A budget of zero or less accepts the first level tried, 15.
            if (maximumFileSize <= 0 || bytes <= maximumFileSize) return profile;
        }
        return getCamcorderProfile(MEDIA_QUALITY_LOWEST, cameraId);
    }

    /**
     * 画质档位 15 最高、14 高(1080p/720p)、13 中(720p/480p)、12 低(480p)、11 最低；设备没有的档位退回 QUALITY_HIGH
     */
    public static CamcorderProfile getCamcorderProfile(int mediaQuality, int cameraId) {
        // Each level lists its profiles best first. Level 15 and unknown levels get an empty list
        // and go straight to QUALITY_HIGH.
        int[] choices = mediaQuality == 14 ? new int[]{CamcorderProfile.QUALITY_1080P, CamcorderProfile.QUALITY_720P}
                : mediaQuality == 13 ? new int[]{CamcorderProfile.QUALITY_720P, CamcorderProfile.QUALITY_480P}
                : mediaQuality == 12 ? new int[]{CamcorderProfile.QUALITY_480P}
                : mediaQuality == MEDIA_QUALITY_LOWEST ? new int[]{CamcorderProfile.QUALITY_LOW} : new int[0];
        for (int choice : choices) {
            if (CamcorderProfile.hasProfile(cameraId, choice)) return CamcorderProfile.get(cameraId, choice);
        }
        // Also reached when the device lacks every listed profile.
        return CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH);
    }

    /**
     * 有摄像头且每个摄像头的 Camera2 支持级别都高于 LEGACY 时才用 Camera2（CameraX 1.5 需要 Android 6 / API 23）
     */
    public static boolean hasCamera2(Context context) {
        // Camera2 is refused below Android 6.
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false;
        try {
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            String[] ids = manager.getCameraIdList();
            if (ids.length == 0) return false;
            for (String id : ids) {
                Integer level = manager.getCameraCharacteristics(id).get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
                // One camera at the legacy level, or one that does not report its level, rules out
                // the whole device; full, limited and higher levels pass.
                if (level == null || level == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}

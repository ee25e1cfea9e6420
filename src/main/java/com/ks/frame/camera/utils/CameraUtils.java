/*
 * Picks, from a list of sizes, the one whose shape best matches a requested width and height.
 */
package com.ks.frame.camera.utils;

public class CameraUtils {

    /**
     * 取宽高比最接近 width:height 的尺寸，比例相同时取高度最接近的；没有可选尺寸时返回 null
     */
    public static Size getSizeWithClosestRatio(Size[] sizes, int width, int height) {
        if (sizes == null || sizes.length == 0) return null;
        double targetRatio = (double) width / height;
        Size best = null;
        double bestRatioDiff = Double.MAX_VALUE;
        int bestHeightDiff = Integer.MAX_VALUE;
        for (Size size : sizes) {
            // Width is divided by height as given, with no swapping for orientation.
            double ratioDiff = Math.abs((double) size.getWidth() / size.getHeight() - targetRatio);
            int heightDiff = Math.abs(size.getHeight() - height);
            // Ratios within 0.001 of the best count as equal, and height decides between them. For
            // 720x1280, both 1080x1920 and 720x1280 have ratio 0.5625, and 720x1280 wins with a
            // height gap of 0 instead of 640.
            boolean sameRatio = Math.abs(ratioDiff - bestRatioDiff) < 0.001;
            if ((!sameRatio && ratioDiff < bestRatioDiff) || (sameRatio && heightDiff < bestHeightDiff)) {
                best = size;
                bestRatioDiff = ratioDiff;
                bestHeightDiff = heightDiff;
            }
        }
        return best;
    }
}

/*
 * Box-blurs a bitmap in two separable passes, rows then columns, over one int pixel array.
 * Per-channel prefix sums make each output pixel cost the same whatever the radius.
 */
package com.ks.frame.imageload.internal;

import android.graphics.Bitmap;

/**
 * 盒式模糊：先横向、再纵向，各取半径 radius 内像素的平均值
 */
public class FastBlur {

    /**
     * @param canReuseInBitmap true 时直接改可变的原图，否则在副本上模糊
     */
    public static Bitmap blur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable() ? sentBitmap
                : sentBitmap.copy(sentBitmap.getConfig() == null ? Bitmap.Config.ARGB_8888 : sentBitmap.getConfig(), true);
        // Below 1, the copy (or the reused bitmap) is returned unblurred.
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        pass(pix, h, w, radius, 1, w);
        pass(pix, w, h, radius, w, 1);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * lines 条线，每条 len 个像素，第 l 条线的第 i 个像素在 l * lineStep + i * step
     */
    private static void pass(int[] pix, int lines, int len, int r, int step, int lineStep) {
        // Index 0 of each channel row is never written and stays 0, so sum[k][i] is the total of
        // the first i pixels; the arrays are reused for every line.
        int[][] sum = new int[4][len + 1];
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            for (int i = 0; i < len; i++) {
                int c = pix[base + i * step];
                for (int k = 0; k < 4; k++) {
                    sum[k][i + 1] = sum[k][i] + ((c >>> (24 - 8 * k)) & 0xff);
                }
            }
            // The whole line's sums are built first, so overwriting pixels here never changes
            // later averages in the same line.
            for (int i = 0; i < len; i++) {
                int lo = Math.max(0, i - r);
                // Windows are clipped at the ends and divided by their real width: r = 2 at i = 0
                // averages pixels 0 to 2 over 3.
                int hi = Math.min(len - 1, i + r);
                int c = 0;
                for (int k = 0; k < 4; k++) {
                    c |= ((sum[k][hi + 1] - sum[k][lo]) / (hi - lo + 1)) << (24 - 8 * k);
                }
                pix[base + i * step] = c;
            }
        }
    }
}

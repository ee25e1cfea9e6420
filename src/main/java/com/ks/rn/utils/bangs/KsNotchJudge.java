/*
 * Measures the notch height in pixels; RNModule.getBangsHeight converts it to dp. On Android 9 and
 * above it reads the display cutout from the activity's root window insets. Below that it asks
 * vendor helpers in a fixed order (Meizu, Xiaomi, vivo, Huawei, Oppo), and the first ROM that
 * matches and reports a notch sets the value. The result is 0 when no notch is found or anything
 * throws, and -1 when insets are not yet available.
 */
package com.ks.rn.utils.bangs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.facebook.react.uimanager.PixelUtil;
import com.ks.picturebooks.base.utils.notch.MeizuNotchUtils;
import com.ks.picturebooks.base.utils.notch.OppoNotchUtils;
import com.ks.picturebooks.base.utils.notch.RomUtils;
import com.ks.picturebooks.base.utils.notch.VivoNotchUtils;
import com.ks.picturebooks.base.utils.notch.XiaomiNotchUtils;

import java.util.List;

public class KsNotchJudge {

  public static int getBangsHeight(Activity activity, Context context) {
    int bangSize = 0;
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        // 安卓9.0及以上系统
        final WindowInsets windowInset = activity.getWindow().getDecorView().getRootWindowInsets();
        if (windowInset != null) {
          DisplayCutout dc = windowInset.getDisplayCutout();
          if (dc != null) {
            // 存在刘海区域，取其较短边作为刘海高度
            List<Rect> rects = dc.getBoundingRects();
            // Only the first bounding rect is used, and its shorter side is the depth: a 300x90 px
            // rect gives 90.
            bangSize = Math.min(rects.get(0).width(), rects.get(0).height());
          }
        } else {
          // 窗口 insets 尚不可用
          bangSize = -1;
        }
      } else {
        // vivo uses a fixed 27 dp converted to px with rounding (81 px at density 3.0), and Oppo
        // uses a fixed 80 px.
        if (RomUtils.isMeizu() && MeizuNotchUtils.hasNotch(context)) {
          // 魅族手机，9.0以下系统
          bangSize = MeizuNotchUtils.getNotHeight(context);
        } else if (RomUtils.isXiaomi() && XiaomiNotchUtils.hasNotch(context)) {
          // 小米手机，9.0以下系统
          bangSize = XiaomiNotchUtils.getNotHeight(context);
        } else if (RomUtils.isVivo() && VivoNotchUtils.hasNotch(context)) {
          // vivo手机，9.0以下系统
          bangSize = (int) (27 * PixelUtil.getDisplayMetricDensity() + 0.5f);
        } else if (RomUtils.isHuawei() && HwNotchUtils.hasNotch(context)) {
          // 华为手机，9.0以下系统
          int[] notchSize = HwNotchUtils.getNotchSize(context);
          bangSize = notchSize[1];
        } else if (RomUtils.isOppo() && OppoNotchUtils.hasNotch(context)) {
          // oppo手机，9.0以下系统
          bangSize = 80;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      // Any failure, such as a null activity on Android 9 and above, reports no notch.
      return 0;
    }
    return bangSize;
  }
}

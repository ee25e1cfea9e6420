/*
 * Package-private helpers that measure an activity's display height and hide the soft keyboard.
 * Hiding asks the input method for a result. If the keyboard is still reported as shown, the
 * helper toggles it once. hideSoftInput(Activity) picks the focused view and hands it to the
 * two-argument overload, which may in turn call toggleSoftInput.
 */
package com.ks.frame.utils.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

class Utils {


    /**
     * 判断这个ac的可用高度
     */
    public static int getAppScreenHeight(final Activity ac) {

        WindowManager manager = (WindowManager) ac.getSystemService(Context.WINDOW_SERVICE);
        if (null == manager) return -1;
        Point point = new Point();
        // getSize fills the point with the display size in pixels, and its y field is the height
        // returned. The method returns -1 only when no window manager is available.
        manager.getDefaultDisplay().getSize(point);
        return point.y;
    }

    /**
     * 隐藏软件盘
     */
    public static void hideSoftInput(final Activity ac) {

        final View view = ac.getCurrentFocus();
        // When nothing has focus, a new View built on the activity is passed so the hide request
        // is still made.
        hideSoftInput(view == null ? new View(ac) : view, ac);
    }


    /**
     * 隐藏软键盘，若隐藏后键盘仍处于显示状态则切换一次
     *
     * @param view 输入框
     * @param ac   当前上下文
     */
    static void hideSoftInput(final View view, final Activity ac) {

        final InputMethodManager imm = (InputMethodManager) ac
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null == imm) return;
        imm.hideSoftInputFromWindow(view.getWindowToken(),
                0,
                new ResultReceiver(new Handler()) {

                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        // Either code means the keyboard is still visible after the hide request,
                        // so a single toggle is used to close it.
                        if (resultCode == InputMethodManager.RESULT_UNCHANGED_SHOWN
                                || resultCode == InputMethodManager.RESULT_SHOWN) {

                            toggleSoftInput(ac);
                        }
                    }
                });
    }

    /**
     * 如果软键盘有显示，则隐藏；反之则显示
     *
     * @param ac 上下文
     */
    static void toggleSoftInput(final Activity ac) {

        final InputMethodManager imm = (InputMethodManager) ac
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Unlike the hide path, there is no null check on the service here. SHOW_FORCED applies
        // when the toggle ends up showing the keyboard.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
}

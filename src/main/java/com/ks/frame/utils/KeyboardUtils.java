/*
 * Shows or hides the soft keyboard for whichever view currently has focus, using the input method
 * service. Each call is skipped when the window's soft input mode already requests that state or
 * when no view has focus.
 */
package com.ks.frame.utils;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {
    public static void showKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        // The whole mode value is compared with the constant. A mode that combines the state with
        // an adjust flag is therefore not equal to it, and the request still goes ahead.
        int softInputMode = activity.getWindow().getAttributes().softInputMode;
        // 窗口已要求显示键盘时不再处理
        if (softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
            // Showing needs a focused view; without one the call is skipped.
            if (activity.getCurrentFocus() != null) {
                ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(activity.getCurrentFocus(), 0);
            }
        }
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        int softInputMode = activity.getWindow().getAttributes().softInputMode;
        // 窗口已要求隐藏键盘时不再处理
        if (softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
            if (activity.getCurrentFocus() != null) {
                ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}

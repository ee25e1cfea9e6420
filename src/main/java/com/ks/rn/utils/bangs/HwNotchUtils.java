/*
 * Reaches Huawei notch APIs through reflection, loading their classes by name so the code still
 * runs where they are absent. hasNotch and getNotchSize call static HwNotchSizeUtil methods and
 * fall back to false and {0, 0}. The two window methods wrap the window's LayoutParams in
 * LayoutParamsEx, then add or clear FLAG_NOTCH_SUPPORT. getIsNotchSwitchOpen reads the notch
 * display switch from secure settings. Reflective failures are logged rather than thrown.
 */
package com.ks.rn.utils.bangs;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 华为刘海屏或水滴屏相关
 */
public class HwNotchUtils {

    /**
     * 华为刘海区域显示开关的系统设置项
     */
    public static final String DISPLAY_NOTCH_STATUS = "display_notch_status";
    /**
     * 全屏时使用刘海区域的华为窗口标志
     */
    public static final int FLAG_NOTCH_SUPPORT = 0x00010000;

    /**
     * 通过华为 HwNotchSizeUtil 判断是否为刘海屏或水滴屏
     *
     * @param context context
     * @return true表示刘海屏或水滴屏，反之表示全面屏
     */
    public static boolean hasNotch(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            // The class is loaded through the context's class loader; where it is absent,
            // ClassNotFoundException is logged and ret stays false.
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // The method is static, so the Class object passed as receiver is ignored; the Boolean
            // result is unboxed.
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("test", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "hasNotchInScreen Exception");
        } finally {
            // Because the return sits in finally, the method always returns ret, even when
            // something escapes the catch blocks.
            return ret;
        }
    }

    /**
     * 获取刘海屏或水滴屏尺寸
     *
     * @param context
     * @return int[0]值为刘海屏或水滴屏宽度(px)，int[1]值为刘海屏或水滴屏高度(px)。
     */
    public static int[] getNotchSize(Context context) {
        // Starts as {0, 0}, so a device without the API reports no notch size.
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            // The array from the firmware replaces the default; KsNotchJudge reads index 1 as the
            // height.
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("test", "getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "getNotchSize Exception");
        } finally {
            return ret;
        }
    }

    /**
     * 全屏显示使用刘海区
     *
     * @param window
     */
    public static void setFullScreenWindowLayoutInDisplayCutout(Window window) {
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        try {
            Class layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
            // The window's current attributes object goes into the LayoutParamsEx constructor, and
            // addHwFlags then sets FLAG_NOTCH_SUPPORT through that wrapper.
            Object layoutParamsExObj = con.newInstance(layoutParams);
            Method method = layoutParamsExCls.getMethod("addHwFlags", int.class);
            method.invoke(layoutParamsExObj, FLAG_NOTCH_SUPPORT);
        } catch (ClassNotFoundException e) {
            Log.e("test", "hw add notch screen flag api error");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hw add notch screen flag api error");
        } catch (IllegalAccessException e) {
            Log.e("test", "hw add notch screen flag api error");
        } catch (InstantiationException e) {
            Log.e("test", "hw add notch screen flag api error");
        } catch (InvocationTargetException e) {
            Log.e("test", "hw add notch screen flag api error");
        } catch (Exception e) {
            Log.e("test", "other Exception");
        }
    }

    /**
     * 非全屏显示不适用刘海区
     *
     * @param window
     */
    public static void setNotFullScreenWindowLayoutInDisplayCutout(Window window) {
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        try {
            Class layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
            Object layoutParamsExObj = con.newInstance(layoutParams);
            // This is the same wrapping as the full-screen variant, but clearHwFlags removes the
            // flag.
            Method method = layoutParamsExCls.getMethod("clearHwFlags", int.class);
            method.invoke(layoutParamsExObj, FLAG_NOTCH_SUPPORT);
        } catch (ClassNotFoundException e) {
            Log.e("test", "hw clear notch screen flag api error");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hw clear notch screen flag api error");
        } catch (IllegalAccessException e) {
            Log.e("test", "hw clear notch screen flag api error");
        } catch (InstantiationException e) {
            Log.e("test", "hw clear notch screen flag api error");
        } catch (InvocationTargetException e) {
            Log.e("test", "hw clear notch screen flag api error");
        } catch (Exception e) {
            Log.e("test", "other Exception");
        }
    }

    /**
     * 获取刘海屏或水滴屏幕区域是否开启显示功能(未设置时为0)
     *
     * @param context
     * @return 1 ：允许显示， 0 ：不允许显示。
     */
    public static int getIsNotchSwitchOpen(Context context) {
        // Settings.Secure.getInt returns the supplied default instead of throwing when the setting
        // is absent.
        return Settings.Secure.getInt(context.getContentResolver(), DISPLAY_NOTCH_STATUS, 0);
    }
}

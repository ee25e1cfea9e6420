/*
 * Holds a process-wide Context and a debug flag in static fields. getContext lazily fills the
 * context from AppGlobals.INSTANCE.get() when init was never called.
 */
package com.ks.frame.utils;

import android.content.Context;

public class KsUtils {
    public static Context mContext;
    public static boolean isDebug;
    /**
     * 获取全局上下文
     */
    public static Context getContext() {
        // The fallback runs only while the field is null, so an init call made first always takes
        // precedence.
        if (mContext == null) {
            mContext = AppGlobals.INSTANCE.get();
        }

        if(mContext!=null)
        {
            return mContext;
        }
        // Reached only when neither init nor the fallback supplied a context.
        throw new RuntimeException("please CMUtils init Context firstly");
    }

    /**
     * 初始化全局上下文
     */
    public static void init(Context context) {
        mContext = context;
    }

    /**
     * 设置是否为debug模式
     */
    public static void setDebug(boolean debug)
    {
        isDebug = debug;
    }

    /**
     * 是否为debug模式
     */
    public static boolean isDebug()
    {
        return isDebug;
    }

}

/*
 * Holds shared static values for the force-system component: a mutable global data bean, and file
 * and folder names for zip archives, patches and unzipped web pages. It also checks whether the
 * app's own process is in the foreground.
 */
package com.ks.component.thesysforce.constant;

import android.app.ActivityManager;
import android.content.Context;

import com.ks.component.thesysforce.data.TheForceSystemBean;

import java.util.List;

public class ConstantUtil {

    public static TheForceSystemBean THE_FORCE_SYSTEM_DATA = null;
    public static final String BASE_ZIP = "app.zip";
    public static final String NEW_ZIP = "newapp.zip";
    public static final String PATCH = "patch";
    public static final String KS_UNZIP = "/ksUnZip";
    public static final String WEB_PAGE = "webPage";
    /**
     * Joins to "webPage/ksUnZip".
     */
    public static final String WEBPAGE_UNZIP = WEB_PAGE + KS_UNZIP;

    public static boolean isAppInForground(Context context) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = mActivityManager.getRunningAppProcesses();
        // A null process list is treated as not in the foreground.
        if (runningAppProcessInfoList == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcessInfoList) {
            // The first process whose name equals the package name decides the result, and only
            // IMPORTANCE_FOREGROUND counts; if no process matches, the method returns false.
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }else{
                    return false;
                }
            }
        }
        return false;
    }
}

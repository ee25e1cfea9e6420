/*
 * Starts and stops WatchModeService through the application context. Starting is a no-op unless
 * the stored lock flag is on and the real total time is positive, so it depends on settings being
 * saved first. Stopping is attempted only when ActivityManager lists the service as running,
 * matched by fully qualified class name.
 */
package com.ks.picturebooks.mine.watch.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.ks.frame.base.BaseApplication;
import com.ks.picturebooks.mine.watch.db.WatchModeDbHelper;

import java.util.List;

public class WatchModelServiceHelper {

    private static final class WatchModeServiceHolder {

        private static final WatchModelServiceHelper INSTANCE = new WatchModelServiceHelper();

    }

    public static WatchModelServiceHelper getInstance() {
        return WatchModeServiceHolder.INSTANCE;
    }

    public void startWatchModeService() {
        if (!WatchModeDbHelper.getInstance().isOpenScreenLock()) {
            return;
        }

        // A zero or negative limit would never end, so no service is started for it.
        if (WatchModeDbHelper.getInstance().getRealTotalTime() <= 0) {
            return;
        }

        BaseApplication.Companion.getApplication().startService(
                new Intent(BaseApplication.Companion.getApplication(), WatchModeService.class));
    }

    public void stopWatchModeService() {
        if (isServiceRunning(BaseApplication.Companion.getApplication(), WatchModeService.class.getName())) {
            BaseApplication.Companion.getApplication().stopService(
                    new Intent(BaseApplication.Companion.getApplication(), WatchModeService.class));
        }
    }

    public boolean isServiceRunning(Context mContext, String className) {
        // An empty or null class name returns false before any system lookup.
        if ("".equals(className) || className == null) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

        // Only up to 30 running services are checked. On newer Android versions, this list holds
        // only the caller's own services, which still covers WatchModeService.
        List<ActivityManager.RunningServiceInfo> runningService = activityManager
                .getRunningServices(30);

        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }
}

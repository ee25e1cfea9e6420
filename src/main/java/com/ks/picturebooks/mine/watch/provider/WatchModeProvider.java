/*
 * Turns a watch-mode setting (a time limit with a screen lock) into stored data and a running or
 * stopped timer service, and shows or closes the lock dialog. Settings are written through
 * WatchModeDbHelper before the service is started, because WatchModelServiceHelper reads the
 * stored lock flag and total time and starts nothing when either is missing. initWatchMode runs
 * only for a logged-in user and starts the service 500 ms later on the main looper.
 * handleWatchMode is the single switch that decides between saving and starting, or clearing and
 * stopping.
 */
package com.ks.picturebooks.mine.watch.provider;

import android.app.Activity;

import com.ks.frame.base.ActivityTaskManager;
import com.ks.picturebooks.login.provider.LoginHolder;
import com.ks.picturebooks.login.utils.HandlerExecutor;
import com.ks.picturebooks.mine.watch.WatchModeDialogActivity;
import com.ks.picturebooks.mine.watch.db.WatchModeDbHelper;
import com.ks.picturebooks.mine.watch.service.WatchModelServiceHelper;

public class WatchModeProvider implements IWatchModeProvider {

    /**
     * The holder class is loaded only on the first getInstance call, so INSTANCE is created once,
     * lazily, with class initialisation making that thread-safe.
     */
    private static final class WatchModeProviderHolder {

        private static final IWatchModeProvider INSTANCE = new WatchModeProvider();
    }

    public static IWatchModeProvider getInstance() {
        return WatchModeProviderHolder.INSTANCE;
    }

    @Override
    public void initWatchMode(long minutes) {
        // Without a logged-in user nothing is stored and no service starts.
        if (!LoginHolder.INSTANCE.isLogined()) {
            return;
        }
        WatchModeDbHelper.getInstance().updateTotalTimeAndScreenLock(minutes);
        // The delayed start runs after the stored total time and lock flag are updated, so the
        // start checks in WatchModelServiceHelper see the new values.
        HandlerExecutor.HandlerExecutorHolder.mainLooper().execute(() -> startWatchModeService(), 500L);
    }

    @Override
    public void startWatchModeService() {
        WatchModelServiceHelper.getInstance().startWatchModeService();
    }

    @Override
    public void stopWatchModeService() {
        WatchModelServiceHelper.getInstance().stopWatchModeService();
    }

    @Override
    public void handleWatchMode(long seconds, boolean isOpenScreenLock) {
        // Zero or negative seconds and a closed lock both clear stored data and stop the service.
        // Only a positive duration with the lock on is saved and started, e.g. (600, true) stores
        // 600 and starts, while (600, false) clears.
        if (seconds <= 0) {
            WatchModeDbHelper.getInstance().clearWatchMode();

            stopWatchModeService();
        } else {
            if (isOpenScreenLock) {
                saveWatchModeData(seconds, true);

                //启动后台服务
                startWatchModeService();
            } else {
                WatchModeDbHelper.getInstance().clearWatchMode();

                stopWatchModeService();
            }
        }
    }

    @Override
    public void saveWatchModeData(long seconds, boolean isOpenScreenLock) {
        WatchModeDbHelper.getInstance().saveWatchModeData(seconds, isOpenScreenLock);
    }

    @Override
    public void updateTotalTime(long seconds) {
        WatchModeDbHelper.getInstance().updateTotalTime(seconds);
    }

    @Override
    public void showWatchModeDialog() {
        // The dialog opens over whichever activity is currently resumed on top.
        WatchModeDialogActivity.showWatchModeDialog(ActivityTaskManager.INSTANCE.getResumedTopActivity());
    }

    @Override
    public void dismissWatchModeDialog() {
        // Looks up an open dialog activity by class and does nothing when none exists.
        Activity activity = ActivityTaskManager.INSTANCE.getActivityByClass(WatchModeDialogActivity.class);
        if (activity != null) {
            activity.finish();
        }
    }
}

/*
 * Started Android service that hosts the watch-mode timer. onCreate builds the
 * WatchModeServiceBiz, which starts ticking at once. Each start command resets the counted time
 * and rereads the stored limit, and onDestroy detaches the Biz so its timer stops.
 */
package com.ks.picturebooks.mine.watch.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class WatchModeService extends Service {

    private final String TAG = WatchModeService.class.getSimpleName();

    private WatchModeServiceBiz biz;

    @Override
    public void onCreate() {
        biz = new WatchModeServiceBiz(this);
        super.onCreate();
        Log.d(TAG, "程序进程启动了");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // biz is null after onDestroy.
        if (biz != null) {
            biz.initTime();
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.d(TAG, "程序进程被杀掉了");
        // Removing the app's task from recents also stops the service.
        stopSelf();
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onDestroy() {
        if (biz != null) {
            biz.detach();
        }
        biz = null;
        Log.d(TAG, "程序服务被销毁了");
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}

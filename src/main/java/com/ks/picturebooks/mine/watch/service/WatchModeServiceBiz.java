/*
 * Counts foreground usage time against a stored limit and locks the app when the limit is reached.
 * A scheduled executor posts a message every 1000 ms to a Handler bound to the constructing
 * thread, which is the service's main thread, so all counting happens there. Each tick first
 * checks the stored lock flag and stops the service if it is off. Otherwise, while the app is in
 * the foreground, the tick adds 1000 to useTime and, once the limit is reached, marks the store
 * locked, cancels the timer, shows the dialog and stops the service. detach, called from the
 * service's onDestroy, cancels the timer and drops references.
 */
package com.ks.picturebooks.mine.watch.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.ks.frame.base.ActivityTaskManager;
import com.ks.frame.base.BaseApplication;
import com.ks.frame.log.KsLog;
import com.ks.picturebooks.mine.watch.WatchModeDialogActivity;
import com.ks.picturebooks.mine.watch.db.WatchModeDbHelper;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class WatchModeServiceBiz {

    private final String TAG = WatchModeServiceBiz.class.getSimpleName();

    public static final String USE_TIME_KEY = "userTimeKey";

    private static final long DELAY = 0L;
    /**
     * INTERVAL is both the tick period in milliseconds and the amount added to useTime per tick,
     * so useTime counts milliseconds.
     */
    private static final long INTERVAL = 1000L;

    /**
     * Compared directly with useTime, so it must hold the same unit.
     */
    private long totalTime;
    private long useTime;

    private TextView tvTime;

    private Handler mHandler;
    private ScheduledFuture<?> future;

    private ScheduledExecutorService schedule;

    /**
     * A weak reference, so service() returns null once the service is cleared by detach or
     * collected.
     */
    private WeakReference<WatchModeService> reference;

    private WindowManager windowManager;

    /**
     * Written by the foreground observer and read on every tick.
     */
    private boolean isForeground;

    public WatchModeServiceBiz(WatchModeService service) {
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                try {
                    // Lock turned off in storage: stop ticking and stop the service instead of
                    // counting.
                    if (isKillService()){
                        if (future != null) {
                            future.cancel(true);
                        }
                        WatchModeService service = service();
                        if (service != null) {
                            service.stopSelf();
                        }
                        return false;
                    }
                    // Background ticks only log; useTime was already reset to 0 by the observer.
                    if (!isForeground){
                        KsLog.d(TAG,"程序运行在后台");
                    }else {
                        KsLog.d(TAG,"程序运行在前台");
                        useTime += INTERVAL;
                        KsLog.d(TAG,"程序：" + "--useTime-->>" + useTime);
                        KsLog.d(TAG,"程序：" + "--totalTime-->>" + totalTime);
                        KsLog.d(TAG,"程序：" + "--isEndTIme-->>" + isEndTime());
                        // With totalTime 600000, the 600th consecutive foreground tick brings
                        // useTime to 600000 and triggers the lock.
                        if (isEndTime()){
                            useTime = 0;
                            WatchModeDbHelper.getInstance().setLocked(true);
                            showWatchModeDialog();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    WatchModeService service = service();
                    if (service != null) {
                        service.stopSelf();
                    }
                }
                return false;
            }
        });
        reference = new WeakReference<>(service);

        ActivityTaskManager.INSTANCE.isForeground().observeForever(isForeground -> {

            // Moving to the background resets useTime, so the limit measures continuous foreground
            // time only.
            if (isForeground) {
                this.isForeground = true;

            } else {
                this.isForeground = false;

                useTime = 0;
            }
        });
        startTimer();
    }

    private void showWatchModeDialog() {
        WatchModeService service = service();
        if (service != null) {
            // Cancelling the future and clearing queued messages first keeps any later tick from
            // running while the dialog opens; stopSelf then leads to onDestroy and detach.
            if (future != null) {
                future.cancel(true);
            }
            if (mHandler!=null){
                mHandler.removeCallbacksAndMessages(null);
            }
            WatchModeDialogActivity.showWatchModeDialog(ActivityTaskManager.INSTANCE.getResumedTopActivity());
            service.stopSelf();
        }
    }

    public void startTimer() {
        initTotalTime();
        if (service()!=null){
            // The null check stops a repeated call from creating a second executor. The scheduled
            // task only posts a message, so the work itself runs on the handler's thread.
            if (schedule == null) {
                schedule = Executors.newScheduledThreadPool(2);
                future = schedule.scheduleAtFixedRate(() -> mHandler.sendEmptyMessage(1), DELAY, INTERVAL, TimeUnit.MILLISECONDS);
            }
        }
    }

    private void initTotalTime() {
        totalTime = WatchModeDbHelper.getInstance().getTotalTime();
    }

    /**
     * Called on each start command, so a newly saved limit takes effect with the count starting
     * from zero.
     */
    public void initTime() {
        this.useTime = 0;
        initTotalTime();
    }

    private boolean isEndTime() {
        // A limit of zero or less never ends.
        return totalTime > 0L && useTime >= totalTime;
    }

    private boolean isKillService() {
        return !WatchModeDbHelper.getInstance().isOpenScreenLock();
    }

    /**
     * Clears future and schedule, so a later startTimer would create a new executor.
     */
    private void cancelTimer() {
        if (future != null) {
            future.cancel(true);
            future = null;
        }
        schedule = null;
    }

    /**
     * After this, mHandler is null and service() returns null.
     */
    public void detach() {
        cancelTimer();
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        if (reference != null) {
            reference.clear();
        }
        reference = null;
        totalTime = 0L;
    }

    private WatchModeService service() {
        return reference != null && reference.get() != null ? reference.get() : null;
    }

    /**
     * Shows a floating text view with the used time. On API 23+ without overlay permission, it
     * opens the overlay settings screen from the top activity and returns without adding the view.
     * For useTime 3725000, the text reads 1 hour, 2 minutes, 5 seconds (3725 s).
     */
    private void createWindow() {
        if (windowManager == null) {
            windowManager = (WindowManager) BaseApplication.Companion.getApplication()
                    .getSystemService(Context.WINDOW_SERVICE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(BaseApplication.Companion.getApplication())) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);//显示权限设置
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (ActivityTaskManager.INSTANCE.getResumedTopActivity() != null) {
                    ActivityTaskManager.INSTANCE.getResumedTopActivity().startActivityForResult(intent, 1);
                }
                return;
            }
        }

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.format = PixelFormat.TRANSLUCENT;
        // This overrides the type set above, choosing the overlay type by API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
           params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.START | Gravity.TOP;
        params.y = 250;
        // The first call creates and adds the view; later calls only refresh its text and layout.
        if (tvTime == null) {
            tvTime = new TextView(BaseApplication.Companion.getApplication());
            tvTime.setLayoutParams(new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            tvTime.setPadding(20, 20, 20, 20);
            tvTime.setText(
                    MessageFormat.format("累计使用时长：{0}时{1}分{2}秒", useTime / 1000 / 60 / 60/*时*/,
                            useTime / 1000 / 60 % 60/*分*/,
                            (useTime / 1000) % 60/*秒*/));
            tvTime.setBackgroundColor(Color.GREEN);
            tvTime.setTextColor(Color.BLUE);
            tvTime.setVisibility(View.VISIBLE);
            windowManager.addView(tvTime, params);
        } else {
            tvTime.setText(
                    MessageFormat.format("累计使用时长：{0}时{1}分{2}秒", useTime / 1000 / 60 / 60/*时*/,
                            useTime / 1000 / 60 % 60/*分*/,
                            (useTime / 1000) % 60/*秒*/));
            windowManager.updateViewLayout(tvTime, params);
        }
    }

    private void removeWindow() {
        // Removes the view only when both objects exist, then resets both so the next createWindow
        // builds a fresh view.
        if (windowManager != null&&tvTime!=null) {
            windowManager.removeView(tvTime);
        }
        windowManager = null;
        tvTime = null;
    }
}

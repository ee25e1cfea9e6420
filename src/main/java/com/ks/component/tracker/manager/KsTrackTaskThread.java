/*
 * Runs a consumer loop that takes track event tasks from the shared task manager and hands them to
 * a single-thread executor, so they run one at a time in submission order. After stop() sets the
 * flag, the loop drains any remaining queued tasks without waiting, then shuts the executor down.
 */
package com.ks.component.tracker.manager;

import com.ks.component.tracker.utils.LogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class KsTrackTaskThread implements Runnable {

    private boolean isStop = false;
    private KsTrackTaskManager mKsTrackTaskManager;
    private static final int POOL_SIZE = 1;
    private ExecutorService mPool;

    public KsTrackTaskThread() {
        try {
            mKsTrackTaskManager = KsTrackTaskManager.getInstance();
            mPool = Executors.newFixedThreadPool(POOL_SIZE);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    @Override
    public void run() {
        try {
            Runnable task;
            // The flag is checked only between takes, which is why stop() may enqueue an empty
            // task to let the loop move on.
            while (!isStop) {
                task = mKsTrackTaskManager.takeTrackEventTask();
                mPool.execute(task);
            }

            // Submits tasks left after stopping until polling returns null, so queued events still
            // reach the executor before shutdown.
            do {
                task = mKsTrackTaskManager.pollTrackEventTask();
                if (task != null) {
                    mPool.execute(task);
                } else {
                    break;
                }
            } while (true);
            // Already submitted tasks still finish, but the executor accepts no new ones.
            mPool.shutdown();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    public void stop() {
        isStop = true;
        // wake up a blocked take() so the run loop can observe the stop flag
        if (mKsTrackTaskManager != null && mKsTrackTaskManager.isEmpty()) {
            // Added only when the queue is empty; otherwise a queued task already lets the loop
            // pass its next take.
            mKsTrackTaskManager.addTrackEventTask(() -> {

            });
        }
    }

    public boolean isStopped() {
        return isStop;
    }
}

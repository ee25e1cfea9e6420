/*
 * A process-wide singleton around an unbounded LinkedBlockingQueue, so offer never refuses a task
 * and producers never block. Consumers pick take, which waits for a task, or poll, which returns
 * null at once when the queue is empty.
 */
package com.ks.component.tracker.manager;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 埋点任务队列: Tracker adds tasks, KsTrackTaskThread takes them (blocking while empty).
 */
public class KsTrackTaskManager {
    private static final KsTrackTaskManager INSTANCE = new KsTrackTaskManager();
    private final LinkedBlockingQueue<Runnable> mTasks = new LinkedBlockingQueue<>();

    public static KsTrackTaskManager getInstance() {
        return INSTANCE;
    }

    public void addTrackEventTask(Runnable task) {
        mTasks.offer(task);
    }

    /**
     * If the waiting thread is interrupted, this throws InterruptedException instead of returning.
     */
    public Runnable takeTrackEventTask() throws InterruptedException {
        return mTasks.take();
    }

    public Runnable pollTrackEventTask() {
        return mTasks.poll();
    }

    public boolean isEmpty() {
        return mTasks.isEmpty();
    }
}

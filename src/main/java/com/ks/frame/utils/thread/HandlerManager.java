/*
 * Provides one process-wide pair of handlers: one bound to the main looper, created with the
 * singleton, and one bound to a lazily started background HandlerThread that runs posted work in
 * order. Most sync-thread methods first call checkSynThread, which rebuilds the thread and handler
 * if none exist or the thread has died, so posting never needs a prior setup call. destory quits
 * the thread and clears the singleton, so the next getInstance builds a fresh manager.
 */
package com.ks.frame.utils.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public class HandlerManager {

    private static HandlerManager manager;
    private Handler mainHandle;// 主线程消息处理器
    private Handler synHandler;// 通用线程消息处理器
    /**
     * Written last in initSynThread, after synHandler is set, so a reader that sees a live
     * synThread through this volatile field also sees its handler.
     */
    private volatile HandlerThread synThread;// 有序线程

    public static HandlerManager getInstance() {
        if (manager == null) {
            synchronized ( HandlerManager.class) {
                if (manager == null)
                    manager = new HandlerManager();
            }
        }
        return manager;
    }

    private HandlerManager() {
        mainHandle = new Handler(Looper.getMainLooper());
    }

    private void initSynThread() {
        synchronized (HandlerManager.class) {
            // Rechecked under the class lock so that two callers racing through checkSynThread
            // start only one thread between them.
            if (synThread == null || !synThread.isAlive()) {
                HandlerThread thread = new HandlerThread("syn_handler_thread");
                thread.start();
                // HandlerThread.getLooper blocks until the started thread has prepared its looper,
                // so the handler is bound to that running thread.
                synHandler = new Handler(thread.getLooper());
                synThread = thread;
            }
        }
    }

    public Looper getSynLooper() {
        if (synThread == null || !synThread.isAlive()) {
            initSynThread();
        }
        return synThread.getLooper();
    }

    public Handler getMainHandler() {
        return mainHandle;
    }

    public Handler getSynHandler() {
        checkSynThread();
        return synHandler;
    }

    public void removeUiTask(Runnable runnable) {
        mainHandle.removeCallbacks(runnable);
    }

    public void runOnUi(Runnable runnable) {
        mainHandle.post(runnable);
    }

    public void runOnSyn(Runnable runnable) {
        checkSynThread();
        synHandler.post(runnable);
    }

    public void runOnSynAtTime(Runnable r, long uptimeMillis) {
        checkSynThread();
        synHandler.postAtTime(r, uptimeMillis);
    }

    public void runOnSynAtTime(Runnable r, Object token, long uptimeMillis) {
        checkSynThread();
        synHandler.postAtTime(r, token, uptimeMillis);
    }

    public void runOnUiDelay(Runnable runnable, long delayMillis) {
        mainHandle.postDelayed(runnable, delayMillis);
    }

    private void checkSynThread() {
        if (synThread == null || !synThread.isAlive()) {
            initSynThread();
        }
    }

    /**
     * 线程是否主线程
     */
    public static boolean isMainThread() {
        return Thread.currentThread().getId() == 1;
    }

    /**
     * 是否存在指定的消息
     *
     * @param what
     *            消息类型
     * @return true存在 false不存在
     */
    public boolean hasSynMessage(int what) {
        // Returns false before any sync-thread method has created the handler, and after destory.
        if (null != synHandler) {
            return synHandler.hasMessages(what);
        }
        return false;
    }

    /**
     * 指定runnable到最前
     */
    public void runSynFront(Runnable runnable) {
        checkSynThread();
        synHandler.postAtFrontOfQueue(runnable);
    }

    /**
     * 指定msg到最前
     */
    public void sendSynFront(Message message) {
        checkSynThread();
        synHandler.sendMessageAtFrontOfQueue(message);
    }

    public void destory(){
        mainHandle.removeCallbacksAndMessages(null);
        if(synHandler!=null){
            synHandler.removeCallbacksAndMessages(null);
        }
        synchronized (HandlerManager.class) {
            if (synThread != null && synThread.isAlive()) {
                synThread.quit();
            }
        }
        synThread=null;
        synHandler=null;
        mainHandle=null;
        // Clearing the static makes the next getInstance call construct a new manager with a new
        // main handler.
        manager=null;
    }
}

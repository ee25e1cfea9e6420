/*
 * Tracks activities in two independent stacks held by a lazily created singleton. The instance
 * stack holds Activity objects and backs push, remove, the lookups, cloning and finishAll. The
 * static stack holds class-path strings and backs addActivity, currentActivity, the top-N queries,
 * removeLatestActivity and getSize. Neither stack updates the other, so callers must feed each one
 * separately.
 */
package com.ks.frame.utils.dataupload;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * Activity堆栈管理，提供退出所有Activity 的功能
 */
public class ActivityStackManager {
    /**
     * Created on the first addActivity and null until then. This is why getSize can return -1 and
     * the name queries can return null.
     */
    private static Stack<String> activityNameStack;
    private Stack<Activity> activityStack;

    private ActivityStackManager() {
        activityStack = new Stack<>();
    }

    /**
     * The JVM initializes Holder only on the first getInstance call, so the singleton is created
     * lazily and exactly once.
     */
    static class Holder {
        public static ActivityStackManager INSTANCE = new ActivityStackManager();
    }

    public static ActivityStackManager getInstance() {
        return Holder.INSTANCE;
    }

    public void push(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        activityStack.push(activity);
    }

    public void remove(Activity activity) {
        if (activityStack != null) {
            // Stack.remove(Object) drops only the first equal entry, counting from the bottom.
            activityStack.remove(activity);
        }
    }

    public Activity getTopActivity() {
        if (activityStack == null || activityStack.isEmpty()) {
            return null;
        }
        return activityStack.peek();
    }

    public Stack<Activity> getActivitys() {
        if (activityStack == null || activityStack.isEmpty()) {
            return new Stack<Activity>();
        }
        // The clone is shallow: callers can reorder or pop it without touching the tracked stack,
        // but they share the Activity objects.
        return (Stack<Activity>) activityStack.clone();
    }

    public Activity getActivityByName(String activityName) {
        if (activityName == null || activityStack == null
                || activityStack.isEmpty()) {
            return null;
        }
        // Iteration runs from the bottom of the stack, so the earliest pushed match wins. Both
        // "com.app.MainActivity" and "MainActivity" match an instance of that class.
        for (Activity activity : activityStack) {
            if (activityName.equals(activity.getClass().getName())
                    || activityName.equals(activity.getClass().getSimpleName())) {
                return activity;
            }
        }
        return null;
    }

    public Activity getActivityByClass(Class cla) {
        if (cla == null || activityStack == null || activityStack.isEmpty()) {
            return null;
        }
        for (Activity activity : activityStack) {
            // Exact class equality, so an instance of a subclass does not match.
            if (cla.equals(activity.getClass())) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 将activity入栈
     */
    public void addActivity(String classPath) {
        if (activityNameStack == null) {
            activityNameStack = new Stack<>();
        }
        activityNameStack.add(classPath);
    }

    /**
     * 返回前三个元素
     */
    public List<String> getTopThreeActivity() {
        return getTopActivityByNumber(3);
    }

    /**
     * 返回前number个元素
     */
    public List<String> getTopActivityByNumber(int number) {
        if (null == activityNameStack) {
            return null;
        }

        // Popping from a clone leaves the stored names intact and yields newest first. For a stack
        // of A, B, C, D and number 3, the result is D, C, B. The size check comes after the first
        // add, so a number of 0 or less still returns one name.
        Stack<String> mCloneStack = (Stack<String>) activityNameStack.clone();
        List<String> mStringList = new ArrayList<>();
        while (mCloneStack.size() > 0) {
            try {
                mStringList.add(mCloneStack.pop());
                if (mStringList.size() >= number) {
                    break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return mStringList;
    }

    /**
     * 获取最近的Activity
     */
    public String currentActivity() {
        if (activityNameStack == null || activityNameStack.size() == 0) {
            return null;
        }
        return activityNameStack.peek();
    }

    /**
     * 从栈中删除指定值
     */
    public void removeLatestActivity(String classPath) {
        if (activityNameStack == null || activityNameStack.size() == 0) {
            return;
        }
        try {
            // The loop only checks that the name is present. remove then deletes its
            // earliest-added occurrence, and returning right away keeps the iterator from running
            // on after the change.
            Iterator<String> iterator = activityNameStack.iterator();
            while (iterator.hasNext()) {
                String tmp = iterator.next();
                if (tmp.equals(classPath)) {
                    activityNameStack.remove(classPath);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取栈内数量
     */
    public int getSize() {
        if (null == activityNameStack) {
            // -1 tells "never initialized" apart from an empty stack, which returns 0.
            return -1;
        }

        return activityNameStack.size();
    }

    /**
     * 获取短类名称
     */
    public static String getShortName(Activity activity) {
        // The short name is relative to the package, so ".ui.MainActivity" gives "MainActivity". A
        // name with no dot falls through to "NoneActivity".
        String className = activity.getComponentName().getShortClassName();
        try {
            if (className.contains(".")) {
                return className.substring(className.lastIndexOf('.') + 1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return "NoneActivity";
        }
        return "NoneActivity";
    }

    /**
     * 检查Activity 是否存在Stack中
     */
    public static boolean isActivityStackExistActivity(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // resolveActivity returns null when no installed activity matches, and the method then
        // answers false.
        ComponentName cmpName = intent.resolveActivity(context.getPackageManager());
        boolean flag = false;
        if (cmpName != null) { // 说明系统中存在这个activity
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // The limit counts tasks, not activities, and only each task's root activity is
            // compared. Since Android 5.0 this call returns only the caller's own tasks.
            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10); //获取从栈顶开始往下查找的10个activity
            if (taskInfoList != null) {
                for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                    if (taskInfo.baseActivity.equals(cmpName)) { // 说明它已经启动了
                        flag = true;
                        break;  //跳出循环
                    }
                }
            }
        }
        return flag;
    }

    /**
     * 结束所有activity
     */
    public synchronized void finishAll() {
        if (activityStack != null) {
            // Pops from the top, so the most recently pushed activity finishes first, and the
            // stack ends up empty.
            while (!activityStack.isEmpty()) {
                Activity activity = activityStack.pop();
                activity.finish();
            }
        }
    }

}

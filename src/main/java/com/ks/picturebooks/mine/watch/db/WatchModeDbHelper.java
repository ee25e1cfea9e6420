/*
 * Keeps one watch-mode record as Gson JSON under a single key through MMKvUtils. Every getter and
 * setter loads it via getWatchModeBean, which falls back to a default bean; setters change fields
 * and write the whole record back. Durations arrive in seconds and are stored in milliseconds.
 * getInstance returns one shared instance.
 */
package com.ks.picturebooks.mine.watch.db;

import com.google.gson.Gson;
import com.ks.kvlight.MMKvUtils;
import com.ks.picturebooks.mine.watch.bean.WatchModeBean;

public class WatchModeDbHelper {


    /**
     * Holder idiom: INSTANCE is created once, when getInstance first loads this class.
     */
    private static final class WatchModeDbHolder {
        private static final WatchModeDbHelper INSTANCE = new WatchModeDbHelper();
    }

    public static WatchModeDbHelper getInstance() {
        return WatchModeDbHolder.INSTANCE;
    }

    /**
     * 获取总时间（毫秒）
     */
    public long getTotalTime() {
        WatchModeBean bean = getWatchModeBean();
        if (bean != null) {
            return bean.totalTime;
        }
        return 0;
    }

    /**
     * 获取真实的时间（秒）
     */
    public long getRealTotalTime() {
        // Integer division truncates: 90500 ms gives 90 s.
        return getTotalTime() / 1000;
    }

    /**
     * 获取开始的时间
     */
    public long getTimestamp() {
        WatchModeBean bean = getWatchModeBean();
        if (bean != null)
            return bean.timestamp;
        return 0;
    }

    /**
     * 是否开启了屏幕锁
     */
    public boolean isOpenScreenLock() {
        WatchModeBean bean = getWatchModeBean();
        if (bean != null)
            return bean.isOpenScreenLock;
        return false;
    }

    /**
     * 设置是否锁屏
     */
    public void setOpenScreenLock(Boolean isLock) {
        WatchModeBean bean = getWatchModeBean();
        // The bean is never null here; unchanged fields are written back as stored.
        bean.isOpenScreenLock = isLock;
        MMKvUtils.put("userTimeKey", new Gson().toJson(bean));
    }

    /**
     * 保存观看模式数据
     *
     * @param totalTime:总时间（秒）
     */
    public void saveWatchModeData(long totalTime, boolean isLock) {
        WatchModeBean bean = getWatchModeBean();
        // Seconds to milliseconds, e.g. 30 becomes 30000; only this method sets the start time.
        bean.totalTime = totalTime * 1000L;
        bean.timestamp = System.currentTimeMillis();
        bean.isOpenScreenLock = isLock;
        MMKvUtils.put("userTimeKey", new Gson().toJson(bean));
    }

    /**
     * 更新总时间（秒）
     */
    public void updateTotalTime(long totalTime) {
        WatchModeBean bean = getWatchModeBean();
        bean.totalTime = totalTime * 1000L;
        MMKvUtils.put("userTimeKey", new Gson().toJson(bean));
    }

    /**
     * 设置总时间（秒），大于0时开启屏幕锁
     */
    public void updateTotalTimeAndScreenLock(long timestamp) {
        WatchModeBean bean = getWatchModeBean();
        // Argument is seconds: 30 enables the lock and stores 30000; 0 disables it and stores 0.
        bean.isOpenScreenLock = timestamp > 0;
        bean.totalTime = timestamp * 1000L;
        MMKvUtils.put("userTimeKey", new Gson().toJson(bean));
    }

    /**
     * 设置是否锁住
     */
    public void setLocked(boolean isLock) {
        WatchModeBean bean = getWatchModeBean();
        bean.isLocked = isLock;
        MMKvUtils.put("userTimeKey", new Gson().toJson(bean));
    }


    /**
     * 是否锁住了
     */
    public boolean isLocked() {
        WatchModeBean bean = getWatchModeBean();
        if (bean != null)
            return bean.isLocked;
        return false;
    }

    /**
     * 获取bean，解析失败或无数据时返回新对象
     */
    public WatchModeBean getWatchModeBean() {
        // Missing key gives an empty string, which Gson parses to null.
        String json = (String) MMKvUtils.get("userTimeKey", "");
        try {
            WatchModeBean bean = new Gson().fromJson(json, WatchModeBean.class);
            if (bean != null) {
                return bean;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Default has zero times and false flags, so getters then return 0 or false.
        return new WatchModeBean();
    }

    /**
     * 观察模式清除
     */
    public void clearWatchMode() {
        // Later reads get the default bean until a setter writes again.
        MMKvUtils.remove("userTimeKey");
    }
}

/*
 * Static logging facade for the router: d, e and fatal forward to a pluggable Logger. Two flags
 * are also stored here for the Logger and other code to read. Nothing is logged until setLogger is
 * called, and how fatal behaves depends entirely on the Logger installed.
 */
package com.ks.frame.urirouter.core;

/**
 * 路由日志与调试开关：日志交给 setLogger 设置的 Logger；
 * fatal 表示严重错误，Logger 可在调试环境直接抛出
 */
public class Debugger {

    public static final String LOG_TAG = Constant.NAME;

    public interface Logger {
        void d(String msg, Object... args);

        void e(String msg, Object... args);

        void fatal(String msg, Object... args);
    }

    /**
     * While null, d, e and fatal do nothing, whatever the flags say.
     */
    private static Logger sLogger;
    /**
     * The flags are only stored here. DefaultLogger reads sEnableLog to decide whether to write to
     * logcat, and reads sEnableDebug to decide whether fatal throws.
     */
    private static boolean sEnableLog;
    private static boolean sEnableDebug;

    public static void setLogger(Logger logger) {
        sLogger = logger;
    }

    public static boolean isLogSetting() {
        return sLogger != null;
    }

    public static void setEnableLog(boolean enableLog) {
        sEnableLog = enableLog;
    }

    public static boolean isEnableLog() {
        return sEnableLog;
    }

    public static void setEnableDebug(boolean enableDebug) {
        sEnableDebug = enableDebug;
    }

    public static boolean isEnableDebug() {
        return sEnableDebug;
    }

    public static void d(String msg, Object... args) {
        if (sLogger != null) sLogger.d(msg, args);
    }

    public static void e(String msg, Object... args) {
        if (sLogger != null) sLogger.e(msg, args);
    }

    /**
     * Callers cannot rely on fatal returning: with DefaultLogger and debug enabled, it throws.
     */
    public static void fatal(String msg, Object... args) {
        if (sLogger != null) sLogger.fatal(msg, args);
    }
}

/*
 * Static logging front end. Each call reads the config from KsLogManager and builds one message
 * from an optional thread line, a cropped stack trace and the body. The same string goes to every
 * printer. Without a manager, the call silently does nothing.
 */
package com.ks.frame.log;

import android.util.Log;

/**
 * <p>
 * 日志门面：格式化内容后交给 KsLogManager 的打印器
 */
public class KsLog {

    /**
     * Handed to the stack-trace cropper together with the configured depth.
     */
    private static final String KS_LOG_PACKAGE = KsLog.class.getPackage().getName();

    public static void d(Object... contents) {
        log(Log.DEBUG, contents);
    }

    public static void i(Object... contents) {
        log(Log.INFO, contents);
    }

    public static void e(Object... contents) {
        log(Log.ERROR, contents);
    }

    /**
     * 指定 tag 的 info 日志
     */
    public static void it(String tag, Object... contents) {
        // Overload resolution picks log(int, String, Object...) as the more specific match, so tag
        // stays the tag instead of becoming content.
        log(Log.INFO, tag, contents);
    }

    private static void log(int level, Object... contents) {
        KsLogManager manager = KsLogManager.getInstance();
        if (manager == null) {
            return;
        }
        log(level, manager.getConfig().getGlobalTag(), contents);
    }

    public static void log(int level, String tag, Object... contents) {
        KsLogManager manager = KsLogManager.getInstance();
        if (manager == null) {
            return;
        }
        KsLogConfig config = manager.getConfig();
        StringBuilder sb = new StringBuilder();
        if (config.includeThread()) {
            sb.append(KsLogConfig.THREAD_FORMATTER.format(Thread.currentThread())).append("\n");
        }
        if (config.stackTraceDepth() > 0) {
            sb.append(KsLogConfig.STACK_TRACE_FORMATTER.format(KsStackTraceUtil.getCroppedRealStackTrack(
                    new Throwable().getStackTrace(), KS_LOG_PACKAGE, config.stackTraceDepth()))).append("\n");
        }
        sb.append(parseBody(config, contents));
        for (KsLogPrinter printer : manager.getPrinters()) {
            printer.print(config, level, tag, sb.toString());
        }
    }

    private static String parseBody(KsLogConfig config, Object[] contents) {
        KsLogConfig.JsonParser parser = config.injectJsonParser();
        StringBuilder sb = new StringBuilder();
        for (Object o : contents) {
            // The separator depends on the text built so far, so d("", "a") yields a, while
            // d("id", 5) yields id;5.
            if (sb.length() > 0) {
                sb.append(";");
            }
            // CharSequence items, and every item when no parser is set, go through String.valueOf;
            // the rest, null included, go to the parser's toJson.
            sb.append(parser == null || o instanceof CharSequence ? String.valueOf(o) : parser.toJson(o));
        }
        return sb.toString();
    }
}

/*
 * The default Logger. d and e write to logcat only while logging is enabled. fatal logs the same
 * way and then hands a RuntimeException to handleError, which throws only in debug mode, so
 * subclasses can override handleError to report errors instead.
 */
package com.ks.frame.urirouter.utils;

import android.util.Log;

import com.ks.frame.urirouter.core.Debugger;

/**
 * 打开日志时写到 logcat；fatal 交给 handleError，调试环境下抛出异常
 */
public class DefaultLogger implements Debugger.Logger {

    @Override
    public void d(String msg, Object... args) {
        if (Debugger.isEnableLog()) Log.d(Debugger.LOG_TAG, format(msg, args));
    }

    @Override
    public void e(String msg, Object... args) {
        if (Debugger.isEnableLog()) Log.e(Debugger.LOG_TAG, format(msg, args));
    }

    @Override
    public void fatal(String msg, Object... args) {
        String text = format(msg, args);
        if (Debugger.isEnableLog()) Log.e(Debugger.LOG_TAG, text);
        // handleError is called even when logging is off, so in debug mode fatal throws regardless
        // of the log flag.
        handleError(new RuntimeException(text));
    }

    protected void handleError(Throwable t) {
        if (Debugger.isEnableDebug()) {
            // A RuntimeException is rethrown as is; any other Throwable is wrapped, because the
            // method declares no checked exceptions.
            throw t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
        }
    }

    protected String format(String msg, Object... args) {
        // Without args, msg is used as is, so a literal % in it is not parsed. With args, "%s:
        // handle request %s" with a handler and request gives "StartUriHandler: handle request "
        // followed by the URI.
        return args == null || args.length == 0 ? msg : String.format(msg, args);
    }
}

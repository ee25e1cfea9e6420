/*
 * Formats a thread as "Thread:" plus its name, e.g. "Thread:main".
 */
package com.ks.frame.log;

/**
 * <p>
 * 线程输出
 */
public class KsThreadFormatter implements KsLogFormatter<Thread> {

    @Override
    public String format(Thread data) {
        return "Thread:" + data.getName();
    }
}

/*
 * Abstract base in which every method has a default; subclasses override only what they change,
 * and KsLog reads these values on every call.
 */
package com.ks.frame.log;

/**
 * <p>
 * 日志配置
 */
public abstract class KsLogConfig {
    /**
     * 控制台单次输出的最大长度
     */
    public static final int MAX_LEN = 512;

    /**
     * Package-private single instances that KsLog uses for every formatted line.
     */
    static final KsThreadFormatter THREAD_FORMATTER = new KsThreadFormatter();
    static final KsStackTraceFormatter STACK_TRACE_FORMATTER = new KsStackTraceFormatter();

    /**
     * 没有指定 tag 时使用的 tag
     */
    public String getGlobalTag() {
        return "KsLog";
    }

    /**
     * 是否带上线程信息
     */
    public boolean includeThread() {
        return false;
    }

    /**
     * 带上的堆栈深度，0 为不带
     */
    public int stackTraceDepth() {
        return 0;
    }

    /**
     * 对象的 JSON 格式化方式，null 时用 toString()
     */
    public JsonParser injectJsonParser() {
        return null;
    }

    public interface JsonParser {
        String toJson(Object src);
    }
}

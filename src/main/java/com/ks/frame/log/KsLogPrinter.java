package com.ks.frame.log;

/**
 * <p>
 * 日志打印接口
 */
public interface KsLogPrinter {
    /**
     * 打印输出
     *
     * @param config 日志配置
     * @param level  级别
     * @param tag    标识
     * @param msg    信息
     */
    void print(KsLogConfig config, int level, String tag, String msg);
}

package com.ks.frame.log;

/**
 * <p>
 * 日志格式化器
 */
public interface KsLogFormatter<T> {

    /**
     * 格式化结果
     *
     * @param data 数据
     * @return 返回格式化后的结果
     */
    String format(T data);
}

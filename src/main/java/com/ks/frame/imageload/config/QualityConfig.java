/*
 * Single abstract method, so an implementation can be a lambda that supplies the quality per
 * network type.
 */
package com.ks.frame.imageload.config;

/**
 * 按网络类型给出图片质量（1-100）
 */
public interface QualityConfig {
    int getQulity(int netType);
}

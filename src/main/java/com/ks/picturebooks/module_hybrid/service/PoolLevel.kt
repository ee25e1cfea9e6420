package com.ks.picturebooks.module_hybrid.service

/**
 * Passed to DownLoadPool.recordItem; NORMAL is the default.
 */
enum class PoolLevel {
    HIGH, //高优先级
    NORMAL,//普通优先级
    LOW//低优先级
}

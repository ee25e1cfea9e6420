package com.ks.frame.interceptor.utils.cache;

import java.util.Set;

/**
 * <p>
 * 缓存抽象
 */
public interface Cache<K, V> {

    /**
     * 获取集合大小
     *
     * @return 返回集合大小
     */
    int size();

    /**
     * 获取集合中最大缓存数
     *
     * @return 返回最大缓存数
     */
    int getMaxSize();


    /**
     * 插入值
     *
     * @param key   键
     * @param value 值
     * @return 返回插入数据
     */
    V put(K key, V value);


    /**
     * 根据key获取
     *
     * @param key 键
     * @return 返回获取的值
     */
    V get(K key);

    /**
     * 删除缓存
     *
     * @param key 删除的key
     * @return 返回删除的值
     */
    V remove(K key);

    /**
     * 根据key判断集合中是有存在该key的值
     *
     * @param key 键
     * @return true :包含key, false:不包含key
     */
    boolean containsKey(K key);


    /**
     * 返回集合中所有的key
     *
     * @return 返回key
     */
    Set<K> keySet();


    /**
     * 清除缓存
     */
    void clear();
}

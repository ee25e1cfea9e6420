/*
 * Collecting the DataStore flow suspends while the flow is active. As a result, action runs on the
 * current value and again on every later emission, and it receives null while the key is unset.
 */
package com.ks.picturebooks.listui.viewmodel

import com.ks.kvlight.KsDataStore.preferencesKey

import com.ks.kvlight.KsDataStore

import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map

/**
 * 异步读取DataStore中{@code key}对应的字符串，每次取到的值交给{@code action}处理；DataStore不可用时返回null。
 */
internal suspend fun readPreference(key: String, action: suspend (String?) -> Unit): Unit? =
    KsDataStore.dataStore?.data
        ?.map { it[preferencesKey<String>(key)] }
        ?.collect {
            action(it)
        }

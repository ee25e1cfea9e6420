/*
 * Static JSON and text helpers for tracker data, callable from Java as statics.
 */
package com.ks.component.tracker.utils

import org.json.JSONObject

object KsTrackerDataUtils {

    /** 把 source 的键值复制进 dest */
    @JvmStatic
    fun mergeJSONObject(source: JSONObject, dest: JSONObject) {
        // When a key exists in both, the value from source overwrites the one in dest.
        source.keys().forEach { dest.put(it, source.opt(it)) }
    }

    /** JSON 去掉 org.json 转义的斜杠 */
    @JvmStatic
    fun formatJson(json: String): String = json.replace("\\/", "/")

    @JvmStatic
    fun hasLower(text: String): Boolean = text.any { it.isLowerCase() }
}

/*
 * Pulls plain text out of JSON results from speech dictation and translation. Parse errors are
 * printed rather than thrown.
 */
package com.ks.frame.voiceshandler.voicetotext

import org.json.JSONObject

/**
 * 解析讯飞听写的 json 结果
 */
object JsonParser {

    /**
     * 听写结果：{"sn":1,"ls":false,"ws":[{"cw":[{"w":"今天","sc":0}]},...]}，
     * 每个词取第一个候选，拼成整句；格式不对时返回已解析的部分
     */
    fun parseIatResult(json: String): String {
        val ret = StringBuilder()
        try {
            // Each ws entry is one word. For example, ws [{cw:[{w:"你"}]},{cw:[{w:"好"}]}] yields
            // "你好".
            val words = JSONObject(json).getJSONArray("ws")
            for (i in 0 until words.length()) {
                val items = words.getJSONObject(i).getJSONArray("cw")
                // Only the first candidate is used. An empty cw array throws, and the words
                // appended before it are still returned.
                ret.append(items.getJSONObject(0).getString("w"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ret.toString()
    }

    /**
     * 翻译结果：{"ret":0,"trans_result":{"src":"...","dst":"..."}}，返回 trans_result 中 key 的值；
     * ret 不为 0 时返回 errmsg
     */
    fun parseTransResult(json: String, key: String): String {
        return try {
            val result = JSONObject(json)
            // optString turns a numeric 0 into "0". A missing ret gives "", which is not "0", so
            // errmsg is returned, and that is "" when absent as well.
            if (result.optString("ret") != "0") {
                result.optString("errmsg")
            } else {
                // A missing trans_result or key yields "".
                result.optJSONObject("trans_result")?.optString(key) ?: ""
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }
}

/*
 * Makes a shallow copy: the top-level keys are new, but nested values stay shared.
 */
package com.ks.picturebooks.base.utils

import org.json.JSONObject

/**
 * 拷贝JSONObject
 */
fun JSONObject.copy(): JSONObject {
    val json = JSONObject()
    keys()?.forEach {
        json.put(it, get(it))
    }
    return json
}

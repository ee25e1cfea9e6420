/*
 * Gives JSONObject a lookup that returns null, instead of throwing, for an absent key.
 */
package com.ks.picturebooks.module_hybrid.util

import org.json.JSONObject

fun JSONObject.getOrNull(key: String): Any? {
   return if (!this.has(key)) null else this.get(key)
}

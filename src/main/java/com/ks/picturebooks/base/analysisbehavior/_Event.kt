/*
 * Mutable record of one analytics event; params defaults to a new empty JSONObject.
 */
package com.ks.picturebooks.base.analysisbehavior

import org.json.JSONObject

data class _Event(
    var pageCode: String,
    var event: String,
    var sourceCode: String?,
    var params: JSONObject? = JSONObject(),
    var realTime: Boolean
)

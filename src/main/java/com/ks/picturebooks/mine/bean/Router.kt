/*
 * Navigation target: a page name, optional Params, source, and a login requirement.
 */
package com.ks.picturebooks.mine.bean

data class Router(
    val page: String,
    val params: Params?,
    var source: String?,
    var needLogin: Boolean?
)

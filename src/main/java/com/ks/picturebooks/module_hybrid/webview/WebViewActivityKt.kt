/*
 * Holds the WebViewActivity log tag and two shared key names.
 */
@file:JvmName("WebViewActivityKt")

package com.ks.picturebooks.module_hybrid.webview

const val tag = "WebViewActivity"

const val URL = "url"
const val BACKGROUNDCOLOR = "backgroundColor"

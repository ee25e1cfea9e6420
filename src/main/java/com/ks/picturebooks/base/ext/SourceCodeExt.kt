/*
 * Names the compiled class SourceCodeExt so Java callers can reach these helpers, which expose
 * extension members declared elsewhere as plain functions.
 */
@file:JvmName("SourceCodeExt")

package com.ks.picturebooks.base.ext

import android.app.Activity
import androidx.fragment.app.Fragment

/** NavgationExt 中扩展的函数调用形式 */
fun getPageCode(activity: Activity): String = activity.getPageCode()

fun getSourceCode(activity: Activity): String? = activity.getSourceCode()

fun Fragment.getSourceCode(): String? = sourceCode

fun Activity.getIntentSourceCode(): String? = intentSourceCode

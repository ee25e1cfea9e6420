package com.ks.frame.utils

/**
 * This value as a T, or null when it is not one.
 */
inline fun <reified T> Any?.safeAs2(): T? = this as? T

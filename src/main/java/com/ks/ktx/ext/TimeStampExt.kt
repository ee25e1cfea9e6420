/*
 * Formats epoch-millisecond timestamps with a new SimpleDateFormat, default locale and time zone.
 */
package com.ks.ktx.ext

import java.text.SimpleDateFormat
import java.util.Date

fun Long.format(pattern: TimePattern): String =
    SimpleDateFormat(pattern.str).format(Date(this))

fun Long.format(pattern: String): String =
    SimpleDateFormat(pattern).format(Date(this))

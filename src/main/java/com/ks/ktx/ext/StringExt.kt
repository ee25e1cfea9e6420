/*
 * Null-or-empty branching and digit-only checks for strings.
 */
package com.ks.ktx.ext

fun <T> String?.notNull(f: () -> T, t: () -> T): T = if (isNullOrEmpty()) f() else t()
fun String.areDigitsOnly(): Boolean {
    return Regex("[0-9]+").matches(this)
}

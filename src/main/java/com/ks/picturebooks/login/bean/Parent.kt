/*
 * Immutable data holder for two integer values with value-based equality.
 */
package com.ks.picturebooks.login.bean

data class Parent(
    val blueLightWeake: Int,
    val screenDuration: Int
)

/*
 * Immutable wrapper holding a single Parent value, with value-based equality.
 */
package com.ks.picturebooks.login.bean

data class ParentWatchRecordBean(
    val parent: Parent
)

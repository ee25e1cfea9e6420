/*
 * Groups string codes for kinds of search in an annotation kept only in source, which can mark
 * parameters, fields or functions.
 */
package com.ks.picturebooks.base.annotation

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Target(
        AnnotationTarget.VALUE_PARAMETER,
        AnnotationTarget.FIELD,
        AnnotationTarget.FUNCTION
)
@Retention(AnnotationRetention.SOURCE)
annotation class SearchType {
    companion object {
        const val  DEFAULT = "1"
        const val HISTORY = "2"
        const val HOT = "3"
        const val ASSOCIATION = "4"

        const val VOICE = "5"
    }
}

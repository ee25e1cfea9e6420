/*
 * Carries a single mutable resource URL that is null by default, so callers must null-check it.
 */
package com.ks.picturebooks.audio.data

data class AudioAuthorizationBean(
    var resourceUrl: String? = null
)
